/*
 * Shows a modal dialog for one resource pack, downloads the pack as a zip with OkGo, unpacks it
 * into a directory and reports the result. getInstance keeps one shared helper, and its stored
 * context is used only for the local success broadcast. Each showDownloadDialog call builds its
 * own dialog, progress bar and request. The request is tagged with flag, so the close button and
 * the error path cancel exactly that download by tag. The caller's DownloadCallback gets onStart
 * first, then onSuccess or onFailure depending on how the request ends.
 */
package com.base.common.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.base.common.R;
import io.s21camera.galaxyx.UI.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.camera.utilcode.util.DensityUtil;
import com.camera.utilcode.util.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

import okhttp3.OkHttpClient;

public class DownloadDialogHelper {

    /**
     * Context from the first getInstance call; contexts passed to later calls are ignored, so the
     * success broadcast always goes through this one.
     */
    private final Context context;
    private static DownloadDialogHelper instance;
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .build();

    /**
     * Double-checked lazy creation: the first caller's context is kept and every later caller gets
     * the same helper back.
     */
    public static DownloadDialogHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDialogHelper.class) {
                if (instance == null) {
                    instance = new DownloadDialogHelper(context);
                }
            }
        }
        return instance;
    }

    private DownloadDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Starts the download immediately, even before the dialog is shown. flag picks the logo, names
     * the zip (flag + ".zip" inside destDir) and tags the request. urlGroupName is only handed
     * back through the callback and the broadcast. flag must be non-null, because equals is called
     * on it.
     */
    public final void showDownloadDialog(final String url,
                                             final String destDir,
                                             final DownloadCallback callback,
                                             final String urlGroupName,
                                             final String flag,
                                             Activity activity) {
        View dialogView = View.inflate(activity, R.layout.dialog_base_download, null);

        ImageView logo = (ImageView) dialogView.findViewById(R.id.logo);
        ImageView closeButton = (ImageView) dialogView.findViewById(R.id.close);
        final MarqueeTextView content = (MarqueeTextView) dialogView.findViewById(R.id.content);
        final NumberProgressBar progressBar = (NumberProgressBar) dialogView.findViewById(R.id.download_number_bar);

        // Each known flag selects its matching tab icon; any other value leaves the layout's
        // default image.
        if (flag.equals("outside_r")) {
            logo.setImageResource(R.drawable.ic_filter_tab_outside_r);
        } else if (flag.equals("blackwhite")) {
            logo.setImageResource(R.drawable.ic_filter_tab_blackwhite);
        } else if (flag.equals("life")) {
            logo.setImageResource(R.drawable.ic_filter_tab_life);
        } else if (flag.equals("portrait_b")) {
            logo.setImageResource(R.drawable.ic_filter_tab_portrait_b);
        } else if (flag.equals("portrait_m")) {
            logo.setImageResource(R.drawable.ic_filter_tab_portrait_m);
        } else if (flag.equals("seaside_a")) {
            logo.setImageResource(R.drawable.ic_filter_tab_seaside_a);
        } else if (flag.equals("foodie_a")) {
            logo.setImageResource(R.drawable.ic_filter_tab_foodie_a);
        } else if (flag.equals("stilllife_c")) {
            logo.setImageResource(R.drawable.ic_filter_tab_stilllife_c);
        } else if (flag.equals("architecture_m")) {
            logo.setImageResource(R.drawable.ic_filter_tab_architecture_m);
        } else if (flag.equals("outside_v")) {
            logo.setImageResource(R.drawable.ic_filter_tab_outside_v);
        } else if (flag.equals("season")) {
            logo.setImageResource(R.drawable.ic_filter_tab_season);
        }

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(dialogView);

        // A transparent window background lets the layout's own shape show. The title divider is
        // looked up by its framework name and may be absent, hence the null check.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View titleDivider = dialog.findViewById(activity.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }

        // onStart fires before the request is queued, so the caller can update its state even if
        // showing the dialog fails later.
        callback.onStart();

        // FileCallback writes the body to destDir/flag.zip; tagging with flag lets cancelTag(flag)
        // stop just this download.
        OkGo.<File>get(ServerAddress.resolve(url))
                .tag(flag)
                .execute(new FileCallback(destDir, flag +".zip") {

                    @Override
                    public final void onSuccess(Response<File> response) {
                        // Only a successful response is unpacked, and the dialog is dismissed only
                        // on this branch.
                        if (response.isSuccessful()) {
                            try {
                                File downloadFileZip = response.body();
                                // The archive is unpacked first and deleted afterwards, so only
                                // the extracted files remain in destDir. Any exception from unzip
                                // or from the listener becomes onFailure, and the dialog is closed
                                // in both cases.
                                FileUtils.unzip(downloadFileZip.getAbsolutePath(), destDir);
                                //删除压缩包
                                if (downloadFileZip != null && downloadFileZip.exists()) {
                                    downloadFileZip.delete();
                                }
                                if (callback != null) {
                                    callback.onSuccess(urlGroupName, flag);
                                }
                                // The "all_download_successful" local broadcast carries
                                // urlGroupName and flag, so receivers other than the callback also
                                // learn that the pack finished.
                                Intent intent = new Intent("all_download_successful");
                                intent.putExtra("urlGroupName", urlGroupName);
                                intent.putExtra("flag", flag);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public final void onError(Response<File> response) {
                        // On error the dialog stays open and shows the busy text. The tag is
                        // cancelled and any partial file is deleted, so a retry starts from a
                        // fresh file.
                        super.onError(response);
                        content.setText("The server is busy, please try later");
                        OkGo.getInstance().cancelTag(flag);
                        //删除临时文件
                        File file = response.body();
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public final void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // Percent comes from bytes: 512 of 2048 gives 0.25 * 100 = 25. The float
                        // math matters, because integer division would stay at 0 until the last
                        // byte.
                        final int percent = Math.round(progress.currentSize * 1f / progress.totalSize * 1f * 100);
                        progressBar.setProgress(percent);
                        // "Downloaded" appears only once every byte has arrived.
                        if (progress.currentSize == progress.totalSize) {
                            content.setText("Downloaded");
                        } else {
                            content.setText("Downloading");
                        }
                    }
                });

        // Closing is the only way out of the dialog, since it is made non-cancelable below. It
        // cancels the tagged request and reports failure.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OkGo.getInstance().cancelTag(flag);
                if (callback != null) {
                    callback.onFailure();
                }
                dialog.dismiss();
            }
        });

        // The window size can only be applied after show(): the width is fixed at 330dp and the
        // height wraps. Exceptions from showing are swallowed, and the download keeps running
        // regardless.
        try {
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = Math.round(DensityUtil.dpToPx(330f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
    }

    /**
     * onStart runs before the request; onSuccess runs after unzip with the group name and flag;
     * onFailure runs on a request error, an unzip failure or the close button.
     */
    public interface DownloadCallback {
        void onStart();

        void onSuccess(String urlGroupName, String flag);

        void onFailure();
    }
}

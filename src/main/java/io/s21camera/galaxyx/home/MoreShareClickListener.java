package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.base.common.toast.ToastUtil;
import com.camera.Analytics;

import io.s21camera.galaxyx.R;

import java.io.File;

public final class MoreShareClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public MoreShareClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
                // Logged before the position check, so failed attempts are counted.
                Analytics.onEvent(fragment.getContext(), "gallery_click_share_para", "more");
                int curSelected = fragment.snapHelper.position;
                if (curSelected >= 0 && curSelected < fragment.imagePaths.size()) {
                    try {
                        fragment.selectedPath = fragment.imagePaths.get(curSelected);
                        // This substring test picks the MIME type and the way the uri is built.
                        if (fragment.selectedPath.contains(".mp4")) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File videoFile = new File(fragment.selectedPath);
                            // A missing video still opens the chooser, but without a stream
                            // attached.
                            if (videoFile.exists() && videoFile.isFile()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("video/mp4");
                                    // The authority must match a FileProvider declared for this
                                    // app, and the file must lie under one of its configured
                                    // paths. Otherwise getUriForFile throws
                                    // IllegalArgumentException, and the inner catch shows the
                                    // error toast.
                                    Uri uri = FileProvider.getUriForFile(fragment.getContext(),
                                            "io.s21camera.galaxyx.fileprovider", videoFile);
                                    intent.putExtra("android.intent.extra.STREAM", uri);
                                } else {
                                    intent.setType("video/mp4");
                                    Uri uri = Uri.fromFile(videoFile);
                                    intent.putExtra("android.intent.extra.STREAM", uri);
                                }
                            }
                            // The subject and the chooser title both come from the image_share
                            // string, unlike the single-app listeners, which use a fixed Share.
                            intent.putExtra("android.intent.extra.SUBJECT", fragment.getResources().
                                    getString(R.string.image_share));
                            intent.putExtra("android.intent.extra.TEXT", "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            fragment.startActivity(Intent.createChooser(intent, fragment.getResources().
                                    getString(R.string.image_share)));

                        } else {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            File file_ = new File(fragment.selectedPath);
                            // Same existence check as for videos; a missing image opens an empty
                            // share.
                            if (file_.exists() && file_.isFile()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("image/*");
                                    // getMediaUri returns the existing MediaStore row, inserts one
                                    // when the file is not indexed yet, or returns null.
                                    Uri uri = fragment.getMediaUri(file_);
                                    intent.putExtra("android.intent.extra.STREAM", uri);
                                } else {
                                    intent.setType("image/*");
                                    Uri uri = Uri.fromFile(file_);
                                    intent.putExtra("android.intent.extra.STREAM", uri);
                                }
                            }
                            intent.putExtra("android.intent.extra.SUBJECT", fragment.getResources().
                                    getString(R.string.image_share));
                            intent.putExtra("android.intent.extra.TEXT", "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            fragment.startActivity(Intent.createChooser(intent, fragment.getResources().
                                    getString(R.string.image_share)));
                        }
                    } catch (Exception ex) {
                        // Shown for any failure in the inner block, such as a FileProvider path
                        // outside the configured roots or no activity able to handle the chooser.
                        ToastUtil.makeText(fragment.getContext(), fragment.getResources().
                                getString(R.string.error))
                                .show();
                    }
                } else {
                    ToastUtil.makeText(fragment.getContext(), fragment.getResources().
                            getString(R.string.error))
                            .show();
                }
                // Updated after both toasts too.
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {

        }
    }
}

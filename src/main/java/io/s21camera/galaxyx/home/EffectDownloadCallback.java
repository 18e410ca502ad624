/*
 * Receives an OkGo file download for a single home effect (types 3 to 8). Progress drives the
 * dialog's bar and status text. On success the file is copied to targetPath, its location is saved
 * under prefKey, the temporary download is deleted, and the matching home icon and download_* flag
 * switch to applied. On failure, including a failed copy, onError deletes the file and switches
 * the icon and flag back to free, so a flag is true only after the copy has finished.
 */
package io.s21camera.galaxyx.home;

import io.s21camera.galaxyx.UI.MarqueeTextView;
import com.base.common.toast.ToastUtil;
import com.camera.utilcode.util.FileUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import io.s21camera.galaxyx.R;

import java.io.File;

final class EffectDownloadCallback extends FileCallback {
    EffectDownloadCallback(HomeFragment homeFragment, String destDir, String destName, String targetPath, String prefKey, int type, MarqueeTextView statusText, NumberProgressBar progressBar) {
        // FileCallback saves the response body as destName inside destDir, and response.body()
        // returns that saved file below.
        super(destDir, destName);
        this.homeFragment = homeFragment;
        this.targetPath=targetPath;
        this.prefKey =prefKey;
        this.type =type;
        this.statusText =statusText;
        this.progressBar =progressBar;
    }

    @Override
    public final void onSuccess(Response<File> response) {
        // Nothing happens unless the response is successful. The dialog then closes before the
        // copy, so it stays closed even if the copy throws.
        if (response.isSuccessful()) {
            try {
                homeFragment.downloadDialog.dismiss();
                FileUtils.copyFile(response.body().getAbsolutePath(),targetPath);
                // Stores the download's absolute path under prefKey; the copy at targetPath is the
                // file that remains after the delete below.
                homeFragment.prefsEditor.putString(prefKey, response.body().getAbsolutePath()).apply();
                File file =response.body();
                if (file != null && file.exists()) {
                    file.delete();
                }
                // type picks the icon and flag. For example, type 5 sets glassDownload to the
                // apply icon and download_glass to true, while a type outside 3 to 8 changes
                // neither.
                switch (type) {
                    case 3:
                        homeFragment.emojiDownload.setImageResource(R.drawable.camera2_ic_apply);
                        homeFragment.prefsEditor.putBoolean("download_emoji", true).apply();
                        break;
                    case 4:
                        homeFragment.faceDownload.setImageResource(R.drawable.camera2_ic_apply);
                        homeFragment.prefsEditor.putBoolean("download_face", true).apply();
                        break;
                    case 5:
                        homeFragment.glassDownload.setImageResource(R.drawable.camera2_ic_apply);
                        homeFragment.prefsEditor.putBoolean("download_glass", true).apply();
                        break;
                    case 6:
                        homeFragment.loveDownload.setImageResource(R.drawable.camera2_ic_apply);
                        homeFragment.prefsEditor.putBoolean("download_love", true).apply();
                        break;
                    case 7:
                        homeFragment.flickerDownload.setImageResource(R.drawable.camera2_ic_apply);
                        homeFragment.prefsEditor.putBoolean("download_flicker", true).apply();
                        break;
                    case 8:
                        homeFragment.starDownload.setImageResource(R.drawable.camera2_ic_apply);
                        homeFragment.prefsEditor.putBoolean("download_star", true).apply();
                        break;
                }
            } catch (Exception e) {
                // A failed copy is handled as a failed download: the file goes, the icon and
                // "download_*" flag are reset, and the user is told.
                onError(response);
                ToastUtil.makeText(statusText.getContext(), R.string.error).show();
            }
        }
    }

    @Override
    public final void onError(Response<File> response) {
        // Also reached from onSuccess's catch block with the same response, so body() may be a
        // fully downloaded file.
        super.onError(response);
        statusText.setText("The server is busy, please try later");

        // Cancels the OkGo requests tagged with the type number.
        OkGo.getInstance().cancelTag(type);
        File file =response.body();
        if (file != null && file.exists()) {
            file.delete();
        }

        // Mirrors the success switch: the same type selects the same icon, which is now reset to
        // the free icon with its flag set to false.
        switch (type) {
            case 3:
                homeFragment.emojiDownload.setImageResource(R.drawable.camera2_ic_free);
                homeFragment.prefsEditor.putBoolean("download_emoji", false).apply();
                break;
            case 4:
                homeFragment.faceDownload.setImageResource(R.drawable.camera2_ic_free);
                homeFragment.prefsEditor.putBoolean("download_face", false).apply();
                break;
            case 5:
                homeFragment.glassDownload.setImageResource(R.drawable.camera2_ic_free);
                homeFragment.prefsEditor.putBoolean("download_glass", false).apply();
                break;
            case 6:
                homeFragment.loveDownload.setImageResource(R.drawable.camera2_ic_free);
                homeFragment.prefsEditor.putBoolean("download_love", false).apply();
                break;
            case 7:
                homeFragment.flickerDownload.setImageResource(R.drawable.camera2_ic_free);
                homeFragment.prefsEditor.putBoolean("download_flicker", false).apply();
                break;
            case 8:
                homeFragment.starDownload.setImageResource(R.drawable.camera2_ic_free);
                homeFragment.prefsEditor.putBoolean("download_star", false).apply();
                break;
        }
    }

    @Override
    public final void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
        // The 1.0F factor makes the division float; in long arithmetic any partial download would
        // give 0. Example: 3,000,000 of 12,000,000 bytes is 0.25, which times 100 rounds to 25.
        int percent =Math.round(1.0F * progress.currentSize / progress.totalSize * 1.0F * 100.0F);
        progressBar.setProgress(percent);
        // Reaching totalSize marks the last progress event, which switches the text to
        // "Downloaded".
        if (progress.currentSize ==progress.totalSize) {
            statusText.setText("Downloaded");
        }
    }

    final HomeFragment homeFragment;

    /**
     * statusText and progressBar are the download dialog's widgets that this callback writes to.
     */
    final MarqueeTextView statusText;
    final NumberProgressBar progressBar;
    /**
     * Final location the downloaded file is copied to.
     */
    final String targetPath;
    /**
     * Preference key under which the download's path is stored on success.
     */
    final String prefKey;
    /**
     * Selects which home icon and download_* flag this download updates, from 3 to 8.
     */
    final int type;
}

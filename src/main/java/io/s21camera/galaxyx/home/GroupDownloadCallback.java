/*
 * Receives an OkGo download for one filter group (types 1 to 3). Progress updates the dialog. On
 * success the file is copied to targetPath and the temporary download is deleted. An
 * "all_download_successful" local broadcast then carries the group name and flag, and the matching
 * home icon turns to applied, with its download_* flag set to true and the int preference named by
 * flag set to 1. On failure the file is removed and the icon and boolean flag go back to free.
 */
package io.s21camera.galaxyx.home;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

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

final class GroupDownloadCallback extends FileCallback {
    GroupDownloadCallback(HomeFragment homeFragment, String destDir, String destName, String targetPath, String groupName, String flag, int type, MarqueeTextView statusText, NumberProgressBar progressBar) {
        // The download is written as destName in destDir and returned by response.body().
        super(destDir, destName);
        this.homeFragment = homeFragment;
        this.targetPath=targetPath;
        this.groupName =groupName;
        this.flag =flag;
        this.type =type;
        this.statusText =statusText;
        this.progressBar =progressBar;
    }

    @Override
    public final void onSuccess(Response<File> response) {
        // Runs only when the response is successful. The dialog closes before the copy, so it
        // stays closed if the copy throws.
        if (response.isSuccessful()) {
            try {
                homeFragment.downloadDialog.dismiss();

                FileUtils.copyFile(response.body().getAbsolutePath(),targetPath);

                File file =response.body();
                if (file != null && file.exists()) {
                    file.delete();
                }

                // Sent through LocalBroadcastManager, so only receivers registered with it in this
                // process see it; it goes out before the icon switch, whatever the type.
                Intent intent = new Intent("all_download_successful");
                intent.putExtra("urlGroupName", groupName);
                intent.putExtra("flag", flag);
                LocalBroadcastManager.getInstance(homeFragment.getActivity()).sendBroadcast(intent);

                // These type numbers belong to this class: type 3 means vibrant here but emoji in
                // EffectDownloadCallback. Example: type 2 sets blondeDownload to apply,
                // download_blonde to true and the key held in flag to 1.
                switch (type) {
                    case 1:
                        homeFragment.mellowDownload.setImageResource(R.drawable.camera2_ic_apply);
                        homeFragment.prefsEditor.putBoolean("download_mellow", true).apply();
                        homeFragment.prefsEditor.putInt(flag, 1).apply();
                        break;
                    case 2:
                        homeFragment.blondeDownload.setImageResource(R.drawable.camera2_ic_apply);
                        homeFragment.prefsEditor.putBoolean("download_blonde", true).apply();
                        homeFragment.prefsEditor.putInt(flag, 1).apply();
                        break;
                    case 3:
                        homeFragment.vibrantDownload.setImageResource(R.drawable.camera2_ic_apply);
                        homeFragment.prefsEditor.putBoolean("download_vibrant", true).apply();
                        homeFragment.prefsEditor.putInt(flag, 1).apply();
                        break;
                }
            } catch (Exception e) {
                // A failed copy is handled as a failed download: the file goes, the icon and flag
                // are reset, and the user is told.
                onError(response);
                ToastUtil.makeText(statusText.getContext(), R.string.error).show();
            }
        }
    }

    @Override
    public final void onError(Response<File> response) {
        // Also called from onSuccess's catch block after a failed copy, with the same response.
        super.onError(response);
        statusText.setText("The server is busy, please try later");
        OkGo.getInstance().cancelTag(type);
        File file =response.body();
        if (file != null && file.exists()) {
            file.delete();
        }
        // The zip was downloaded into the filter folder itself; left empty, that folder would pass
        // for a downloaded filter in refreshStatus. delete() removes it only when it is empty.
        new File(targetPath).delete();

        // Resets only the boolean download_* flag; this method does not change the int stored
        // under flag.
        switch (type) {
            case 1:
                homeFragment.mellowDownload.setImageResource(R.drawable.camera2_ic_free);
                homeFragment.prefsEditor.putBoolean("download_mellow", false).apply();
                break;
            case 2:
                homeFragment.blondeDownload.setImageResource(R.drawable.camera2_ic_free);
                homeFragment.prefsEditor.putBoolean("download_blonde", false).apply();
                break;
            case 3:
                homeFragment.vibrantDownload.setImageResource(R.drawable.camera2_ic_free);
                homeFragment.prefsEditor.putBoolean("download_vibrant", false).apply();
                break;
        }
    }

    @Override
    public final void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
        // The 1.0F factor makes the division float: 512 of 2,048 bytes gives 0.25, so the bar
        // shows 25.
        int percent =Math.round(1.0F * progress.currentSize / progress.totalSize * 1.0F * 100.0F);
        progressBar.setProgress(percent);
        if (progress.currentSize ==progress.totalSize) {
            statusText.setText("Downloaded");
        }
    }

    final HomeFragment homeFragment;

    final MarqueeTextView statusText;
    final NumberProgressBar progressBar;
    /**
     * Copy destination; onError also tries to delete it.
     */
    final String targetPath;
    /**
     * Sent as urlGroupName in the success broadcast.
     */
    final String groupName;
    /**
     * Sent as the broadcast's flag extra, and used as an int preference key that is set to 1 on
     * success.
     */
    final String flag;
    /**
     * Chooses which home icon and download_* flag are updated, from 1 to 3.
     */
    final int type;
}

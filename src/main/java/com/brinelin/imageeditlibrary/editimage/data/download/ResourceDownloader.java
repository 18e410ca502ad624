/*
 * Starts an asynchronous OkGo download of the resolved address and saves it as destDir/zipName. On
 * success the zip is unpacked into destDir and removed, and success is reported only if
 * destDir/extractDir is then a folder. Every failure, whether from the network or from unpacking,
 * ends in onFailure, and no outcome is reported once the given activity is finishing.
 */
package com.brinelin.imageeditlibrary.editimage.data.download;

import android.app.Activity;
import android.content.Context;

import com.base.common.download.ServerAddress;
import com.camera.utilcode.util.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Downloads a resource zip into destDir, unpacks it there (it must bring the folder extractDir)
 * and deletes the zip; the listener hears the outcome on the main thread.
 */
public final class ResourceDownloader {

    public static void download(Context context, String url, final String destDir, String zipName,
                                final String extractDir, final DownloadListener listener, final Activity activity) {
        // Runs synchronously on the caller's thread, before the request is queued.
        listener.onStart();
        OkGo.<File>get(ServerAddress.resolve(url))
                .tag(zipName)
                .execute(new FileCallback(destDir, zipName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        File zip = response.body();
                        try {
                            FileUtils.unzip(zip.getAbsolutePath(), destDir);
                        } catch (Exception e) {
                            // The zip is deleted on both the failure and the success path, so a
                            // broken archive is not left in destDir.
                            zip.delete();
                            finish(activity, listener, false);
                            return;
                        }
                        zip.delete();
                        finish(activity, listener, new File(destDir, extractDir).isDirectory());
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        finish(activity, listener, false);
                    }
                });
    }

    /**
     * A null activity never blocks the report.
     */
    private static void finish(Activity activity, DownloadListener listener, boolean success) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        if (success) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}

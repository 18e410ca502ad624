/*
 * Stand-in for OkGo's file download callback (see com.lzy.okgo.OkGo): writes the response body to
 * destFileDir/destFileName, reporting progress on the main thread. A failed or cancelled download
 * deletes its partial file and leaves no empty destination folder behind.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback implements Callback<File> {
    private final String destFileDir;
    private final String destFileName;
    private File file;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        file = new File(dir, destFileName);
        final Progress progress = new Progress();
        progress.totalSize = response.body().contentLength();
        byte[] buffer = new byte[8192];
        int lastPercent = -1;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                int percent = progress.totalSize > 0 ? (int) (progress.currentSize * 100 / progress.totalSize) : -1;
                // Progress is posted only when the whole percentage changes, and with an unknown
                // length only once, after the loop. Real OkGo instead posts at timed intervals.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(progress.copy());
                }
            }
        } catch (IOException e) {
            removePartial();
            throw e;
        }
        if (progress.totalSize < 0) {
            progress.totalSize = progress.currentSize;
            post(progress.copy());
        }
        return file;
    }

    private void post(final Progress snapshot) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(snapshot);
            }
        });
    }

    @Override
    public File partialBody() {
        removePartial();
        return file;
    }

    private void removePartial() {
        if (file != null && file.exists()) {
            file.delete();
        }
        File dir = new File(destFileDir);
        String[] left = dir.list();
        if (left != null && left.length == 0) {
            dir.delete();
        }
    }

    public abstract void onSuccess(Response<File> response);

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}

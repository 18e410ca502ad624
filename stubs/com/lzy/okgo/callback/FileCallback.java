/*
 * Stand-in for OkGo's file download callback (see com.lzy.okgo.OkGo): saves the body as
 * destDir/fileName and reports progress on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCallback implements Callback<File> {
    private final String destDir;
    private final String fileName;
    private File file;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(InputStream body, Progress progress, GetRequest<File> request) throws IOException {
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        file = new File(dir, fileName);
        byte[] buffer = new byte[8192];
        try (FileOutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = body.read(buffer)) != -1) {
                if (request.isCancelled()) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, n);
                progress.currentSize += n;
                final Progress now = progress.copy();
                request.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(now);
                    }
                });
            }
        }
        return file;
    }

    @Override
    public abstract void onSuccess(Response<File> response);

    /** A failed download leaves no partial file behind. */
    @Override
    public void onError(Response<File> response) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}

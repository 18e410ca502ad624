/*
 * Stand-in for OkGo's GET request (see com.lzy.okgo.OkGo): runs on its own thread and hands the
 * result to the callback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest<T> {
    private final String url;
    private Object tag;
    private volatile boolean cancelled;
    private final Handler main = new Handler(Looper.getMainLooper());

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void execute(final Callback<T> callback) {
        OkGo.getInstance().started(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    Progress progress = new Progress();
                    progress.totalSize = connection.getContentLength();
                    try (InputStream in = connection.getInputStream()) {
                        response = Response.success(callback.convertResponse(in, progress, GetRequest.this));
                    }
                } catch (Exception e) {
                    response = Response.error(e);
                }
                OkGo.getInstance().finished(GetRequest.this);
                final Response<T> result = response;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccessful()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        }).start();
    }

    /** Runs the callback step on the main thread unless the request was cancelled. */
    public void post(final Runnable step) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    step.run();
                }
            }
        });
    }
}

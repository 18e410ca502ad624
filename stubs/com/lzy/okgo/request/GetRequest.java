/*
 * Stand-in for OkGo's GET request (see com.lzy.okgo.OkGo): a tag for cancelTag and an
 * asynchronous execute whose result reaches the callback on the main thread.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

public class GetRequest<T> {
    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Only the URL and tag are sent, without the headers, parameters or cache mode that real OkGo
     * requests can carry.
     */
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).get().build();
        } catch (IllegalArgumentException e) {
            deliverError(okGo, callback, e);
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(okGo, callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    if (!rawResponse.isSuccessful()) {
                        throw new IOException("HTTP " + rawResponse.code());
                    }
                    final T body = callback.convertResponse(rawResponse);
                    okGo.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(Response.success(body));
                        }
                    });
                } catch (Throwable e) {
                    deliverError(okGo, callback, e);
                } finally {
                    rawResponse.close();
                }
            }
        });
    }

    private void deliverError(OkGo okGo, final Callback<T> callback, final Throwable e) {
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(Response.<T>error(callback.partialBody(), e));
            }
        });
    }
}

/*
 * Stand-in for OkGo's request callback (see com.lzy.okgo.OkGo). convertResponse runs on the
 * network thread; the other methods run on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface Callback<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;

    /** What a failed request leaves behind, handed to onError as the response body (may be null). */
    T partialBody();

    /**
     * Real OkGo also calls onStart and onFinish; this interface lacks them.
     */
    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void downloadProgress(Progress progress);
}

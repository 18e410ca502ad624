/*
 * Stand-in for OkGo's request callback (see com.lzy.okgo.OkGo).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.IOException;
import java.io.InputStream;

public interface Callback<T> {
    /** Reads the response body off the main thread. */
    T convertResponse(InputStream body, Progress progress, GetRequest<T> request) throws IOException;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void downloadProgress(Progress progress);
}

/*
 * Stand-in for the download library the app calls (OkGo 3, com.lzy.okgo, not served by any
 * registry): GET requests that save the response to a file, with progress and cancelling by tag.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final List<GetRequest<?>> running = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** Stops every running request with that tag; their callbacks are not called again. */
    public void cancelTag(Object tag) {
        synchronized (running) {
            for (GetRequest<?> request : new ArrayList<>(running)) {
                if (tag == null ? request.getTag() == null : tag.equals(request.getTag())) {
                    request.cancel();
                    running.remove(request);
                }
            }
        }
    }

    public void started(GetRequest<?> request) {
        synchronized (running) {
            running.add(request);
        }
    }

    public void finished(GetRequest<?> request) {
        synchronized (running) {
            running.remove(request);
        }
    }
}

/*
 * Stand-in for OkGo's download progress (see com.lzy.okgo.OkGo): bytes so far and in all
 * (-1 when the server does not say).
 */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;

    public Progress copy() {
        Progress copy = new Progress();
        copy.currentSize = currentSize;
        copy.totalSize = totalSize;
        return copy;
    }
}

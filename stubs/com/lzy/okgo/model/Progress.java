/*
 * Stand-in for OkGo's progress model (see com.lzy.okgo.OkGo): bytes received and expected.
 */
package com.lzy.okgo.model;

public final class Progress {
    /**
     * Real OkGo's Progress also carries fraction, speed and status.
     */
    public long currentSize;
    public long totalSize;

    public Progress copy() {
        Progress p = new Progress();
        p.currentSize = currentSize;
        p.totalSize = totalSize;
        return p;
    }
}

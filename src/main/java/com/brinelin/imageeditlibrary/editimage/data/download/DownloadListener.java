/*
 * onStart comes first, then at most one of onSuccess or onFailure.
 */
package com.brinelin.imageeditlibrary.editimage.data.download;

/**
 * Outcome of a ResourceDownloader download, reported on the main thread.
 */
public interface DownloadListener {
    void onStart();

    void onSuccess();

    void onFailure();
}

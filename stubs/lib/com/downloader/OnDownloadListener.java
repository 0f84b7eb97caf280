// Stand-in for PRDownloader's OnDownloadListener (com.mindorks.android:prdownloader, not served by any
// registry): the end of a download, called on the main thread.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}

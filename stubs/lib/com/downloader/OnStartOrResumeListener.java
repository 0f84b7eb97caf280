// Stand-in for PRDownloader's OnStartOrResumeListener (com.mindorks.android:prdownloader, not served by
// any registry): the server answered and writing starts, called on the main thread.
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}

// Stand-in for PRDownloader's Progress (com.mindorks.android:prdownloader, not served by any registry):
// bytes written so far and the expected total (-1 while the server sent no length).
package com.downloader;

public class Progress {

    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}

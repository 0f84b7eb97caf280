// Stand-in for PRDownloader's Error (com.mindorks.android:prdownloader, not served by any registry):
// why a download failed.
package com.downloader;

public class Error {

    private final String serverErrorMessage;

    public Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    /** The server's status line for an HTTP failure, else the I/O failure's message. */
    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}

// Stand-in for PRDownloader's DownloadRequestBuilder (com.mindorks.android:prdownloader, not served by
// any registry): collects the request headers before build().
package com.downloader;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadRequestBuilder {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Map<String, String> headers = new LinkedHashMap<>();

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * A repeated name replaces the earlier value in this stub, while PRDownloader keeps each
     * distinct value for that name.
     */
    public DownloadRequestBuilder setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName, headers, PRDownloader.getConfig());
    }
}

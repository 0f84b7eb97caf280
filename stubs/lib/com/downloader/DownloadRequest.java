// Stand-in for PRDownloader's DownloadRequest (com.mindorks.android:prdownloader, not served by any
// registry): one download over HttpURLConnection, written to fileName + ".temp" and renamed when done.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {

    private static final AtomicInteger IDS = new AtomicInteger();
    private static final long PROGRESS_INTERVAL_NANOS = 100_000_000L;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Map<String, String> headers;
    private final PRDownloaderConfig config;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName, Map<String, String> headers, PRDownloaderConfig config) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.headers = new LinkedHashMap<>(headers);
        this.config = config;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download on a background thread and returns its id. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        // In this stub the id comes from a counter and differs on every call, unlike PRDownloader,
        // which derives the id from the url, directory and file name.
        int id = IDS.incrementAndGet();
        PRDownloader.EXECUTOR.execute(this::run);
        return id;
    }

    private void run() {
        File dir = new File(dirPath);
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                postError(code + " " + connection.getResponseMessage());
                return;
            }
            long done = 0;
            long total = connection.getContentLengthLong();
            post(() -> {
                if (onStartOrResumeListener != null) {
                    onStartOrResumeListener.onStartOrResume();
                }
            });
            // In this stub the temp file is always rewritten from its first byte, unlike
            // PRDownloader, which resumes an existing .temp file with a Range request.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                long lastPost = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.nanoTime();
                    if (now - lastPost >= PROGRESS_INTERVAL_NANOS) {
                        lastPost = now;
                        postProgress(done, total);
                    }
                }
            }
            postProgress(done, total < 0 ? done : total);
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp + " to " + target);
            }
            post(() -> {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException | RuntimeException e) {
            postError(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(long current, long total) {
        Progress progress = new Progress(current, total);
        post(() -> {
            if (onProgressListener != null) {
                onProgressListener.onProgress(progress);
            }
        });
    }

    private void postError(String message) {
        Error error = new Error(message);
        post(() -> {
            if (onDownloadListener != null) {
                onDownloadListener.onError(error);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

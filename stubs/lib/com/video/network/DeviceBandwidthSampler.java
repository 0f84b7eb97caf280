// Stand-in for the video module's DeviceBandwidthSampler (com.video.network, not served): once a second
// reads the bytes received by one uid (TrafficStats) and hands each sample to Facebook's
// connectionclass ConnectionClassManager, which keeps the average.
package com.video.network;

import android.net.TrafficStats;
import android.os.Process;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DeviceBandwidthSampler {

    private static final long SAMPLE_MILLIS = 1000;
    private static volatile DeviceBandwidthSampler instance;

    private final int uid;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "BandwidthSampler");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> task;
    private int samplingCount;
    private long lastBytes = -1;
    private long lastNanos;

    private DeviceBandwidthSampler(int uid) {
        this.uid = uid;
    }

    /** Chooses the uid whose received bytes are measured. */
    public static synchronized void init(int uid) {
        if (instance == null || instance.uid != uid) {
            DeviceBandwidthSampler old = instance;
            instance = new DeviceBandwidthSampler(uid);
            if (old != null) {
                old.executor.shutdownNow();
            }
        }
    }

    /** The sampler set by init, else one for this process's uid. */
    public static DeviceBandwidthSampler getInstance() {
        if (instance == null) {
            init(Process.myUid());
        }
        return instance;
    }

    /** Starts sampling; calls nest, each needs its stopSampling. */
    public synchronized void startSampling() {
        if (samplingCount++ == 0 && !executor.isShutdown()) {
            lastBytes = -1;
            task = executor.scheduleAtFixedRate(this::sample, 0, SAMPLE_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void stopSampling() {
        if (samplingCount > 0 && --samplingCount == 0 && task != null) {
            task.cancel(false);
            task = null;
            sample();
        }
    }

    private synchronized void sample() {
        long bytes = TrafficStats.getUidRxBytes(uid);
        long now = System.nanoTime();
        if (bytes < 0) {
            return;
        }
        if (lastBytes >= 0 && bytes > lastBytes) {
            long millis = TimeUnit.NANOSECONDS.toMillis(now - lastNanos);
            if (millis > 0) {
                com.facebook.network.connectionclass.ConnectionClassManager.getInstance().addBandwidth(bytes - lastBytes, millis);
            }
        }
        lastBytes = bytes;
        lastNanos = now;
    }
}

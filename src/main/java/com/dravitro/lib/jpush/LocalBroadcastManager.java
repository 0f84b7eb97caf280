/*
 * A lazily created, process-wide wrapper over the androidx LocalBroadcastManager that exposes only
 * sendBroadcast.
 */
package com.dravitro.lib.jpush;

import android.content.Context;
import android.content.Intent;

/**
 * 交给 androidx 的 LocalBroadcastManager
 */
public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final androidx.localbroadcastmanager.content.LocalBroadcastManager manager;

    private LocalBroadcastManager(Context context) {
        manager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's application context is kept and later calls ignore theirs. A null
            // context throws here on first use.
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}

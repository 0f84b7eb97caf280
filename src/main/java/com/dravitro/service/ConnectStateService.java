/*
 * Listens for connectivity broadcasts while the service lives and turns each one, and each start
 * command, into two EventBus events. One is a status event whose flag is true, with a message,
 * only when offline. The other is a link change event labelled "WIFI" for any connected network
 * and "Bad" otherwise. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * lives exactly as long as the service.
 */
package com.dravitro.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dravitro.SportConfig;
import com.dravitro.evenbus.LinkNetChangeEvent;
import com.dravitro.evenbus.NetworkStatusEvent;
import com.dravitro.utils.EventBusUtils;
import com.dravitro.utils.L;

/**
 * Started by SportMainActivity while the app is in front; tells the page and the tip bar when the
 * connection comes and goes.
 */
public class ConnectStateService extends Service {

    private final BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check keeps any other intent delivered to this receiver from posting
            // events.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                postState();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(connectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start (again in front) reports the state as it is now.
        postState();
        // START_NOT_STICKY means that if the system kills the service, it is not recreated until
        // it is started again.
        return START_NOT_STICKY;
    }

    private void postState() {
        // The flag is read when posting, so a change that arrives in the background is dropped.
        // The next start command reports the state afresh.
        if (!SportConfig.isAppInFront) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and the lack of an active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        L.i("ConnectStateService postState connected:" + connected);
        if (connected) {
            // When connected, the status event carries false with an empty message, and the link
            // label is "WIFI" whatever the network type.
            EventBusUtils.post(new NetworkStatusEvent(false, ""));
            EventBusUtils.post(new LinkNetChangeEvent("WIFI"));
        } else {
            EventBusUtils.post(new NetworkStatusEvent(true, "网络不可用，请检查网络设置"));
            EventBusUtils.post(new LinkNetChangeEvent("Bad"));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only; binding returns null.
        return null;
    }

    @Override
    public void onDestroy() {
        // This unregistration pairs with the registration in onCreate. Without it the receiver
        // would outlive the service.
        unregisterReceiver(connectReceiver);
        super.onDestroy();
    }
}

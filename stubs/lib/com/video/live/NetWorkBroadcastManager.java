// Stand-in for the video module's NetWorkBroadcastManager (com.video.live, not served): listens for
// CONNECTIVITY_ACTION and tells the observer whether the device is connected.
package com.video.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.lifecycle.Observer;

public class NetWorkBroadcastManager {

    private final Observer<Boolean> observer;
    private Context registeredContext;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                observer.onChanged(VideoUtils.isNetworkConnected(context));
            }
        }
    };

    public NetWorkBroadcastManager(Observer<Boolean> observer) {
        this.observer = observer;
    }

    public void registerReceiver(Context context) {
        if (registeredContext != null) {
            return;
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registeredContext = context;
    }

    /** Unregisters from the context it was registered with; nothing when not registered. */
    public void unregisterReceiver(Context context) {
        if (registeredContext == null) {
            return;
        }
        registeredContext.unregisterReceiver(receiver);
        registeredContext = null;
    }
}

/*
 * Tests of how the connection state reaches the page and the tip bar, and of the ping measurement.
 * network() sets or clears the shadow ConnectivityManager's active network, and a
 * CONNECTIVITY_ACTION broadcast lets the app react. runStartedService runs ConnectStateService by
 * hand with the intent the activity used to start it, because Robolectric only records started
 * services. lastReachability reads the latest ReachabilityStatusChange payload sent to the page.
 */
package com.dravitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravitro.activity.SportMainActivity;
import com.dravitro.constant.Constants;
import com.dravitro.service.ConnectStateService;
import com.dravitro.utils.ConnectTest;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network state for the page and the tip bar, and the connection speed. */
public class NetworkStateTest extends AppTestBase {

    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info means offline; on means a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private String lastReachability() throws Exception {
        List<String> sent = sentToPage("ReachabilityStatusChange");
        // Gives null when the page has been sent no reachability change yet.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** SportMainActivity started the service: run it with that intent. */
    private void runStartedService() {
        Intent started = null;
        // Drains every recorded start and keeps the last one. If none was recorded, started stays
        // null and the next line throws.
        for (Intent i; (i = shadowOf((Application) context).getNextStartedService()) != null; ) started = i;
        assertEquals(ConnectStateService.class.getName(), started.getComponent().getClassName());
        // The service is created, then given one start command with flags 0 and start id 1.
        Robolectric.buildService(ConnectStateService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void connectionChangesReachPageAndTipSpeedIsMeasured() throws Exception {
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        ActivityController<SportMainActivity> main = launchMain();
        SportMainActivity activity = main.get();
        WebView webView = activity.findViewById(R.id.webView);
        View tip = activity.findViewById(R.id.net_status_tip);
        runStartedService();

        // Speed: measured against the server at start, answered and measured again through the bridge.
        idleUntil("first measurement", () -> setting.getFloat("ping", 0) > 0);
        // connectionSpeed answers the saved ping written with String.valueOf.
        assertEquals(String.valueOf(setting.getFloat("ping", 0)), answerTo(pageCalls(webView, "connectionSpeed", null)));
        pageCalls(webView, "measureConnectionSpeed", null);
        idleUntil("new measurement", () -> setting.getFloat("ping", 0) > 0);

        network(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        // Offline reaches the page as "Bad" and shows the tip with its message.
        assertEquals("Bad", lastReachability());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("网络不可用，请检查网络设置", ((TextView) activity.findViewById(R.id.tv_net_status)).getText().toString());

        // Closed by hand: hidden while the connection comes and goes, until the app leaves the front.
        activity.findViewById(R.id.iv_hidden_net_status).performClick();
        network(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals("WIFI", lastReachability());
        network(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals("Bad", lastReachability());
        assertEquals(View.GONE, tip.getVisibility());

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        main.pause().stop();
        assertEquals(ConnectStateService.class.getName(),
                shadowOf((Application) context).getNextStoppedService().getComponent().getClassName());
        // Coming back starts the service again, and after a new run the tip is visible again, so
        // the hide by hand no longer holds.
        main.restart().resume();
        runStartedService();
        idle(100);
        assertEquals(View.VISIBLE, tip.getVisibility());
        main.pause().stop().destroy();
    }

    @Test
    public void offlineTellsPageBadAndUnreachableHostSavesNoSpeed() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            // The port is free but closed, so connections to it are refused.
            closed = socket.getLocalPort();
        }
        context.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("current_host", "http://127.0.0.1:" + closed).commit();
        network(false);
        ActivityController<SportMainActivity> main = launchMain();
        SportMainActivity activity = main.get();
        // ConnectTest gives null when the host cannot be reached, and no ping key is saved.
        assertNull(new ConnectTest(context).execute("").get());
        assertFalse(context.getSharedPreferences("setting", Context.MODE_PRIVATE).contains("ping"));
        WebView webView = activity.findViewById(R.id.webView);
        // With no ping saved, connectionSpeed answers "0".
        assertEquals("0", answerTo(pageCalls(webView, "connectionSpeed", null)));

        runStartedService();
        idle(100);
        // Offline at start reaches the page as Bad once the service has run.
        assertEquals("Bad", lastReachability());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.net_status_tip).getVisibility());
        main.pause().stop().destroy();
    }
}

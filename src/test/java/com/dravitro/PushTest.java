/*
 * Drives the push path with Robolectric by building intents shaped like the push SDK's broadcasts:
 * a category naming this package, a message extra and an optional JSON extra. It checks that the
 * manifest routes them to JPushReceiver and reads what reached the page through sentToPage. A
 * custom message must reach a loaded page, and malformed ones must add nothing. An opened
 * notification must start SportMainActivity with the extra, which delivers it after the page loads
 * on a cold start and through onNewIntent while running. closeMain clears sticky EventBus events
 * so a pending message cannot leak into the next test.
 */
package com.dravitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import com.dravitro.activity.SportMainActivity;
import com.dravitro.jpush.JPushReceiver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The push SDK's broadcasts reach JPushReceiver through the manifest and the page through the bridge. */
public class PushTest extends AppTestBase {
    /**
     * The outer JSON names the page function, and jsContent is itself a JSON string, so the page
     * is expected to receive the inner object {"id":7}.
     */
    private static final String EXTRA = "{\"jsName\":\"onPushMessage\",\"jsContent\":\"{\\\"id\\\":7}\"}";
    private ActivityController<SportMainActivity> main;

    @After
    public void closeMain() {
        if (main != null) main.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private Intent push(String action, String extra) {
        Intent intent = new Intent(action).addCategory(context.getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", "新消息");
        // A null extra leaves the key out entirely, which is one of the invalid cases below.
        if (extra != null) intent.putExtra("cn.jpush.android.EXTRA", extra);
        return intent;
    }

    private WebView pageLoaded(SportMainActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        // Robolectric's web view loads nothing, so the client's onPageFinished is called by hand
        // to mark the page as ready for bridge messages.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/index.html");
        return webView;
    }

    @Test
    public void customMessageReachesPageInvalidOnesAreIgnored() throws Exception {
        Intent message = push("cn.jpush.android.intent.MESSAGE_RECEIVED", EXTRA);
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(message, 0);
        // The category must equal the package for the manifest filter to match, and the first
        // match must be JPushReceiver.
        assertEquals(JPushReceiver.class.getName(), found.get(0).activityInfo.name);

        main = launchMain();
        pageLoaded(main.get());
        context.sendBroadcast(message);
        idle(200);
        assertTrue(sentToPage("onPushMessage").contains("{\"id\":7}"));

        // A baseline count of onPushMessage calls. The four broadcasts that follow have no extra,
        // a non-JSON extra, JSON without jsContent, and neither message nor extra, and none of
        // them may raise the count.
        int sent = sentToPage("onPushMessage").size();
        context.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED", null));
        context.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED", "not json"));
        context.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"jsName\":\"onPushMessage\"}"));
        context.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(context.getPackageName()));
        idle(200);
        assertEquals(sent, sentToPage("onPushMessage").size());
    }

    @Test
    public void openedNotificationStartsMainScreenWhichDeliversTheMessage() throws Exception {
        context.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED", EXTRA));
        idle(100);
        // The receiver is not an activity, so its start is read from the Application's shadow
        // rather than an activity's.
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(SportMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(EXTRA, started.getStringExtra("cn.jpush.android.EXTRA"));

        // Cold start: posted sticky in onCreate, delivered once the web view's fragment registers.
        main = Robolectric.buildActivity(SportMainActivity.class, started).setup();
        idle(300);
        RecordingWebView.loaded.clear(); // what other screens' web views took; this page's waits for its load
        pageLoaded(main.get());
        idle(100);
        assertTrue(sentToPage("onPushMessage").contains("{\"id\":7}"));

        // Running screen: the next opened notification arrives through onNewIntent.
        RecordingWebView.loaded.clear();
        // EXTRA holds a single "7", so this yields id 8, a message the earlier cold-start delivery
        // could not satisfy.
        main.newIntent(push("cn.jpush.android.intent.NOTIFICATION_OPENED", EXTRA.replace("7", "8")));
        idle(100);
        assertTrue(sentToPage("onPushMessage").contains("{\"id\":8}"));
    }
}

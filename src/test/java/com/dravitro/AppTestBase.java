package com.dravitro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;

import com.dravitro.activity.SportMainActivity;
import com.dravitro.constant.Constants;
import com.dravitro.utils.HttpUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubserver.PlatformServer;

/**
 * Runs the app under Robolectric against the platform server replacement, with the app's host
 * settings pointed at it, and plays the page's side of the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = RecordingWebView.class)
public abstract class AppTestBase {
    protected static PlatformServer server;
    protected Context context;
    private int callbackCount;

    @Before
    public void pointAtServer() {
        if (server == null) {
            server = PlatformServer.start(0);
        }
        context = ApplicationProvider.getApplicationContext();
        String url = server.baseUrl();
        context.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("current_host", url).putString("user_base_url", url)
                .putString("bet_base_url", url).commit();
        RecordingWebView.loaded.clear();
    }

    /**
     * Each test stands for a new process of the app: singletons that keep the first test's
     * Application (the HTTP client, Glide, the view-model factory) are made again.
     */
    @Before
    public void newProcess() throws Exception {
        Field client = HttpUtils.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        Glide.tearDown();
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** Runs the main looper for the given time while other threads answer. */
    protected static void idle(long millis) {
        for (long left = millis; left > 0; left -= 50) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end && !condition.getAsBoolean()) {
            idle(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    protected ActivityController<SportMainActivity> launchMain() {
        ActivityController<SportMainActivity> controller = Robolectric.buildActivity(SportMainActivity.class).setup();
        idle(300);
        return controller;
    }

    /** The page sends a bridge message to the handler; returns its callback id. */
    protected String pageCalls(WebView webView, String handler, String data) throws Exception {
        String id = "page_cb_" + (++callbackCount);
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", id);
        if (data != null) {
            message.put("data", data);
        }
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "yy://message/" + URLEncoder.encode(message.toString(), "UTF-8"));
        return id;
    }

    /** Waits for the app's answer to a page call and returns its responseData. */
    protected String answerTo(String callbackId) throws Exception {
        idleUntil("answer to " + callbackId, () -> findMessage("responseId", callbackId) != null);
        return findMessage("responseId", callbackId).optString("responseData", null);
    }

    /** The data of each message the app sent to the page's handler of that name, oldest first. */
    protected List<String> sentToPage(String handler) throws Exception {
        List<String> data = new ArrayList<>();
        for (JSONObject message : messages()) {
            if (handler.equals(message.optString("handlerName"))) {
                data.add(message.optString("data", null));
            }
        }
        return data;
    }

    private JSONObject findMessage(String key, String value) {
        try {
            for (JSONObject message : messages()) {
                if (value.equals(message.optString(key))) {
                    return message;
                }
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static List<JSONObject> messages() throws Exception {
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        List<JSONObject> list = new ArrayList<>();
        for (String url : RecordingWebView.loaded) {
            if (url.startsWith(prefix)) {
                list.add(new JSONObject(unescapeJs(url.substring(prefix.length(), url.length() - 2))));
            }
        }
        return list;
    }

    private static String unescapeJs(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char n = text.charAt(++i);
            if (n == 'u') {
                sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            }
        }
        return sb.toString();
    }
}

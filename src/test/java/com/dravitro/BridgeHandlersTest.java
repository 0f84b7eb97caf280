/*
 * Drives the main screen's JS bridge from the page side and checks the answers, the messages
 * pushed back to the page, and the views, settings and started activities each handler touches.
 * Every test starts from the activity built in launch. call sends a handler message and waits for
 * its answer, while pageCalls alone is used where only side effects are checked. opened turns the
 * next started intent into a real WebViewActivity so its title and loaded url can be read.
 */
package com.dravitro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravitro.activity.SportMainActivity;
import com.dravitro.arouter.IWebViewActivityRouter;
import com.dravitro.constant.Constants;
import com.dravitro.evenbus.LoginUserInfoToH5Event;
import com.dravitro.utils.EventBusUtils;
import com.dravitro.webview.activity.WebViewActivity;
import com.video.live.VideoLayout;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The page's bridge messages sent into the launched main screen, and what they open. */
@Config(shadows = BridgeHandlersTest.PostingWebView.class)
public class BridgeHandlersTest extends AppTestBase {
    private SportMainActivity activity;
    private WebView web;
    private Activity page;

    /** Keeps the last post, which Robolectric's web view drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends RecordingWebView {
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            // Stored as the url, a space, then the body decoded with the platform charset, which
            // is the form the toMoney assertion compares.
            posted = url + " " + new String(data);
        }
    }

    @Before
    public void launch() {
        activity = launchMain().get();
        web = activity.findViewById(R.id.webView);
    }

    private String call(String handler, String data) throws Exception {
        // Blocks until the app answers this call and fails after ten seconds if no answer arrives.
        return answerTo(pageCalls(web, handler, data));
    }

    private String request(String url, JSONObject body) throws Exception {
        // A null body leaves the key out, because org.json's put with a null value removes the
        // key.
        return call("httpServer", new JSONObject().put("url", url).put("method", "post").put("body", body).toString());
    }

    private List<String> sent(String handler) {
        try {
            return sentToPage(handler);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String last(String handler) {
        List<String> sent = sent(handler);
        return sent.get(sent.size() - 1);
    }

    private SharedPreferences.Editor settings() {
        return context.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE).edit();
    }

    private void pageLoaded() {
        // Fakes the end of a page load by calling the client's onPageFinished directly; the
        // session test uses it to see whether the token is pushed on load.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/index.html");
    }

    private void offline() {
        // With no active network the app sees itself offline, which the tests observe through
        // ReachabilityStatusChange messages.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Starts the web page screen the app asked for; returns its title. */
    private String opened() {
        // Each call consumes one started intent from the queue, so calling it twice for one open
        // fails on a null intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return ((TextView) page.findViewById(R.id.web_view_title)).getText().toString();
    }

    @Test
    public void session() throws Exception {
        // Fetches a graphic code first so the server has one to match the registration below.
        request("/platformProxy/login/graphic-code", null);
        JSONObject user = new JSONObject(request("/platformProxy/login/register", new JSONObject()
                .put("login_name", "bridge01").put("pwd", "abc123").put("verify_code", server.graphicCode())))
                .getJSONObject("data");
        String token = user.getString("access_token");
        assertEquals("success", call("saveUserInfo", new JSONObject().put("userId", user.getString("user_id"))
                .put("accessToken", token).put("account", "bridge01").put("isRemember", 1)
                .put("password", "YWJjMTIz").toString()));
        // Reads back what saveUserInfo stored; the password comes back in a different form than it
        // was sent.
        JSONObject info = new JSONObject(call("getUserInfo", null));
        assertEquals("bridge01", info.getString("account"));
        assertEquals(1, info.getInt("isRemember"));
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", info.getString("password")); // md5 of abc123

        pageLoaded();
        // Once logged in, finishing the page load pushes the saved token exactly once.
        assertEquals(List.of(token), sentToPage("getAccessToken"));

        EventBusUtils.post(new LoginUserInfoToH5Event(1));
        // Posting the login event makes the app send two loginCallbackHandler messages, and both
        // are checked below.
        idleUntil("login callbacks", () -> sent("loginCallbackHandler").size() == 2);
        for (String each : sent("loginCallbackHandler")) {
            JSONObject json = new JSONObject(each);
            assertTrue(json.getBoolean("login"));
            assertEquals(token, json.getString("accessToken"));
            // The user body may sit under userBaseInfo or under getUserInfo, so the second key is
            // the fallback when the first is absent.
            String body = json.optString("userBaseInfo", json.optString("getUserInfo"));
            assertEquals("bridge01", new JSONObject(body).getJSONObject("data").getString("username"));
        }

        assertEquals("{\"ret\":true}", call("loginOut", null));
        assertFalse(SportUserInfo.getInstance(context).login);
        // After logout a new page load pushes no further token, so the count stays at one.
        pageLoaded();
        assertEquals(1, sentToPage("getAccessToken").size());
    }

    @Test
    public void info() throws Exception {
        // Values written straight into the preferences file are what getBaseConfig returns, with
        // agent_host and jms_host renamed to agentUrl and jmsUrl.
        settings().putString("socketBaseUrl", "ws://s").putString("agent_host", "a").putString("jms_host", "j").commit();
        JSONObject config = new JSONObject(call("getBaseConfig", null));
        assertEquals("ws://s a j", config.getString("socketBaseUrl") + " " + config.getString("agentUrl") + " "
                + config.getString("jmsUrl"));
        JSONObject base = new JSONObject(call("getBaseInfo", null));
        assertEquals("TheOnePlus", base.getString("platform"));
        assertEquals(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName,
                base.getString("appVersion"));

        offline();
        // While offline, the call itself pushes a Bad reachability message; its answer is not
        // awaited.
        pageCalls(web, "checkUserLogin", null);
        assertEquals("Bad", last("ReachabilityStatusChange"));
        settings().putString("current_host", "").commit();
        JSONObject noHost = new JSONObject(call("checkUserLogin", null));
        assertEquals(-1001, noHost.getJSONObject("status").getInt("err_code"));
        assertFalse(noHost.getJSONObject("data").getBoolean("isLogin"));
    }

    @Test
    public void ui() throws Exception {
        View pop = activity.findViewById(R.id.v_pop_window);
        View loading = activity.findViewById(R.id.loading);
        pageCalls(web, "showHUD", null);
        // Idling lets the loading view's rotation advance, so its angle is no longer 0.
        idle(300);
        assertEquals(View.VISIBLE, pop.getVisibility());
        assertNotEquals(0f, loading.getRotation(), 0f);
        pageCalls(web, "dissHUD", null);
        // The rotation is read right after dissHUD and before idling, so the check below shows the
        // animation has stopped advancing.
        float stopped = loading.getRotation();
        idle(300);
        assertEquals(View.GONE, pop.getVisibility());
        assertEquals(stopped, loading.getRotation(), 0f);

        assertEquals("success", call("copy", "邀请码 8866"));
        idle(50);
        assertEquals("邀请码 8866", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        View voice = activity.findViewById(R.id.ib_float_audio);
        // The flag arrives as the string false or true, not as a JSON boolean.
        pageCalls(web, "setEableVoiceBetting", "false");
        assertEquals(View.GONE, voice.getVisibility());
        assertEquals("false", call("isVoiceBettingShowing", null));
        pageCalls(web, "setEableVoiceBetting", "true");
        assertEquals(View.VISIBLE, voice.getVisibility());
        assertEquals("true", call("isVoiceBettingShowing", null));
        // dragged against the left edge and held still there before release: no click
        int[] clicks = {0};
        voice.setOnClickListener(v -> clicks[0]++);
        voice.setX(0);
        // Each row gives an action and an x coordinate, and every event uses y 20. The button
        // starts at x 0, is pressed at 20, moved to 15 twice and released at 15.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 15},
                {MotionEvent.ACTION_MOVE, 15}, {MotionEvent.ACTION_UP, 15}}) {
            voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 20, 0));
        }
        idle(300);
        assertEquals(0f, voice.getX(), 0f);
        assertEquals(0, clicks[0]);

        assertEquals("JS_NAME_updateViewCallbackHandler success", call("updateViewCallbackHandler", "{}"));
    }

    @Test
    public void navigation() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        pageCalls(web, "openNativePage", "{\"subType\":1}");
        assertNull(shadow.getNextStartedActivity());
        // Within the login type, subType picks the screen: 1 opens the login screen and 2 opens
        // the login-register screen.
        pageCalls(web, "openNativePage", "{\"type\":\"login\",\"subType\":1}");
        assertEquals("com.dravitro.login.activity.LoginActivity", shadow.getNextStartedActivity().getComponent().getClassName());
        pageCalls(web, "openNativePage", "{\"type\":\"login\",\"subType\":2}");
        assertEquals("com.dravitro.login.activity.LoginRegisterActivity", shadow.getNextStartedActivity().getComponent().getClassName());
        // The url is only compared against the VIEW intent handed to the browser and is never
        // loaded.
        pageCalls(web, "openBrower", "{\"url\":\"http://127.0.0.1:9/app\"}");
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1:9/app", browser.getAction() + " " + browser.getDataString());
    }

    /** Links, openNewPage and the router show their url and title; toMoney posts its data. */
    @Test
    public void webPageScreen() throws Exception {
        String url = server.baseUrl() + "/static/service.html";
        // The link type opens the web page screen with the given title and loads the url in its
        // content view.
        pageCalls(web, "openNativePage", "{\"type\":\"link\",\"url\":\"" + url + "\",\"title\":\"在线客服\"}");
        assertEquals("在线客服", opened());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view_content)).getLastLoadedUrl());
        pageCalls(web, "openNewPage", "{\"url\":\"" + url + "\",\"title\":\"公告\"}");
        assertEquals("公告", opened());
        // The router interface comes from SportFactory and opens the same screen directly, without
        // a bridge message.
        SportFactory.getBusinessARouter(IWebViewActivityRouter.class).startWebView(activity, url, "对话窗口");
        assertEquals("对话窗口", opened());

        // Cleared so a post left over from an earlier test cannot satisfy the check.
        PostingWebView.posted = null;
        assertEquals("success", call("toMoney", "{\"url\":\"" + url + "\",\"postData\":\"amount=100\"}"));
        opened();
        assertEquals(url + " amount=100", PostingWebView.posted);
        // The toMoney page is posted to rather than loaded, so no plain load is recorded.
        assertNull(shadowOf((WebView) page.findViewById(R.id.web_view_content)).getLastLoadedUrl());
    }

    @Test
    public void httpServer() throws Exception {
        // A successful proxy request answers with the server's four menu entries and reports WIFI
        // reachability.
        JSONObject menu = new JSONObject(request("/platformProxy/content/menu", new JSONObject().put("type", "1")));
        assertEquals(4, menu.getJSONArray("content").length());
        assertEquals("WIFI", last("ReachabilityStatusChange"));

        // Binding and then closing a socket leaves a local port with nothing listening, so the
        // request below cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            settings().putString("user_base_url", "http://127.0.0.1:" + closed.getLocalPort()).commit();
        }
        JSONObject failed = new JSONObject(request("/platformProxy/content/menu", new JSONObject().put("type", "1")));
        // A failed connection still produces an answer, carrying err_code -1001.
        assertEquals(-1001, failed.getJSONObject("status").getInt("err_code"));

        offline();
        int before = sent("ReachabilityStatusChange").size();
        // Offline, this call pushes exactly one new reachability message, Bad; its answer is not
        // awaited.
        pageCalls(web, "httpServer", "{\"url\":\"/platformProxy/content/menu\",\"method\":\"post\"}");
        assertEquals(before + 1, sent("ReachabilityStatusChange").size());
        assertEquals("Bad", last("ReachabilityStatusChange"));
    }

    @Test
    public void showNativeVideoPlayer() throws Exception {
        VideoLayout video = activity.findViewById(R.id.videoLayout);
        // y becomes the top margin, and width 2 with height 1 act as an aspect ratio, as the
        // measure check below shows.
        pageCalls(web, "showNativeVideoPlayer", "{\"open\":1,\"rtmp_url\":\"rtmp://127.0.0.1:9/live/7\","
                + "\"y\":120,\"width\":2,\"height\":1,\"clientHeight\":0}");
        idle(100);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("rtmp://127.0.0.1:9/live/7", video.getVideoPath());
        assertEquals(VideoLayout.STATE_PLAYING, video.getCurrentState());
        assertEquals(120, ((RelativeLayout.LayoutParams) video.getLayoutParams()).topMargin);
        // Measured at an exact width of 400 with an unspecified height, the 2:1 ratio gives 400 *
        // 1 / 2 = 200.
        video.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
        assertEquals(200, video.getMeasuredHeight());

        pageCalls(web, "showNativeVideoPlayer", "{\"open\":0}");
        idle(100);
        assertEquals(View.GONE, video.getVisibility());
        assertFalse(video.isPlaying());
    }

    /** The page's file chooser starts a picker; the chosen image, or null, reaches the page. */
    @Test
    public void imageUpload() {
        List<Uri[]> received = new ArrayList<>();
        Uri image = Uri.parse("content://media/external/images/media/7");
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, received::add, null));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent wraps the real picker intent in EXTRA_INTENT, and that picker asks
        // for images of any type.
        assertEquals("image/*", ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, received.get(0));

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, received::add, null);
        // A cancelled pick still answers the page's callback, with null in place of an array.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));
    }
}

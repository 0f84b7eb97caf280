/*
 * Tests of the app's HTTP layer against the test server. Start-up requests store the hosts,
 * version data, country codes and ad image URL. The cookie store saves the server's SID and sends
 * it back. An unreachable host leaves the saved settings untouched and still reaches the main
 * screen. A certificate that cannot be parsed throws, and a page httpServer call through the
 * bridge is answered by the server.
 */
package com.dravitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dravitro.activity.SportMainActivity;
import com.dravitro.constant.Constants;
import com.dravitro.k8.webview.util.SharedPreferencesUtils;
import com.dravitro.repository.AppRepository;
import com.dravitro.utils.CacheManager;
import com.dravitro.utils.HttpUtils;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** The app's network layer against the platform server replacement. */
public class NetworkLayerTest extends AppTestBase {

    /**
     * Whether the splash shows a picture Glide loaded rather than its launcher_bg placeholder/error
     * drawable. (Comparing pixels needs native graphics, which Robolectric lacks on Linux Arm.)
     */
    private static boolean showsLoadedImage(ImageView img) {
        // The launcher_bg placeholder may itself be a BitmapDrawable, so its resource id tells it
        // apart from a picture Glide loaded.
        return img.getDrawable() instanceof BitmapDrawable
                && shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.launcher_bg;
    }

    @Test
    public void startUpFetchStoresTheServerAnswersAndTheNextSplashShowsTheAd() throws Exception {
        SharedPreferencesUtils.saveForce_update(context, true);
        // The country list is emptied so the wait below can only pass on freshly fetched codes.
        CacheManager.INSTANCE.setCountryCodeList(new ArrayList<>());
        Activity splash = LaunchTest.launchFromHome(context);
        // No ad URL has been saved yet, so the first splash has nothing to load.
        assertFalse(showsLoadedImage(splash.findViewById(R.id.img)));
        idleUntil("start-up answers", () -> !SharedPreferencesUtils.getVersionData(context).isEmpty()
                && !CacheManager.INSTANCE.getCountryCodeList().isEmpty()
                && !SharedPreferencesUtils.getAdsImg(context).isEmpty());

        String url = server.baseUrl();
        assertEquals(url, SportConfig.getHost(context));
        assertEquals(url, SportConfig.getAgentUrl(context));
        assertEquals(url, SportConfig.getJmsHost(context));
        assertEquals(url.replace("http:", "ws:") + "/ws", SportConfig.getSocketBaseUrl(context));
        assertFalse(SharedPreferencesUtils.getForce_update(context));
        assertEquals("1.10", JSON.parseObject(SharedPreferencesUtils.getVersionData(context)).getString("version"));
        assertEquals(url + "/static/service.html", SportConfig.getCustomerService(context));
        assertEquals(6, CacheManager.INSTANCE.getCountryCodeList().size());
        assertEquals("86", CacheManager.INSTANCE.getCountryCodeList().get(0).getCode());
        assertEquals(url + "/static/cover.png", SharedPreferencesUtils.getAdsImg(context));

        // the next start shows the cover from Glide's cache (the splash never loads it from the network)
        ImageView img = LaunchTest.launchFromHome(context).findViewById(R.id.img);
        idleUntil("the cached ad on the splash", () -> showsLoadedImage(img));
    }

    @Test
    public void cookiesSetByTheServerAreSentBack() {
        // The first request gets the SID cookie from the server.
        AppRepository.getVersion(context);
        idleUntil("a saved cookie", () -> context.getSharedPreferences("cookie", Context.MODE_PRIVATE)
                .getStringSet("cookies", null) != null);
        Set<String> saved = context.getSharedPreferences("cookie", Context.MODE_PRIVATE).getStringSet("cookies", null);
        assertEquals(1, saved.size());
        String sid = saved.iterator().next();
        // The saved cookie is SID= followed by 32 lowercase hex digits.
        assertTrue(sid, sid.matches("SID=[0-9a-f]{32}"));

        // The count taken beforehand lets the test check that exactly one more request reached the
        // server.
        int before = server.cookiesSeen().size();
        AppRepository.phpConfigAll(context);
        idleUntil("the next answer", () -> !SportConfig.getCustomerService(context).isEmpty());
        List<String> seen = server.cookiesSeen();
        // The last cookie the server saw is the saved one, so it was sent back.
        assertEquals(sid, seen.get(seen.size() - 1));
        assertEquals(before + 1, seen.size());
        // Sending the cookie back neither adds nor changes any saved entry.
        assertEquals(Set.of(sid), context.getSharedPreferences("cookie", Context.MODE_PRIVATE).getStringSet("cookies", null));
    }

    @Test
    public void serverDownLeavesTheSettingsAndStillReachesTheMainScreen() throws Exception {
        String closed;
        // Port 0 picks a free port, and closing the socket at once leaves a port that refuses
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort();
        }
        // commit writes synchronously, so the settings are stored before the splash starts.
        context.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("current_host", closed).putString("user_base_url", closed)
                .putString("bet_base_url", closed).commit();
        Map<String, ?> settings = context.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE).getAll();

        Activity splash = LaunchTest.launchFromHome(context);
        // 3.5 s covers the 3 s splash countdown.
        idle(3500);
        assertEquals(settings, context.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE).getAll());
        assertEquals(SportMainActivity.class.getName(), LaunchTest.nextStarted(splash));
        WebView webView = launchMain().get().findViewById(R.id.webView);
        // With the server down, the main screen still loads the bundled asset page.
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pinnedCertificateThatCannotBeReadFailsInsteadOfTrustingTheSystem() {
        // The certificate bytes cannot be parsed, so building the factory must throw
        // AssertionError.
        assertThrows(AssertionError.class, () -> HttpUtils.getSslSocketFactory(
                new ByteArrayInputStream("not a certificate".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void pageRequestsGoToTheServerNotThePlaceholderHosts() throws Exception {
        WebView webView = launchMain().get().findViewById(R.id.webView);
        // The relative URL is resolved against the configured host, so the test server answers it.
        // pageCalls gives an id, and answerTo waits for the answer with that id.
        String id = pageCalls(webView, "httpServer",
                "{\"url\":\"/platformProxy/content/menu\",\"method\":\"post\",\"body\":{\"type\":\"2\"}}");
        String answer = answerTo(id);
        assertEquals("篮球", JSON.parseObject(answer).getJSONArray("content").getJSONObject(1).getString("name"));
    }
}

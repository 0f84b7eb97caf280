/*
 * Tests of SportMainActivity's page WebView. On first launch the bundled asset page is loaded and
 * also copied into the app's files; later launches load that copy. A saved app version that
 * differs from the running one clears the copy and starts from the assets again. Other tests check
 * the WebView settings, the client's auth and error handling, and back navigation through web
 * history. request() and served() call the client's shouldInterceptRequest the way a device
 * WebView would, to read what the client serves.
 */
package com.dravitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravitro.activity.SportMainActivity;
import com.dravitro.k8.webview.util.SharedPreferencesUtils;
import com.dravitro.utils.DisplayUtil;
import com.dravitro.utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The main screen and its web app. */
public class MainScreenTest extends AppTestBase {
    private static final String ASSET_PAGE = "file:///android_asset/index.html";

    private WebView webView(SportMainActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** A main-frame GET of the url, as a device's WebView hands it to TheOneWebClient. */
    private static WebResourceRequest request(String url) {
        // Only the members a request needs are answered: a main-frame GET with no headers that is
        // neither a redirect nor a gesture.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** What the page's web view gets for a request, as a device's WebView asks TheOneWebClient. */
    private static String served(WebView webView, String url) throws Exception {
        // If the client does not intercept the URL, the response is null and this line throws.
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request(url));
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void webAppIsUnpackedThenLoadedFromFilesUntilTheAppVersionChanges() throws Exception {
        File index = FileUtils.getIndexFile(context);
        assertFalse(index.exists());
        // The first launch loads from the assets, and loadFile stays false while the copy is being
        // made.
        assertEquals(ASSET_PAGE, shadowOf(webView(launchMain().get())).getLastLoadedUrl());
        assertFalse(SportConfig.loadFile);
        String asset = new String(context.getAssets().open("index.html").readAllBytes(), StandardCharsets.UTF_8);
        // The copy matches the asset byte for byte, and subfolders such as fonts are copied too.
        assertEquals(asset, new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(index.getParentFile(), "fonts/iconfont.ttf").exists());

        // second launch: the unpacked copy, served from the app's files
        Files.write(index.toPath(), "<p>本地副本</p>".getBytes(StandardCharsets.UTF_8));
        WebView webView = webView(launchMain().get());
        String copy = "file://" + index.getPath();
        assertEquals(copy, shadowOf(webView).getLastLoadedUrl());
        assertTrue(SportConfig.loadFile);
        // The edited text comes back, which shows the client serves the files copy and not the
        // asset.
        assertEquals("<p>本地副本</p>", served(webView, copy));

        // a new app version drops the copy and loads the assets again
        File stale = new File(index.getParentFile(), "old.js");
        assertTrue(stale.createNewFile());
        // Saving a version other than the running one, checked through DisplayUtil.getVersion
        // below, counts as an app update on the next launch.
        SharedPreferencesUtils.saveAppVersion(context, "0.9");
        assertEquals(ASSET_PAGE, shadowOf(webView(launchMain().get())).getLastLoadedUrl());
        assertFalse(SportConfig.loadFile);
        // The extra file is gone, so the whole folder is cleared and not just overwritten.
        assertFalse(stale.exists());
        assertEquals(asset, new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        assertEquals(DisplayUtil.getVersion(context), SharedPreferencesUtils.getAppVersion(context));
    }

    /** The page's scripts reach no other origin, its account goes to the app's host only, a failed load is blanked. */
    @Test
    public void pageWebViewSettingsAndClient() {
        WebView webView = webView(launchMain().get());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        List<String> answers = new ArrayList<>();
        HttpAuthHandler handler = new HttpAuthHandler() {
            public void proceed(String username, String password) { answers.add("proceed"); }
            public void cancel() { answers.add("cancel"); }
        };
        // A host other than the app server's is cancelled and the app server's host proceeds. The
        // list records the answers in call order.
        client.onReceivedHttpAuthRequest(webView, handler, "auth.other.example", "web");
        client.onReceivedHttpAuthRequest(webView, handler, Uri.parse(server.baseUrl()).getHost(), "web");
        assertEquals(List.of("cancel", "proceed"), answers);

        // A failed main-frame load replaces the page with about:blank.
        client.onReceivedError(webView, request(ASSET_PAGE), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughWebHistoryBeforeClosing() {
        SportMainActivity activity = launchMain().get();
        WebView webView = webView(activity);
        // With web history, back steps the WebView back once and leaves the activity running.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        idle(100);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        idle(100);
        // With no history, the goBack count stays at 1 and back finishes the activity.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}

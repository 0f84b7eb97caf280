// Stand-in for JsBridge's BridgeWebViewClient (com.github.lzyzsd:jsbridge, not served by any registry):
// takes the page's bridge messages (yy://message/<url-encoded JSON>) out of the URL loads and injects
// the page side of the bridge when a page has finished loading.
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * A load of "yy://message/" + URL-encoded JSON is a message from the page (one object or an array
     * of them) and is handled here instead of being loaded.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.MESSAGE_PREFIX)) {
            webView.handleMessagesFromPage(url.substring(BridgeWebView.MESSAGE_PREFIX.length()));
            return true;
        }
        if (url != null && url.startsWith(BridgeWebView.SCHEME)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Script loads are no page loads: the bridge of the current page stays.
        if (url == null || !url.startsWith("javascript:")) {
            webView.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url == null || !url.startsWith("javascript:")) {
            webView.onPageReady();
        }
    }
}

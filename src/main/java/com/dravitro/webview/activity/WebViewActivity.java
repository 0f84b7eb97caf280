/*
 * Shows one web page inside the app. initParams reads the intent extras, initView wires the back
 * button, the title and the WebView settings, and initData loads the address. initData needs the
 * WebView that initView creates. Back presses step through the WebView history before leaving the
 * page, and recycle stops and destroys the WebView.
 */
package com.dravitro.webview.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravitro.base.BaseActivity;
import com.dravitro.utils.L;
import com.dravitro.webview.R;

/**
 * 网页页面：extra "uri" 为地址，"title" 为标题；带 "postData" 时以 POST 方式提交到 uri。
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private TextView tvTitle;
    private String uri;
    private String title;
    private String postData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initParams() {
        uri = getIntent().getStringExtra("uri");
        title = getIntent().getStringExtra("title");
        postData = getIntent().getStringExtra("postData");
        L.i("WebViewActivity initParams uri:" + uri + ",title:" + title);
    }

    @Override
    public void initActionBar() {

    }

    @Override
    public void initView() {
        findViewById(R.id.web_view_back).setOnClickListener(v -> onBackPressed());
        tvTitle = findViewById(R.id.web_view_title);
        tvTitle.setText(title);
        webView = findViewById(R.id.web_view_content);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on so pages using scripts and localStorage work. A wide
        // viewport with overview mode fits wide pages to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 页面内的链接留在本页面打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // 没有传标题时显示网页自己的标题
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
    }

    @Override
    public void initData() {
        // With no address nothing is loaded, and the page stays blank apart from its title bar.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (!TextUtils.isEmpty(postData)) {
            // postUrl sends the bytes as a form body, so postData must already be URL-encoded
            // text. getBytes uses the platform default charset.
            webView.postUrl(uri, postData.getBytes());
        } else {
            webView.loadUrl(uri);
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null after recycle, so back presses then fall through to closing the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void recycle() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            // Clearing the field lets onBackPressed see that the WebView is gone.
            webView = null;
        }
    }

    @Override
    public void register(boolean register) {

    }
}

/*
 * Opens WebViewActivity with the URL and title passed as the uri and title extras, which that
 * activity must read under the same keys.
 */
package com.dravitro.webview;

import android.content.Context;
import android.content.Intent;

import com.dravitro.arouter.IWebViewActivityRouter;
import com.dravitro.webview.activity.WebViewActivity;

/**
 * webview activity router
 */

public class WebViewActivityRouter implements IWebViewActivityRouter {
  @Override
  public void startWebView(Context context, String uri, String title) {
    Intent intent = new Intent(context,WebViewActivity.class);
    intent.putExtra("uri",uri);
    intent.putExtra("title",title);
    context.startActivity(intent);
  }
}

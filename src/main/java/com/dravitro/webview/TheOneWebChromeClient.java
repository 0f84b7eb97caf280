package com.dravitro.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 1.上传图片功能
 */

public class TheOneWebChromeClient extends FullScreenWebChromeClient {

  public TheOneWebChromeClient(Activity act, WebView webView) {
    super(act, webView);
  }

  /**
   * These overloads are not public WebChromeClient API; older WebView versions find them by
   * signature, so keep the parameter lists unchanged.
   */
  public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    TheOneWebChromeClient.this.openImageChooserActivity();
  }


  public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType) {
    TheOneWebChromeClient.this.openImageChooserActivity();
  }

  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    TheOneWebChromeClient.this.openImageChooserActivity();
  }

  // For Android >= 5.0
  @Override
  public boolean onShowFileChooser(WebView webView,
                                   ValueCallback<Uri[]> uploadMsg,
                                   WebChromeClient.FileChooserParams fileChooserParams) {
    // Returning true tells WebView this client handles the chooser.
    TheOneWebChromeClient.this.openImageChooserActivity();
    return true;
  }

  private void openImageChooserActivity() {
    Intent i = new Intent();
    // ACTION_OPEN_DOCUMENT exists only from KitKat on; older devices use ACTION_GET_CONTENT.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      i.setAction(Intent.ACTION_OPEN_DOCUMENT);
    } else {
      i.setAction(Intent.ACTION_GET_CONTENT);
    }
    i.setType("image/*");
    activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), 1);
  }

}

/*
 * Lets a page's file input pick an image. Each entry point stores the page's callback and opens a
 * system image chooser for a result. onActivityResult, which the activity must forward, hands the
 * chosen image to whichever callback is stored and then clears it. The three openFileChooser
 * overloads keep a single-Uri callback, while onShowFileChooser keeps an array callback.
 */
package com.dravitro.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dravitro.constant.IntentCode;

/**
 * 1.上传图片功能
 */

public class TheOneWebChromeClient extends FullScreenWebChromeClient {

  private ValueCallback<Uri> uploadMessage;
  private ValueCallback<Uri[]> uploadMessageAboveL;

  public TheOneWebChromeClient(Activity act, WebView webView) {
    super(act, webView);
  }

  /**
   * These overloads are not marked as overrides, and their accept type and capture arguments are
   * ignored: every request picks from images.
   */
  public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    uploadMessage = uploadMsg;
    openImageChooserActivity();
  }


  public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType) {
    uploadMessage = uploadMsgs;
    openImageChooserActivity();
  }

  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    uploadMessage = uploadMsg;
    openImageChooserActivity();
  }

  // For Android >= 5.0
  @Override
  public boolean onShowFileChooser(WebView webView,
                                   ValueCallback<Uri[]> uploadMsg,
                                   WebChromeClient.FileChooserParams fileChooserParams) {
    uploadMessageAboveL = uploadMsg;
    openImageChooserActivity();
    // Returning true tells the WebView the callback will be answered, which happens later in
    // onActivityResult.
    return true;
  }

  private void openImageChooserActivity() {
    Intent i = new Intent();
    // From API 19 the document picker is used; older versions fall back to GET_CONTENT.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      i.setAction(Intent.ACTION_OPEN_DOCUMENT);
    } else {
      i.setAction(Intent.ACTION_GET_CONTENT);
    }
    i.setType("image/*");
    activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), IntentCode.FILE_CHOOSER_RESULT_CODE);
  }

  /**
   * The chooser result, handed on from the activity: the chosen images go to the page, a cancel
   * answers null.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != IntentCode.FILE_CHOOSER_RESULT_CODE) {
      return;
    }
    // Stays null for a cancel or a missing data Uri; only the single Uri from getData is passed
    // on, so at most one image reaches the page.
    Uri[] uris = null;
    if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
      uris = new Uri[]{data.getData()};
    }
    if (uploadMessageAboveL != null) {
      uploadMessageAboveL.onReceiveValue(uris);
      uploadMessageAboveL = null;
    }
    if (uploadMessage != null) {
      uploadMessage.onReceiveValue(uris == null ? null : uris[0]);
      uploadMessage = null;
    }
  }

}

/*
 * Shows HTML5 video full screen from a WebView. The page's custom view is wrapped in a black
 * holder laid over the window's decor view, the fullscreen flag is set and the activity turns to
 * landscape. Hiding undoes each step and returns to portrait. A non-null customView marks full
 * screen, so a second show is refused and a hide with nothing shown does nothing. The activity is
 * expected to route back presses to onBackPress.
 */
package com.dravitro.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 1.启用Html5 video全屏播放
 * 2.启用Html5 video全屏播放需要重写WebChromeClient的一些方法
 * */
public class FullScreenWebChromeClient extends WebChromeClient {

  private static final String TAG = "FullScreenWCC";

  /**
   * Used both for the holder inside the decor view and for the video inside the holder, so each
   * fills its parent.
   */
  protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
  protected Activity activity;
  private View customView;
  private FrameLayout fullscreenContainer;
  private WebChromeClient.CustomViewCallback customViewCallback;
  protected WebView webView;

  public FullScreenWebChromeClient(Activity act, WebView webView) {
    this.activity = act;
    this.webView = webView;
  }

  @Override
  public View getVideoLoadingProgressView() {
    Log.i("", "LWebViewFragment getVideoLoadingProgressView");
    FrameLayout frameLayout = new FrameLayout(activity);
    frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return frameLayout;
  }

  @Override
  public void onShowCustomView(View view, CustomViewCallback callback) {
    Log.d(TAG," onShowCustomView");
    showCustomView(view, callback);
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  }

  @Override
  public void onHideCustomView() {
    Log.d(TAG," onHideCustomView");
    hideCustomView();
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * 全屏播放配置
   */
  private void showCustomView(View view, CustomViewCallback callback) {
    // Only one full-screen view at a time: a second request is told at once that its view is
    // hidden, and nothing else changes.
    if (customView != null) {
      callback.onCustomViewHidden();
      return;
    }
    FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
    fullscreenContainer = new FullscreenHolder(activity);
    fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
    decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
    customView = view;
    setStatusBarVisibility(false);
    customViewCallback = callback;
  }


  static class FullscreenHolder extends FrameLayout {

    public FullscreenHolder(Context ctx) {
      super(ctx);
      setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
      // Consumes every touch, so none reaches the page beneath the full-screen video.
      return true;
    }
  }


  private void hideCustomView() {
    if (customView == null) {
      return;
    }
    setStatusBarVisibility(true);
    FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
    decor.removeView(fullscreenContainer);
    fullscreenContainer = null;
    customView = null;
    // The callback is set together with customView in showCustomView, so it is non-null whenever
    // this point is reached.
    customViewCallback.onCustomViewHidden();
    webView.setVisibility(View.VISIBLE);
  }

  private void setStatusBarVisibility(boolean visible) {
    // Passing 0 with the FLAG_FULLSCREEN mask clears that flag and shows the status bar; passing
    // the flag sets it and hides the bar.
    int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
    activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /**
   * Returns true when the press was used up, either by leaving full screen or by going back a
   * page, and false when the activity should handle it itself.
   */
  public boolean onBackPress() {
    if (customView != null) {//全屏情况下
      hideCustomView();
      return true;
    } else {
      if (webView.canGoBack()) {
        webView.goBack();
        return true;
      }
    }
    return false;
  }
}

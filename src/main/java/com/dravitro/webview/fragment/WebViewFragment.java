/*
 * Hosts a JavaScript-bridge WebView that loads the page passed in its arguments, and lays a native
 * video player over it that the page controls. The page sends JSON through callBackFunction to
 * show, move and play or hide that player. The page can also have HTTP calls made for it through
 * the "httpServer" handler, which go through the app's OkHttp client. Event-bus subscribers push
 * network status, login data, push messages and page reloads into the page. initParams must set
 * url before initView loads it, and register(true) must run before register(false), which uses the
 * receiver it creates. After recycle, webView is null.
 */
package com.dravitro.webview.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.alibaba.fastjson.JSON;
import com.dravitro.SportConfig;
import com.dravitro.SportFactory;
import com.dravitro.SportUserInfo;
import com.dravitro.base.BaseFragment;
import com.dravitro.constant.IntentParams;
import com.dravitro.evenbus.H5RefreshEvent;
import com.dravitro.evenbus.JPushEvent;
import com.dravitro.evenbus.JsBridgeOpenH5PageEvent;
import com.dravitro.evenbus.LinkNetChangeEvent;
import com.dravitro.evenbus.LoginUserInfoToH5Event;
import com.dravitro.evenbus.NetworkStatusEvent;
import com.dravitro.utils.DisplayUtil;
import com.dravitro.utils.EventBusUtils;
import com.dravitro.utils.FileUtils;
import com.dravitro.utils.L;
import com.dravitro.utils.NetworkUtils;
import com.dravitro.utils.StringUtils;
import com.dravitro.webview.R;
import com.dravitro.webview.R2;
import com.dravitro.webview.TheOneWebChromeClient;
import com.dravitro.webview.TheOneWebClient;
import com.dravitro.webview.VideoInteractionListener;
import com.dravitro.webview.WebViewApi;
import com.dravitro.webview.data.NativeVideoData;
import com.dravitro.webview.utils.WebViewFragmentUtil;
import com.dravitro.webview.view.TWebView;
import com.dravitro.widget.toast.ToastUtil;
import com.video.live.NetWorkBroadcastManager;
import com.video.live.OnBackListener;
import com.video.live.OnCustomInfoListener;
import com.video.live.SimpleVideoLayoutController;
import com.video.live.VideoLayout;
import com.video.live.VideoUtils;
import com.video.network.ConnectionClassManager;
import com.video.network.DeviceBandwidthSampler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The fragment is also the video control surface. The interface methods at the end drive
 * videoLayout, and callBackFunction calls them in response to the page.
 */
public class WebViewFragment extends BaseFragment implements VideoInteractionListener.Initial, VideoInteractionListener.Control {

    @BindView(R2.id.v_popwindow)
    View vPopWindow;
    @BindView(R2.id.loading)
    ImageView loading;
    @BindView(R2.id.iv_hidden_net_status)
    ImageView ivHiddenNetStatus;
    @BindView(R2.id.tv_net_status)
    TextView tvNetStatus;
    @BindView(R2.id.net_status_tip)
    RelativeLayout netStatusTip;

    private TWebView webView;
    private String url;
    private TheOneWebChromeClient webChromeClient;
    private CallBackFunction callBackFunction;
    /**
     * Set to true in onDestroyView. The httpServer handler and its async callbacks check it, so
     * replies that arrive after the view is gone are dropped rather than posted to the activity.
     */
    private boolean isDestroy = false;
    private VideoLayout videoLayout;
    private SimpleVideoLayoutController controller;
    /**
     * Records whether the page last asked for the player to be open. onResume reads it to restart
     * playback, and the bridge callback reads it to decide whether to reload the stream.
     */
    private boolean isPlaying;
    /**
     * Created only in register(true), and register(false) calls through it, so the two calls must
     * come in that order.
     */
    private NetWorkBroadcastManager netWorkBroadcastManager;
    /**
     * Built in initRegisterHandlers and handed to WebViewFragmentUtil. It is cancelled in
     * onDestroyView.
     */
    private ObjectAnimator objectAnimator = null;
    /**
     * network status change .
     */
    private Observer netWorkBroadcastManagerObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean connect) {
            // The connect value is never read. The observer acts only while videoLayout exists and
            // reports that it is playing, so a network change with no active stream does nothing.
            if (videoLayout != null) {
                if (videoLayout.isPlaying()) {

                    // On a mobile connection, VideoUtils.getMoblieNetWorkType chooses the toast.
                    // The values 1, 2 and 3 each have their own message, and any other value falls
                    // to the generic non-wifi message.
                    if (VideoUtils.isNetworkConnected(getBaseActivity())
                            && VideoUtils.isMobileConnected(getBaseActivity())) {
                        int mobileNetworkType = VideoUtils.getMoblieNetWorkType(getBaseActivity());
                        if (mobileNetworkType == 1) {
                            ToastUtil.showShortMsg(getBaseActivity(), "您当前处于2G网络，请切换网络立享高清直播");
                        } else if (mobileNetworkType == 2) {
                            ToastUtil.showShortMsg(getBaseActivity(), "您当前处于3G网络，请切换网络立享高清直播");
                        } else if (mobileNetworkType == 3) {
                            ToastUtil.showShortMsg(getBaseActivity(), "您当前处于4G网络，请注意流量消耗");
                        } else {
                            ToastUtil.showShortMsg(getBaseActivity(), "当前为非wifi环境，请注意流量消耗");
                        }
                    }

                    if (videoLayout == null) {
                        return;
                    }

                    // If the layout's current state is 8 or 7, the stream is loaded again. The
                    // load is posted with runOnUiThread so that it runs on the UI thread.
                    if (videoLayout.getCurrentState() == 8 ||
                            videoLayout.getCurrentState() == 7) {
                        getBaseActivity().runOnUiThread(() -> videoLayout.load());
                    }
                }
            }
        }
    };

    public static WebViewFragment newInstance(String url) {
        // The URL is stored in the arguments bundle under IntentParams.KEY_URL, where initParams
        // reads it back. A fragment built without this argument gets a null url, or a null bundle.
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(IntentParams.KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_web_view;
    }

    @Override
    public void initParams() {
        url = getArguments().getString(IntentParams.KEY_URL);
        L.i("WebViewFragment initParams url:" + url);
    }

    Unbinder unbinder;

    @Override
    public void initView(View view) {
        // Binding fills the @BindView fields. It has to come before the click listener below and
        // before initRegisterHandlers, which animates the bound loading view.
        ButterKnife.bind(this, view);
        // The close button sets the process-wide SportConfig.isCloseByManual flag. The
        // NetworkStatusEvent handler checks that flag and keeps the tip hidden from then on.
        ivHiddenNetStatus.setOnClickListener(v -> {
            SportConfig.isCloseByManual = true;
            netStatusTip.setVisibility(View.GONE);
        });
        // Bandwidth sampling is tied to this process's uid and is stopped again in recycle.
        DeviceBandwidthSampler.init(android.os.Process.myUid());
        DeviceBandwidthSampler.getInstance().startSampling();
        // The video views are set up before the WebView is looked up, so videoLayout and
        // controller already exist when any bridge callback arrives.
        initVideoView(view);
        webView = view.findViewById(R.id.webView);

        // KITKAT and later get a hardware layer; any earlier version takes the else branch and
        // gets a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setScrollContainer(false);

        // Settings are applied before the clients are attached and before loadUrl, so the very
        // first page load already has JavaScript enabled and the user-agent suffix.
        settingWebView();

        initRegisterHandlers(view);
        // The subclass adds one step after each page finishes: it hands the user's access token to
        // the page.
        webView.setWebViewClient(new TheOneWebClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                SportUserInfo userInfo = SportFactory.getUserInfo(getBaseActivity());

                // The token is sent only when a user exists, is logged in and has a non-empty
                // token. Otherwise the page receives nothing.
                if (userInfo != null && userInfo.login
                        && !StringUtils.isNullOrEmpty(userInfo.accessToken)) {

                    L.i("WebViewFragment onPageFinished userInfo.accessToken present");

                    // The raw token goes to the JS handler named by JS_NAME_getAccessToken. The
                    // page's reply is only logged.
                    WebViewFragment.this.webView.callHandler(WebViewFragmentUtil.JS_NAME_getAccessToken, userInfo.accessToken, data -> {
                        L.i("WebViewFragment JS_NAME_getAccessToken data：" + data);
                    });
                }
            }
        });
        // Kept in a field because onBackPress and onActivityResult forward to it.
        webChromeClient = new TheOneWebChromeClient(getActivity(), webView);
        webView.setWebChromeClient(webChromeClient);
        loadUrl();
    }

    public TWebView getWebView() {
        return webView;
    }

    /**
     * 执行加载
     */
    public void loadUrl() {
        // Loads the current url field. This is the argument URL until an H5RefreshEvent replaces
        // it with a local index page. After recycle, webView is null.
        webView.loadUrl(url);
    }

    private void initRegisterHandlers(View view) {
        // The page's request to show or hide the native player arrives as a JSON string. It is
        // parsed into NativeVideoData on the UI thread, and empty data is ignored.
        callBackFunction = new CallBackFunction() {
            @Override
            public void onCallBack(final String data) {
                L.d("WebViewFragment onCallback = " + data);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(data)) {
                            NativeVideoData nativeVideoData = JSON.parseObject(data, NativeVideoData.class);

                            // An open value of 1 shows and plays the stream. Any other value hides
                            // the player, pauses and releases it, and clears isPlaying.
                            if (nativeVideoData.getOpen() == 1) {
                                String path = nativeVideoData.getRtmpUrl();
                                L.d("RTMP path = " + path);
                                // If the RTMP path is missing, the method returns before any
                                // layout change, so the player stays as it was.
                                if (TextUtils.isEmpty(path)) {
                                    return;
                                }
                                setFloatingMode(nativeVideoData.isMinify());
                                // Captured before videoViewVisibility(true) so that it records
                                // whether the player was already visible.
                                boolean show = videoLayout.isShown();

                                videoViewVisibility(true);
                                // Mini mode keeps the current margin and ratio. Only full-size
                                // mode places the player at the page's y and sets an aspect ratio.
                                if (!nativeVideoData.isMinify()) {
                                    setMarginTop(nativeVideoData.getY(), nativeVideoData.getClientHeight());
                                    // Both dimensions must be non-zero before dividing; otherwise
                                    // the default ratio of 0.68 is used.
                                    if (nativeVideoData.getHeight() != 0 && nativeVideoData.getWidth() != 0) {
                                        setRatio(nativeVideoData.getHeight() / nativeVideoData.getWidth());
                                    } else {
                                        setRatio(0.68f);
                                    }

                                }

                                // The stream is restarted when the path changed, when it isn't
                                // marked as playing, or when it wasn't shown. For example, if the
                                // page resends the same URL while the player is visible and
                                // playing, all three tests are false and the stream is not
                                // reloaded.
                                if (!TextUtils.equals(videoLayout.getVideoPath(), path) || !isPlaying || !show) {
                                    release();
                                    setVideoPath(path);
                                    start();
                                }
                                // isPlaying is set whether or not a restart happened.
                                setPlaying(true);
                            } else {
                                videoViewVisibility(false);
                                stop();
                                release();
                                setPlaying(false);
                            }

                        }
                    }
                });
            }
        };

        // Rotates the loading image from 0 to 360 degrees over 1200 ms. It is only built here; the
        // animator is handed to WebViewFragmentUtil rather than started.
        objectAnimator = ObjectAnimator.ofFloat(loading, View.ROTATION, 0f, 360f).setDuration(1200);
        // The floating audio button is visible unless the private "setting" preferences hold false
        // for this key. If the key is absent, it defaults to visible.
        view.findViewById(R.id.ib_float_audio).setVisibility(getActivity().getSharedPreferences("setting", android.content.Context.MODE_PRIVATE)
                .getBoolean("ib_float_audio_visibility", true) ? View.VISIBLE : View.GONE);
        // WebViewFragmentUtil registers the remaining bridge handlers, using this fragment, the
        // views and callBackFunction.
        WebViewFragmentUtil.registerHandlers(
                this,
                webView,
                objectAnimator,
                vPopWindow,
                view.findViewById(R.id.ib_float_audio),
                callBackFunction);

        // The page sends JSON with url, headers, body and method. A request is built against the
        // fixed host prefix plus that relative url, sent asynchronously, and the raw response text
        // is passed back through function. synchronized only serializes the building of requests
        // on this handler object.
        webView.registerHandler("httpServer", new BridgeHandler() {
            @Override
            synchronized public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragment initData httpServer data:" + data);

                L.i("WebViewFragment initData httpServer SportConfig.isAppInFront:" + SportConfig.isAppInFront);

                // When offline, the page gets "Bad" through ReachabilityStatusChange, and function
                // is never called for this request.
                if (!NetworkUtils.isConnected(getContext())) {
                    L.i("WebViewFragment initData httpServer Bad:");
                    postNetworkStatusToWebView("Bad");
                    return;
                }

                L.i("WebViewFragment initData httpServer isDestroy:" + isDestroy);
                if (isDestroy) {
                    postErrorToWebView(function);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString gives "" when "url" is absent, so the request goes to the bare
                    // host prefix.
                    String url = jsonObject.optString("url");

                    Request.Builder builder = new Request.Builder();
                    builder.url("https://api.host.example" + url);
                    //获取headers
                    JSONObject headers = jsonObject.optJSONObject("headers");
                    if (headers != null) {
                        Iterator<String> iterator = headers.keys();
                        while (iterator != null && iterator.hasNext()) {
                            String key = iterator.next();
                            String value = headers.getString(key);
                            try {
                                // Each header value is URL-encoded as UTF-8 before it is set. For
                                // example, "a b" becomes "a+b".
                                builder.header(key, URLEncoder.encode(value, "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    JSONObject body = jsonObject.optJSONObject("body");
                    // The method defaults to "get" and is matched case-insensitively. Any method
                    // other than get or post keeps the builder's default GET and the URL set
                    // above, and the body is ignored.
                    String method = jsonObject.optString("method", "get");
                    if ("get".equalsIgnoreCase(method.toLowerCase())) {
                        //get请求
                        builder.get();
                        StringBuilder getUrl = new StringBuilder();
                        getUrl.append("https://api.host.example" + url);
                        // The separator is "?" when url has neither '&' nor '?' past index 0, and
                        // "&" otherwise. For example, "/a?x=1" has '?' at index 2 and gets "&",
                        // while "/a" gets "?".
                        if (url.indexOf('&') <= 0 && url.indexOf('?') <= 0) {//url中还没有参数
                            getUrl.append("?");
                        } else {
                            getUrl.append("&");
                        }
                        if (body != null) {
                            Iterator<String> iterator = body.keys();
                            while (iterator != null && iterator.hasNext()) {
                                String key = iterator.next();
                                String value = body.getString(key);
                                try {
                                    getUrl.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Drops the last character: either the trailing "&" after the final
                        // parameter, or the lone separator when the body is null or empty. For
                        // example, "/a" with body {k:"v"} builds ".../a?k=v&" and ends as
                        // ".../a?k=v".
                        getUrl.deleteCharAt(getUrl.length() - 1);
                        builder.url(getUrl.toString());
                    } else if ("post".equalsIgnoreCase(method.toLowerCase())) {
                        //post请求
                        FormBody.Builder formBodyBuilder = new FormBody.Builder();
                        if (body != null) {
                            Iterator<String> iterator = body.keys();
                            while (iterator != null && iterator.hasNext()) {
                                String key = iterator.next();
                                String value = body.getString(key);
                                // Values are added raw because FormBody applies form encoding
                                // itself.
                                formBodyBuilder.add(key, value);
                            }
                        }

                        builder.post(formBodyBuilder.build());
                    }
                    // OkHttp runs these callbacks off the UI thread, so each reply to function is
                    // posted with runOnUiThread.
                    SportFactory.getHttpUtils().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {

                            L.i("WebViewFragment HttpUtils onFailure url:" + url + ",getMessage:" + e.getMessage());
                            if (isDestroy) {
                                return;
                            }
                            getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    postErrorToWebView(function);
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            try {
                                // Reads the whole body as a string. Any exception while reading or
                                // posting sends the generic error reply instead, unless the view
                                // is already destroyed.
                                String content = response.body().string();
                                L.i("WebViewFragment HttpUtils onResponse url:" + url + ",content:" + content);

                                if (isDestroy) {
                                    return;
                                }

                                getBaseActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        function.onCallBack(content);
                                        // After a successful reply, the page is also told "WIFI",
                                        // the label this class uses whenever the network is
                                        // reachable.
                                        postNetworkStatusToWebView("WIFI");
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                                L.i("WebViewFragment HttpUtils onResponse url:" + url + ",getMessage:" + e.getMessage());
                                if (isDestroy) {
                                    return;
                                }
                                getBaseActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        postErrorToWebView(function);
                                    }
                                });
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON from the page gets the same generic error reply.
                    postErrorToWebView(function);
                }
            }
        });

    }

    private void settingWebView() {
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A file page's script gets no access to other origins; local files come through the client.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            Method m;
            try {
                // Before JELLY_BEAN the setter is looked up by reflection and invoked with false.
                // Any failure is only printed.
                m = webSettings.getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webSettings, false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        webSettings.setDomStorageEnabled(true);

        // https页面不加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On LOLLIPOP and later, http sub-resources are blocked on https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true); // 启用js调用

        //如果访问的页面中有Javascript，则WebView必须设置支持Javascript
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // This is a static setting, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false);

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        final String userAgent = webSettings.getUserAgentString();
        // The "/native_app" suffix is appended only if it isn't already present, so it never
        // doubles.
        if (userAgent.lastIndexOf("/native_app") == -1) {
            webView.getSettings().setUserAgentString(userAgent + "/native_app");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        webView.onResume();

        // On each resume, the page is told the current reachability, as "WIFI" for any connection
        // or "Bad".
        if (NetworkUtils.isConnected(getContext())) {
            postNetworkStatusToWebView("WIFI");
        } else {
            postNetworkStatusToWebView("Bad");
        }

        L.i("WebViewFragment Lifecycle onResume");

        Log.d("neo", "init view ");
        // Playback restarts only if the page had it open and the layout is in state 8 or 7, which
        // covers the pause that onStop applies.
        if (isPlaying) {
            if (videoLayout != null) {
                if (videoLayout.getCurrentState() == 8 ||
                        videoLayout.getCurrentState() == 7) {
                    start();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();

        L.i("WebViewFragment Lifecycle onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        L.i("WebViewFragment Lifecycle onStop");
        // Pauses the player but leaves isPlaying set, so onResume can restart it.
        stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the fragment destroyed for the bridge's async callbacks.
        isDestroy = true;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initActionBar() {

    }

    @Override
    public void recycle() {
        // Drops any queued copy messages before the WebView goes away.
        mHandler.removeCallbacksAndMessages(null);

        destroyWebViewCore();

        DeviceBandwidthSampler.getInstance().stopSampling();
    }

    private void destroyWebViewCore() {
        try {
            // The page is replaced with about:blank before destroy. Any throwable is swallowed,
            // and the field is nulled in finally either way, so methods that check webView for
            // null then skip their work.
            webView.loadUrl("about:blank");
            webView.destroy();
        } catch (Throwable t) {
        } finally {
            webView = null;
        }
    }

    @Override
    public void register(boolean register) {
        // Event-bus and network-receiver registration switch together. Each true call should be
        // paired with a later false call.
        EventBusUtils.register(register, this);
        if (register) {
            netWorkBroadcastManager = new NetWorkBroadcastManager(netWorkBroadcastManagerObserver);
            netWorkBroadcastManager.registerReceiver(getBaseActivity());
        } else {
            netWorkBroadcastManager.unregisterReceiver(getBaseActivity());
        }
    }

    /**
     * The chrome client gets the first chance to consume back; then WebView history does.
     * Returning false lets the host handle back itself.
     */
    public boolean onBackPress() {
        if (webChromeClient != null) {
            if (webChromeClient.onBackPress()) {
                return true;
            }
        }

        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选图结果由 chrome client 回传给页面
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Created on the thread that constructs the fragment, so copyStr callers on other threads have
     * the copy done on that thread's Looper.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only copyStr sends messages here, and it always sets a String.
            String obj = (String) msg.obj;
            StringUtils.copyStr(getBaseActivity(), obj);
        }
    };

    public void copyStr(String obj) {
        //开始复制
        Message message = new Message();
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    private void goWebPage(String param) {
        L.i("WebViewFragment goWebPage param:" + param);

        webView.callHandler("toSpecifyPage", param, data1 -> {
            L.i("WebViewFragment goWebPage param:" + param + "，data1：" + data1);
        });
    }

    /**
     * 处理请求api失败的情况
     *
     * @param function
     */
    private void postErrorToWebView(CallBackFunction function) {

        L.i("WebViewFragment postErrorToWebView ");

        // Every failure gives the page the same shape: err_code -1001 with an empty message and
        // empty data.
        String param = "{\"status\":{\"err_code\":-1001,\"err_msg\":\"\"},\"data\":\"\"}";
        function.onCallBack(param);
    }

    public void postWebViewSerError(CallBackFunction function) {

        L.i("WebViewFragment postWebViewSerError ");

        // Uses the same code, but the message comes from the server_error resource and data
        // carries isLogin false.
        String param = "{\"status\":{\"err_code\":-1001,\"err_msg\":\"" + getResources().getString(R.string.server_error) + "\"},\"data\":{\"isLogin\":false}}";
        function.onCallBack(param);
    }

    /**
     * 通知js网络状态
     *
     * @param status
     */
    public void postNetworkStatusToWebView(String status) {

        // Skips the call after recycle has nulled the WebView. The page's reply is ignored.
        if (webView == null)
            return;

        L.i("WebViewFragment postNetworkStatusToWebView status:" + status);

        webView.callHandler("ReachabilityStatusChange", status, data -> {
        });
    }

    /**
     * Sticky, so a push event posted before registration is still delivered once this fragment
     * registers. Events with an empty name or content are dropped.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvenBus(JPushEvent event) {
        if (event == null)
            return;

        if (StringUtils.isNullOrEmpty(event.getJsName())
                || StringUtils.isNullOrEmpty(event.getJsContent()))
            return;

        WebViewFragmentUtil.pushMessage(webView, event.getJsName(), event.getJsContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenBus(LoginUserInfoToH5Event event) {
        L.i("WebViewFragment LoginUserInfoToH5Event onEvenBus----1  evenBus.getType:" + event.getType());

        SportUserInfo userInfo = SportFactory.getUserInfo(getBaseActivity());

        // Only logged-in users trigger the two requests.
        if (userInfo == null || !userInfo.login) {
            return;
        }

        // The two requests run independently, and either may finish first. Each successful result
        // goes to loginCallHandler in its own slot, with "" in the other. Failures and
        // unsuccessful responses are ignored.
        SportFactory.getHttpUtils().create(WebViewApi.class).userBaseInfo(userInfo.accessToken, userInfo.userId).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            WebViewFragmentUtil.loginCallHandler(getBaseActivity(), webView, response.body(), "");
                        }
                    }
                });
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

            }
        });

        SportFactory.getHttpUtils().create(WebViewApi.class).getUserInfo(userInfo.accessToken, userInfo.userId).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            WebViewFragmentUtil.loginCallHandler(getBaseActivity(), webView, "", response.body());
                        }
                    }
                });
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenBus(H5RefreshEvent event) {

        // History and cache are cleared first, so back navigation can't return to the old pages.
        webView.clearHistory();
        webView.clearCache(true);

        L.i("WebViewFragment H5RefreshEvent onEvenBus");

        // A downloaded index file is preferred over the bundled asset. url is updated so that a
        // later loadUrl reloads the same page.
        if (FileUtils.getIndexFile(getBaseActivity()).exists()) {
            url = "file://" + FileUtils.getIndexFile(getBaseActivity()).getPath();
            webView.loadUrl(url);
        } else {
            url = "file:///android_asset/index.html";
            webView.loadUrl(url);
        }

        L.i("WebViewFragment H5RefreshEvent onEvenBus url:" + url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkStatusEvent event) {

        // A manual close outranks any later bad-status event; the tip stays hidden.
        if (SportConfig.isCloseByManual) {
            netStatusTip.setVisibility(View.GONE);
            return;
        }

        if (event.isBad) {
            tvNetStatus.setText(event.message);
            netStatusTip.setVisibility(View.VISIBLE);
        } else {
            netStatusTip.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LinkNetChangeEvent event) {
        L.i("WebViewFragment onEventMainThread LinkNetChangeEvent:" + event.type);

        // The event's type string is passed to the page unchanged.
        postNetworkStatusToWebView(event.type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JsBridgeOpenH5PageEvent event) {

        if (event == null) {
            return;
        }

        WebViewFragmentUtil.openH5PageCallHandler(webView, event);
    }

    @Override
    public void initVideoView(View v) {
        videoLayout = v.findViewById(R.id.videoLayout);
        videoLayout.setOnCustomInfoListener(new OnCustomInfoListener() {
            @Override
            public void onCustomInfo(int what) {
                // When the code is 1, a toast shows the current download speed, truncated to whole
                // KB per second.
                if (what == 1)
                    ToastUtil.showShortMsg(getBaseActivity(), "您当前下载速度" + (int) (ConnectionClassManager.getInstance().getDownloadKBytePerSecond())
                            + "K/S,  请切换网络立享高清直播");
            }
        });
        videoLayout.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Once the stream is prepared, the thumbnail and the loading indicator are hidden.
                controller.setThumbVisibility(View.GONE);
                controller.setLoadingVisibility(View.GONE);
            }
        });

        // The controller's back action hands the press to the activity and always reports it as
        // consumed.
        controller = new SimpleVideoLayoutController(getContext(), new OnBackListener() {
            @Override
            public boolean onBack() {
                getActivity().onBackPressed();
                return true;
            }
        });

        videoLayout.initVideoLayoutController(controller);
        // The thumbnail starts hidden; videoViewVisibility(true) shows it again.
        controller.setThumbVisibility(View.GONE);
    }

    @Override
    public void setVideoPath(@NotNull String path) {
        if (videoLayout != null) {
            videoLayout.setPath(path);
        }
    }

    @Override
    public void videoViewVisibility(boolean show) {
        if (videoLayout == null || controller == null)
            return;

        if (show) {
            videoLayout.setVisibility(View.VISIBLE);
            controller.setThumbVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
            controller.setThumbVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        if (videoLayout != null) {
            videoLayout.release();
        }
    }

    @Override
    public void start() {
        if (videoLayout != null) {
            videoLayout.load();
        }
    }

    @Override
    public void stop() {
        if (videoLayout != null) {
            videoLayout.pause(true);
        }
    }

    @Override
    public void setHeight(int height) {
    }

    @Override
    public void setRatio(float ratio) {
        if (videoLayout != null) {
            videoLayout.setAspectRatio(ratio);
        }
    }

    @Override
    public void setMarginTop(float y, float clientHeight) {
        // Converts the page's y into screen pixels by the ratio (screenHeight - statusBar) /
        // clientHeight, and leaves y unscaled when clientHeight is 0. For example, y 100, screen
        // 2000, status bar 80 and clientHeight 960 give 100 × 1920 / 960 = 200 px.
        float statusBarHeight = DisplayUtil.getStatusBarHeight(getContext());
        if (clientHeight != 0.0f) {
            y = y * ((DisplayUtil.getScreenHeight(getContext()) - statusBarHeight) / clientHeight);
        }

        L.d("margin top total = " + y);

        if (videoLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            // Only the top margin changes; the bottom margin is kept. The cast needs the player's
            // parent to be a RelativeLayout.
            layoutParams.setMargins(0, (int) y, 0, layoutParams.bottomMargin);
            videoLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        this.isPlaying = playing;
    }

    @Override
    public void setFloatingMode(boolean isMini) {
        // Unlike the other video methods, this one doesn't check videoLayout, so initVideoView
        // must have run first. requestLayout makes the new mode take effect.
        videoLayout.setFloatingMode(isMini);
        videoLayout.requestLayout();
    }
}

/*
 * Connects a fragment's BridgeWebView to native code in both directions. Native code pushes to
 * page script through callHandler in pushMessage, openH5PageCallHandler and loginCallHandler, and
 * each of these only logs the script's reply. registerHandlers installs the named handlers that
 * page script can call. These handlers read or write the shared SportUserInfo, the "setting"
 * SharedPreferences and config values, start activities or routers, or toggle views the fragment
 * passed in. registerHandlers must run before script calls these names, and the fragment must
 * still be attached when a handler runs, because most handlers call getActivity() or getContext()
 * at that moment.
 */
package com.dravitro.webview.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.dravitro.SportApplication;
import com.dravitro.SportConfig;
import com.dravitro.SportFactory;
import com.dravitro.SportUserInfo;
import com.dravitro.arouter.ILoginActivityRouter;
import com.dravitro.arouter.IWebViewActivityRouter;
import com.dravitro.evenbus.DrawerLayoutEvent;
import com.dravitro.evenbus.JsBridgeOpenH5PageEvent;
import com.dravitro.utils.ConnectTest;
import com.dravitro.utils.DeviceUuidFactory;
import com.dravitro.utils.DisplayUtil;
import com.dravitro.utils.EventBusUtils;
import com.dravitro.utils.JsonUtils;
import com.dravitro.utils.L;
import com.dravitro.utils.NetworkUtils;
import com.dravitro.utils.StringUtils;
import com.dravitro.webview.activity.WebViewActivity;
import com.dravitro.webview.fragment.WebViewFragment;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragmentUtil {
    /**
     * Each value must match, character for character, the handler name used on the page-script
     * side, so changing a value breaks the link with the script.
     */
    public static final String JS_NAME_updateViewCallbackHandler = "updateViewCallbackHandler";
    public static final String JS_NAME_getAccessToken = "getAccessToken";
    public static final String JS_NAME_loginOut = "loginOut";
    public static final String JS_NAME_openH5Page = "openH5Page";//打开一个url链接
    public static final String JS_NAME_loginCallbackHandler = "loginCallbackHandler";//登录，和登录后返回

    public static final String JS_NAME_openNativePage = "openNativePage";//打开原生页面
    private static final String JS_NAME_getLandingPageInfo = "getLandingPageInfo"; //获取landingUrl
    private static final String JS_NAME_showNativeVideoPlayer = "showNativeVideoPlayer";//把播放器参数转给原生播放器回调
    private static final String JS_NAME_checkUserLogin = "checkUserLogin";
    private static final String JS_NAME_getBaseConfig = "getBaseConfig";                 //获取基础配置
    private static final String JS_NAME_getBaseInfo = "getBaseInfo";
    private static final String JS_NAME_saveUserInfo = "saveUserInfo";                   //保存用户信息
    private static final String JS_NAME_getUserInfo = "getUserInfo";                     //获取用户信息给到js
    private static final String JS_NAME_copy = "copy";
    private static final String JS_NAME_setEableVoiceBetting = "setEableVoiceBetting";                 //保存并切换语音投注按钮的显示
    private static final String JS_NAME_isVoiceBettingShowing = "isVoiceBettingShowing";                 //返回语音投注按钮是否显示
    private static final String JS_NAME_measureConnectionSpeed = "measureConnectionSpeed";
    private static final String JS_NAME_connectionSpeed = "connectionSpeed";//把保存的测速结果回调给JS
    private static final String JS_NAME_toMoney = "toMoney";
    private static final String JS_NAME_openNewPage = "openNewPage";             //在新的WebView页面打开url
    private static final String JS_NAME_openBrower = "openBrower";
    private static final String JS_NAME_showHUD = "showHUD";
    private static final String JS_NAME_dissHUD = "dissHUD";
    private static final String JS_NAME_updateAppView = "updateAppView";


    /**
     * 推送消息，JS识别index，以对应处理函数
     *
     * @param webView
     * @param index
     * @param message
     */
    public static void pushMessage(BridgeWebView webView, String index, String message) {
        // A null or empty index or message returns without calling script at all.
        if (StringUtils.isNullOrEmpty(index) || StringUtils.isNullOrEmpty(message)) {
            return;
        }
        // index is used directly as the script-side handler name, and the script's reply is only
        // logged.
        webView.callHandler(index, message, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                L.i("WebViewFragment pushMessage param:" + message + "，data：" + data);
            }
        });
    }


    /***
     * 打开连接
     * @param bridgeWebView
     * @param event
     */
    public static void openH5PageCallHandler(BridgeWebView bridgeWebView, JsBridgeOpenH5PageEvent event) {
        if (event == null) {
            return;
        }
        // The whole event object is serialized through JsonUtils, so its fields become the JSON
        // keys that script receives.
        String json = JsonUtils.toJson(event);
        L.i("WebViewFragment openH5PageCallHandler param:" + json);
        bridgeWebView.callHandler(JS_NAME_openH5Page, json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                L.i("WebViewFragment openH5PageCallHandler param:" + json + "，data：" + data);
            }
        });

    }

    /***
     * 登录就回调
     * @param bridgeWebView
     * @param userBaseInfo
     * @param getUserInfo
     */
    public static void loginCallHandler(Context context, BridgeWebView bridgeWebView, String userBaseInfo, String getUserInfo) {
        L.i("WebViewFragmentUtil loginCallHandler");
        // Builds the reply from the stored user: login, accessToken and loginFromRegister always
        // go in, and the two optional strings are added only when they are non-empty.
        SportUserInfo userInfo = SportFactory.getUserInfo(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login", userInfo.login);
            jsonObject.put("accessToken", userInfo.accessToken);
            jsonObject.put("loginFromRegister", userInfo.loginFromRegister);

            // loginFromRegister is reported only once. After it is copied into the payload, it is
            // reset and saved. For example, the first call after registering sends true, and the
            // next call sends false.
            if (userInfo.loginFromRegister) {
                userInfo.loginFromRegister = false;
                userInfo.saveInstance(context);
            }

            // Both optional values are put in as Strings, so script receives them as JSON string
            // values, not as nested objects.
            if (!StringUtils.isNullOrEmpty(userBaseInfo)) {
                jsonObject.put("userBaseInfo", userBaseInfo);
            }

            if (!StringUtils.isNullOrEmpty(getUserInfo)) {
                jsonObject.put("getUserInfo", getUserInfo);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            L.i("WebViewFragmentUtil loginCallbackHandler JSONException:");
        }
        String json = jsonObject.toString();
        L.i("WebViewFragmentUtil loginCallHandler callHandler");
        bridgeWebView.callHandler(JS_NAME_loginCallbackHandler, json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                L.i("WebViewFragment loginCallHandler data：" + data);
            }
        });
    }


    /**
     * objectAnimator and vPopWindow drive the loading overlay used by showHUD and dissHUD. button
     * is the voice-betting control. callBackFunction receives the raw player data passed through
     * showNativeVideoPlayer.
     */
    public static void registerHandlers(final WebViewFragment webViewFragment, BridgeWebView bridgeWebView, final ObjectAnimator objectAnimator, View vPopWindow, Button button, CallBackFunction callBackFunction) {
        // context is read once, at registration time. getBaseConfig and the two toast calls use
        // this value, while the other handlers ask the fragment again when they run.
        Context context = webViewFragment.getContext();
        bridgeWebView.registerHandler(WebViewFragmentUtil.JS_NAME_openNativePage, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_openNativePage data:" + data);
                try {

                    // This handler never replies through function. A body that is not JSON throws
                    // JSONException, which is only printed.
                    JSONObject jsonObject = new JSONObject(data);
                    // optString returns "" for a missing key, so a single empty check covers both
                    // an absent type and an empty one.
                    String type = jsonObject.optString("type");
                    if (StringUtils.isNullOrEmpty(type)) {
                        //没有type则不处理
                        return;
                    }
                    // type selects the action. "login" opens login for subType 1 or registration
                    // for subType 2, and any other subType, including a missing one read as 0,
                    // does nothing. "drawer" posts a DrawerLayoutEvent. "link" opens a web view.
                    // Unknown types are ignored.
                    if (type.equals("login")) {
                        int subType = jsonObject.optInt("subType");
                        if (subType == 1) {//login
                            SportFactory.getBusinessARouter(ILoginActivityRouter.class).startLogin(webViewFragment.getActivity());
                        } else if (subType == 2) { //register
                            SportFactory.getBusinessARouter(ILoginActivityRouter.class).register(webViewFragment.getActivity());
                        }

                    } else if (type.equals("drawer")) {
                        int subType = jsonObject.optInt("subType");
                        // optInt gives 0 for a missing subType, and the event is still posted with
                        // that 0.
                        EventBusUtils.post(new DrawerLayoutEvent(subType));
                    } else if (type.equals("link")) {
                        String url = jsonObject.optString("url");
                        String title = jsonObject.optString("title");
                        // A missing url or title arrives here as "" and is passed on to the router
                        // as is.
                        SportFactory.getBusinessARouter(IWebViewActivityRouter.class).startWebView(webViewFragment.getActivity(), url, title);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }
        });

        bridgeWebView.registerHandler(WebViewFragmentUtil.JS_NAME_loginOut, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtil registerHandler JS_NAME_loginOut data:" + data);
                // createInstance sets up the legacy cookie sync manager before CookieManager
                // removes every cookie.
                CookieSyncManager.createInstance(webViewFragment.getContext());
                CookieManager.getInstance().removeAllCookie();
                // The order is: clear cookies, log the stored user out, then reply with the
                // {"ret":true} text from retTrue.
                SportFactory.getUserInfo(SportApplication.getInstance()).loginOut(SportApplication.getInstance());
                function.onCallBack(retTrue());

            }
        });

        bridgeWebView.registerHandler(JS_NAME_getBaseConfig, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_getBaseConfig data:" + data);
                JSONObject jsonObject = new JSONObject();
                try {
                    // The three URLs come from SportConfig using the context captured at
                    // registration, while bindHost is a fixed literal.
                    jsonObject.put("socketBaseUrl", SportConfig.getSocketBaseUrl(context));
                    jsonObject.put("agentUrl", SportConfig.getAgentUrl(context));
                    jsonObject.put("jmsUrl", SportConfig.getJmsHost(context));
                    jsonObject.put("bindHost", "https://m.host.example");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String baseJson = jsonObject.toString();
                L.i("WebViewFragmentUtils registerHandler JS_NAME_getBaseConfig baseJson:" + baseJson);
                function.onCallBack(baseJson);
            }
        });

        bridgeWebView.registerHandler(JS_NAME_toMoney, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_toMoney data:" + data);
                try {
                    // Opens WebViewActivity with the extras uri and postData, and optString turns
                    // missing keys into "". "success" is replied only after startActivity returns.
                    // A parse error is printed and sends no reply.
                    JSONObject jsonObject = new JSONObject(data);
                    Intent intent = new Intent(webViewFragment.getActivity(), WebViewActivity.class);
                    intent.putExtra("uri", jsonObject.optString("url"));
                    intent.putExtra("postData", jsonObject.optString("postData"));
                    webViewFragment.getActivity().startActivity(intent);

                    function.onCallBack("success");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });


        bridgeWebView.registerHandler(JS_NAME_saveUserInfo, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_saveUserInfo");
                try {
                    // The shared user object is changed in place and then saved. Any exception,
                    // including bad JSON, replies "fail" and skips "success". Fields assigned
                    // before the failure remain changed in memory even though saveInstance was not
                    // reached.
                    SportUserInfo sportUserInfo = SportFactory.getUserInfo(SportApplication.getInstance());
                    JSONObject jsonObject = new JSONObject(data);
                    sportUserInfo.userId = jsonObject.optString("userId");
                    sportUserInfo.accessToken = jsonObject.optString("accessToken");
                    sportUserInfo.userName = jsonObject.optString("account");
                    // optInt gives 0 when isRemember is missing.
                    sportUserInfo.isRemember = jsonObject.optInt("isRemember");
                    sportUserInfo.password = jsonObject.optString("password");
                    // login is forced to true and loginFromRegister to false, so a later
                    // loginCallHandler reports a logged-in user who did not come from
                    // registration.
                    sportUserInfo.login = true;
                    sportUserInfo.loginFromRegister = false;
                    sportUserInfo.saveInstance(SportApplication.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                    function.onCallBack("fail");
                    return;
                }

                function.onCallBack("success");
            }
        });

        ///获取用户名字和密码
        bridgeWebView.registerHandler(JS_NAME_getUserInfo, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_getUserInfo data:" + data);
                SportUserInfo sportUserInfo = SportFactory.getUserInfo(SportApplication.getInstance());
                // The stored password is Base64-decoded and then passed through StringUtils.md5,
                // so script receives that digest rather than the stored text.
                String passwordMd5 = StringUtils.md5(StringUtils.decodeBase64(sportUserInfo.password));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("account", sportUserInfo.userName);
                    jsonObject.put("isRemember", sportUserInfo.isRemember);
                    jsonObject.put("password", passwordMd5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());
            }
        });

        bridgeWebView.registerHandler(JS_NAME_getBaseInfo, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_getBaseInfo data:" + data);
                JSONObject jsonObject = new JSONObject();
                try {
                    // systemVersion is the numeric API level. language comes from the fragment's
                    // resource configuration, but country comes from Locale.getDefault(), so the
                    // two can come from different locales when the resource locale is overridden.
                    jsonObject.put("platform", "TheOnePlus");
                    jsonObject.put("appVersion", DisplayUtil.getVersion(webViewFragment.getContext()));
                    jsonObject.put("system", "2");
                    jsonObject.put("systemVersion", Build.VERSION.SDK_INT);//Android
                    jsonObject.put("Device", Build.MANUFACTURER);
                    jsonObject.put("language", webViewFragment.getContext().getResources().getConfiguration().locale.getLanguage());
                    jsonObject.put("country", Locale.getDefault().getCountry());
                    jsonObject.put("deviceID", DeviceUuidFactory.getDeviceUuid(webViewFragment.getContext()));
                    jsonObject.put("android_type", "23");
                    jsonObject.put("bindHost", "https://m.host.example");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsonObject.toString());
            }
        });


        bridgeWebView.registerHandler(JS_NAME_copy, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_copy data:" + data);
                // The raw body, not parsed as JSON, is handed to the fragment, and "success" is
                // replied whatever copyStr does.
                webViewFragment.copyStr(data);
                function.onCallBack("success");
            }
        });

        bridgeWebView.registerHandler(JS_NAME_showHUD, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_showHUD data:" + data);

                // Shows the overlay and repeats the animator indefinitely with a linear
                // interpolator until dissHUD cancels it. Script gets no reply from this handler.
                LinearInterpolator mLinearInterpolator = new LinearInterpolator();
                vPopWindow.setVisibility(View.VISIBLE);
                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimator.setInterpolator(mLinearInterpolator);
                objectAnimator.start();
            }

        });
        bridgeWebView.registerHandler(JS_NAME_dissHUD, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_dissHUD data:" + data);
                // Hides the overlay and stops the animator started by showHUD. The null check
                // covers a caller that passed no animator.
                vPopWindow.setVisibility(View.GONE);
                if (objectAnimator != null) {
                    objectAnimator.cancel();
                }
                vPopWindow.setVisibility(View.GONE);
            }
        });

        bridgeWebView.registerHandler(JS_NAME_checkUserLogin, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_checkUserLogin data:" + data);
                L.i("WebViewFragmentUtils registerHandler JS_NAME_checkUserLogin SportConfig.getHost()：" + SportConfig.getHost(webViewFragment.getContext()));
                // An empty host means the server config is not available. The fragment reports an
                // error to script through function and the handler stops. Otherwise only a lost
                // connection is reported, as "Bad", and a connected device gets no reply.
                if (TextUtils.isEmpty(SportConfig.getHost(webViewFragment.getContext()))) {
                    webViewFragment.postWebViewSerError(function);
                    return;
                }

                if (!NetworkUtils.isConnected(webViewFragment.getContext())) {
                    webViewFragment.postNetworkStatusToWebView("Bad");
                }
            }
        });

        bridgeWebView.registerHandler(JS_NAME_setEableVoiceBetting, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_setEableVoiceBetting data:" + data);
                try {
                    // data must be exactly "true" to enable the button, and any other text, such
                    // as "false" or "1", disables it. A null data throws inside the try and is
                    // caught, leaving both the stored flag and the button unchanged.
                    SharedPreferences sharedPreferences = webViewFragment.getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
                    if (data.equals("true")) {
                        sharedPreferences.edit().putBoolean("ib_float_audio_visibility", true).apply();
                        // The flag is saved first. runOnUiThread then posts the visibility change,
                        // so the button is touched on the main thread.
                        webViewFragment.getActivity().runOnUiThread(() -> button.setVisibility(View.VISIBLE));
                    } else {
                        sharedPreferences.edit().putBoolean("ib_float_audio_visibility", false).apply();
                        webViewFragment.getActivity().runOnUiThread(() -> button.setVisibility(View.GONE));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        bridgeWebView.registerHandler(JS_NAME_isVoiceBettingShowing, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_isVoiceBettingShowing data:" + data);
                SharedPreferences sharedPreferences = webViewFragment.getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
                // The default of true means a flag that was never saved reports the button as
                // showing.
                boolean flag = sharedPreferences.getBoolean("ib_float_audio_visibility", true);
                if (flag) {
                    function.onCallBack("true");
                } else {
                    function.onCallBack("false");
                }
            }
        });

        bridgeWebView.registerHandler(JS_NAME_measureConnectionSpeed, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_measureConnectionSpeed data:" + data);
                SharedPreferences sharedPreferences = webViewFragment.getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
                // ping is reset to 0 before the test starts, so connectionSpeed answers "0" until
                // a nonzero value is stored under ping again. This handler sends no reply.
                sharedPreferences.edit().putFloat("ping", 0f).apply();
                new ConnectTest(webViewFragment.getActivity()).execute("");

            }
        });

        bridgeWebView.registerHandler(JS_NAME_connectionSpeed, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils JS_NAME_connectionSpeed data:" + data);
                L.i("WebViewFragmentUtil connectionSpeed data:" + data + Thread.currentThread());
                SharedPreferences sharedPreferences = webViewFragment.getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);

                // A stored 0 means no result and is sent as "0". Otherwise the float is turned
                // into text by concatenation, so 42.5f becomes "42.5".
                if (sharedPreferences.getFloat("ping", 0.0f) == 0.0f) {
                    function.onCallBack("0");
                } else {
                    function.onCallBack(sharedPreferences.getFloat("ping", 0) + "");
                }

            }
        });

        bridgeWebView.registerHandler(JS_NAME_updateViewCallbackHandler, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_updateViewCallbackHandler data:" + data);
                // Only acknowledges the call with a fixed text; data is logged and not used.
                function.onCallBack("JS_NAME_updateViewCallbackHandler success");
            }
        });

        bridgeWebView.registerHandler(JS_NAME_showNativeVideoPlayer, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_showNativeVideoPlayer data:" + data);
                // The raw JSON string goes unparsed to the fragment-supplied callBackFunction.
                // Script gets no reply through function.
                callBackFunction.onCallBack(data);
            }
        });

        bridgeWebView.registerHandler(JS_NAME_openNewPage, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_openNewPage data:" + data);
                // toast has an empty body, so this call shows nothing.
                toast(context,"openNewPage");
                try {
                    // Works like toMoney, but passes title instead of postData and sends no reply.
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.optString("url");
                    String title = jsonObject.optString("title");
                    Intent intent = new Intent(webViewFragment.getActivity(), WebViewActivity.class);
                    intent.putExtra("uri", url);
                    intent.putExtra("title", title);
                    webViewFragment.getActivity().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        bridgeWebView.registerHandler(JS_NAME_openBrower, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.i("WebViewFragmentUtils registerHandler JS_NAME_openBrower data:" + data);
                toast(context,"openBrower");
                try {
                    // An empty body returns before parsing. A JSON body without url uses the
                    // fallback given to optString.
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    Uri uri = Uri.parse(jsonObject.optString("url", "http://portal.example"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Any failure here, such as ActivityNotFoundException when no app handles
                    // ACTION_VIEW, falls into the catch below and is only printed.
                    webViewFragment.getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }




    // 不做任何提示
    public static void toast(Context context, String msg){
    }

    /***
     * 返回 {"ret":true} 的JSON字符串
     */
    public static String retTrue() {
        // The resulting text is {"ret":true}, which the loginOut handler sends as its reply.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}

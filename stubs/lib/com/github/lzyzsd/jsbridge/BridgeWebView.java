// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge, not served by any registry):
// a WebView that exchanges JSON messages with window.WebViewJavascriptBridge in the page.
// Page -> native: a URL load of "yy://message/" + URL-encoded JSON, taken by BridgeWebViewClient:
//   {"handlerName":..,"data":..,"callbackId":..} calls a registered handler,
//   {"responseId":..,"responseData":..} answers an earlier callHandler.
// Native -> page: loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('<json>')"),
//   the JSON written as a JavaScript single-quoted string literal, carrying the same two shapes.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BridgeWebView extends WebView {

    static final String SCHEME = "yy://";
    static final String MESSAGE_PREFIX = "yy://message/";
    private static final String TAG = "BridgeWebView";
    private static final String JS_RECEIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s')";

    /** Page side of the bridge, injected after each page load; one line, no '%' (loadUrl decodes it). */
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},pending={},uid=0;"
            + "function send(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_PREFIX + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);"
            + "setTimeout(function(){if(f.parentNode)f.parentNode.removeChild(f);},1000);}"
            + "function dispatch(m){var h=handlers[m.handlerName];"
            + "if(!h){(pending[m.handlerName]=pending[m.handlerName]||[]).push(m);return;}"
            + "h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,fn){handlers[n]=fn;var q=pending[n]||[];delete pending[n];q.forEach(dispatch);},"
            + "callHandler:function(n,d,cb){if(typeof d==='function'){cb=d;d=null;}var m={handlerName:n,data:d};"
            + "if(cb){var id='cb_'+(++uid)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.responseData);}"
            + "else dispatch(m);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> messageHandlers = new ConcurrentHashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<>();
    private final AtomicLong uniqueId = new AtomicLong();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Messages for the page while it has no bridge yet; null once delivered. Main thread only. */
    private List<String> startupMessages = new ArrayList<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Handler for the page's callHandler(name, ...); null removes it. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler == null) {
            messageHandlers.remove(handlerName);
        } else {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler registered under handlerName; its answer reaches callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + uniqueId.incrementAndGet() + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.w(TAG, "callHandler " + handlerName, e);
            return;
        }
        queueMessage(message.toString());
    }

    /** A new page starts loading: its bridge is not there yet, messages wait. */
    void onPageStarted() {
        runOnMain(() -> {
            if (startupMessages == null) {
                startupMessages = new ArrayList<>();
            }
        });
    }

    /** The page has loaded: inject its bridge and deliver what waited. */
    void onPageReady() {
        runOnMain(() -> {
            loadUrl(BRIDGE_JS);
            flushStartupMessages();
        });
    }

    /** The page sent URL-encoded JSON (one message or an array of them). */
    void handleMessagesFromPage(String encoded) {
        String text;
        try {
            text = URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.w(TAG, "bad message " + encoded, e);
            return;
        }
        // A page that sends has its bridge: what waited can go now.
        runOnMain(this::flushStartupMessages);
        try {
            if (text.trim().startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    handleMessageFromPage(array.getJSONObject(i));
                }
            } else {
                handleMessageFromPage(new JSONObject(text));
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad message " + text, e);
        }
    }

    private void handleMessageFromPage(JSONObject message) {
        String responseId = optText(message, "responseId");
        if (responseId != null && !responseId.isEmpty()) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(optText(message, "responseData"));
            }
            return;
        }
        final String callbackId = optText(message, "callbackId");
        CallBackFunction answer = data -> {
            if (callbackId == null || callbackId.isEmpty()) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException e) {
                return;
            }
            queueMessage(response.toString());
        };
        String handlerName = optText(message, "handlerName");
        BridgeHandler handler = handlerName == null ? null : messageHandlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        handler.handler(optText(message, "data"), answer);
    }

    private void queueMessage(String json) {
        runOnMain(() -> {
            if (startupMessages != null) {
                startupMessages.add(json);
            } else {
                loadUrl(String.format(JS_RECEIVE, escapeJs(json)));
            }
        });
    }

    private void flushStartupMessages() {
        List<String> messages = startupMessages;
        startupMessages = null;
        if (messages != null) {
            for (String json : messages) {
                loadUrl(String.format(JS_RECEIVE, escapeJs(json)));
            }
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** String value of a field; objects and arrays as their JSON text; null when missing or null. */
    private static String optText(JSONObject object, String name) {
        Object value = object.opt(name);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /** Writes text as the body of a single-quoted JavaScript string; '%' is escaped as loadUrl decodes it. */
    private static String escapeJs(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\u0025"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}

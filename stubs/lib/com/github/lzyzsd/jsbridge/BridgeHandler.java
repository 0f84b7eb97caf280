// Stand-in for JsBridge's BridgeHandler (com.github.lzyzsd:jsbridge, not served by any registry):
// a native handler the page calls by name through window.WebViewJavascriptBridge.callHandler.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /**
     * @param data     the data the page sent (JSON text when the page sent an object), null if none
     * @param function answers the page's callback; does nothing when the page gave no callback
     */
    void handler(String data, CallBackFunction function);
}

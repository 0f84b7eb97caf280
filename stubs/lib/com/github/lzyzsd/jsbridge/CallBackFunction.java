// Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd:jsbridge, not served by any registry):
// carries one answer between native code and the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}

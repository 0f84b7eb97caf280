package com.dravitro.arouter;

import android.content.Context;

/**
 * Used through ARouter.create; its implementation is registered with loadBusinessArouter under
 * this interface.
 */
public interface IWebViewActivityRouter {


    /**
     * 打开webview
     * @param context context
     * @param title title
     * @param url h5地址
     */
    void startWebView(Context context, String title, String url);

}

/*
 * Keeps the running application in a static field when it is created, then registers each router
 * interface with its implementation class, so code with no context can still reach the application
 * and routed calls have a target.
 */
package com.dravitro;

import android.app.Application;

import com.dravitro.arouter.ARouter;
import com.dravitro.arouter.ILoginActivityRouter;
import com.dravitro.arouter.IWebViewActivityRouter;
import com.dravitro.login.LoginActivityRouter;
import com.dravitro.webview.WebViewActivityRouter;

public class SportApplication extends Application {

    private static SportApplication instance;

    /**
     * Null until onCreate has run; SportConfig and SportUserInfo fall back to it when they are
     * handed a null context.
     */
    public static SportApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Without these every routed call has no implementation to hand on to.
        ARouter.getInstance().loadBusinessArouter(ILoginActivityRouter.class, LoginActivityRouter.class);
        ARouter.getInstance().loadBusinessArouter(IWebViewActivityRouter.class, WebViewActivityRouter.class);
    }
}

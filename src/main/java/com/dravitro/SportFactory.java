/*
 * Static access points that hand out shared helpers: the Glide request manager for a context, the
 * stored user, the HTTP helper singleton and router proxies.
 */
package com.dravitro;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravitro.arouter.ARouter;
import com.dravitro.utils.HttpUtils;

public class SportFactory {

    /**
     * Glide.with ties image loads to the lifecycle of the given context.
     */
    public static RequestManager getImageLoader(Context context) {
        return Glide.with(context);
    }

    public static SportUserInfo getUserInfo(Context context) {
        return SportUserInfo.getInstance(context);
    }

    /**
     * A proxy of the router interface; the implementation is the one SportApplication registered.
     */
    public static <T> T getBusinessARouter(Class<T> businessRouter) {
        return ARouter.getInstance().create(businessRouter);
    }

    public static HttpUtils getHttpUtils() {
        return HttpUtils.getInstance();
    }
}

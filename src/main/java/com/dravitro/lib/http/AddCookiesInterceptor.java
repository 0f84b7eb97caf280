/*
 * Adds the cookies stored by ReceivedCookiesInterceptor to each outgoing request as one Cookie
 * header. They are read fresh on every call, so newly saved cookies apply at once.
 */
package com.dravitro.lib.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把保存的 cookie 放进每个请求的 Cookie 头
 */
public class AddCookiesInterceptor implements Interceptor {

    private final Context context;

    public AddCookiesInterceptor(Context context) {
        // Keeps the application context when there is one, so the interceptor does not hold an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Set<String> cookies = context.getSharedPreferences(ReceivedCookiesInterceptor.PREF_NAME, Context.MODE_PRIVATE)
                .getStringSet(ReceivedCookiesInterceptor.KEY_COOKIES, new HashSet<>());
        if (cookies.isEmpty()) {
            return chain.proceed(chain.request());
        }
        // header replaces any Cookie header the request already had. Cookies are joined as "a=1;
        // b=2" in the set's iteration order.
        Request request = chain.request().newBuilder()
                .header("Cookie", TextUtils.join("; ", cookies))
                .build();
        return chain.proceed(request);
    }
}

/*
 * Stores the name=value part of each Set-Cookie header from responses in a private preferences
 * set. New values are merged by cookie name with what was stored before, and AddCookiesInterceptor
 * reads the set for later requests.
 */
package com.dravitro.lib.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 保存服务端返回的 Set-Cookie（name=value），同名的新值替换旧值
 */
public class ReceivedCookiesInterceptor implements Interceptor {
    /**
     * Package-visible, so AddCookiesInterceptor reads the same file and key.
     */
    static final String PREF_NAME = "cookie";
    static final String KEY_COOKIES = "cookies";

    private final Context context;

    public ReceivedCookiesInterceptor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> setCookies = response.headers("Set-Cookie");
        if (!setCookies.isEmpty()) {
            saveCookies(setCookies);
        }
        return response;
    }

    /**
     * synchronized so that two responses handled by this instance cannot both read the old set and
     * overwrite each other's additions.
     */
    private synchronized void saveCookies(List<String> setCookies) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Map<String, String> cookies = new LinkedHashMap<>();
        // Stored values are loaded first and new ones are put after, so a later header with the
        // same name wins. For example, stored "sid=1" and the header "sid=2; Path=/" leave only
        // "sid=2".
        for (String cookie : sp.getStringSet(KEY_COOKIES, new HashSet<>())) {
            cookies.put(cookieName(cookie), cookie);
        }
        for (String header : setCookies) {
            // 只取第一段 name=value，忽略 Path/Expires 等属性
            String cookie = header.split(";", 2)[0].trim();
            // indexOf > 0 drops parts with no '=' and parts with an empty name, such as "=x".
            if (cookie.indexOf('=') > 0) {
                cookies.put(cookieName(cookie), cookie);
            }
        }
        Set<String> values = new HashSet<>(cookies.values());
        sp.edit().putStringSet(KEY_COOKIES, values).apply();
    }

    private static String cookieName(String cookie) {
        int index = cookie.indexOf('=');
        return index < 0 ? cookie : cookie.substring(0, index).trim();
    }
}

/*
 * Rewrites each request URL through StringUtils.getUrl before sending. If the result cannot be
 * parsed as a URL, the call fails with IOException.
 */
package com.dravitro.lib.http;

import com.dravitro.SportApplication;
import com.dravitro.utils.StringUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 按设置中的服务地址改写请求地址（代理前缀 -> 对应的 base url）
 */
public class UrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = StringUtils.getUrl(SportApplication.getInstance(), request.url().toString());
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // 服务地址尚未设置时不发出请求
            throw new IOException("invalid url: " + url);
        }
        // Only the URL changes; the method, headers and body of the request are kept.
        return chain.proceed(request.newBuilder().url(httpUrl).build());
    }
}

/*
 * Rebuilds each request with shared headers. The platform and time zone are always added. The app
 * version and device id are added only when they resolve to non-empty text.
 */
package com.dravitro.lib.http;

import android.content.Context;

import com.dravitro.SportApplication;
import com.dravitro.utils.DeviceUuidFactory;
import com.dravitro.utils.DisplayUtil;
import com.dravitro.utils.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 每个请求带上公共参数（请求头）
 */
public class AppParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = SportApplication.getInstance();
        // header is used rather than addHeader, so a value already on the request is replaced
        // instead of duplicated.
        Request.Builder builder = chain.request().newBuilder()
                .header("platform", "android")
                .header("timezone", StringUtils.getTimeZone());
        addHeader(builder, "app_version", DisplayUtil.getVersion(context));
        addHeader(builder, "device_id", DeviceUuidFactory.getDeviceUuid(context));
        return chain.proceed(builder.build());
    }

    private static void addHeader(Request.Builder builder, String name, Object value) {
        // Skips null and empty values, so a missing version or device id leaves the header off
        // rather than sending it empty.
        if (value != null && !StringUtils.isNullOrEmpty(value.toString())) {
            builder.header(name, value.toString());
        }
    }
}

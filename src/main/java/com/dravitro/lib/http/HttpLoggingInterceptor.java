/*
 * Wraps OkHttp's logging interceptor behind its own Level and Logger types and passes each chain
 * straight through to it.
 */
package com.dravitro.lib.http;

import com.dravitro.utils.L;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 请求日志，交给 okhttp3.logging.HttpLoggingInterceptor（final 类，只能包装）
 */
public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    public interface Logger {
        void log(String message);

        /**
         * 输出到 {@link L}
         */
        Logger DEFAULT = message -> L.i(message);
    }

    private final okhttp3.logging.HttpLoggingInterceptor delegate;

    public HttpLoggingInterceptor(Logger logger) {
        // logger::log adapts this Logger to OkHttp's logger interface.
        delegate = new okhttp3.logging.HttpLoggingInterceptor(logger::log);
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        // Maps levels by enum name, so the four constants must keep the same names as OkHttp's
        // levels, or valueOf throws.
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}

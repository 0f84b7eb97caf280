/*
 * Runs OkHttp's own cache logic at the application-interceptor level. Each call goes to the
 * internal interceptor through a wrapper chain whose proceed strips the response links before the
 * cache logic sees the result. The wrapper forwards every other chain member unchanged. The
 * timeout variants wrap their result again, so the stripping still applies after a timeout change.
 */
package com.dravitro.lib.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.InternalCache;

/**
 * 交给 OkHttp 自带的 CacheInterceptor（final 类，只能包装）。
 * 作为应用拦截器使用时，下游返回的响应已带有 networkResponse/cacheResponse/priorResponse，
 * OkHttp 的 CacheInterceptor 不接受这样的响应，所以先去掉这些字段再交给它。
 */
public class CacheInterceptor implements Interceptor {

    /**
     * Built on the InternalCache that Cache exposes, so both work on one disk cache.
     */
    private final okhttp3.internal.cache.CacheInterceptor delegate;

    public CacheInterceptor(InternalCache cache) {
        delegate = new okhttp3.internal.cache.CacheInterceptor(cache);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Makes a new wrapper for each call; the wrapper holds no state beyond the chain it wraps.
        return delegate.intercept(new PlainResponseChain(chain));
    }

    private static class PlainResponseChain implements Chain {
        private final Chain chain;

        PlainResponseChain(Chain chain) {
            this.chain = chain;
        }

        @Override
        public Request request() {
            return chain.request();
        }

        @Override
        public Response proceed(Request request) throws IOException {
            // Only the response's links are cleared; status, headers and body stay, so a network
            // result can still be stored and returned.
            return chain.proceed(request).newBuilder()
                    .networkResponse(null)
                    .cacheResponse(null)
                    .priorResponse(null)
                    .build();
        }

        @Override
        public Connection connection() {
            return chain.connection();
        }

        @Override
        public Call call() {
            return chain.call();
        }

        @Override
        public int connectTimeoutMillis() {
            return chain.connectTimeoutMillis();
        }

        @Override
        public Chain withConnectTimeout(int timeout, TimeUnit unit) {
            // Re-wrapping keeps the stripping done in proceed for the chain with the new timeout;
            // returning the bare chain would skip it.
            return new PlainResponseChain(chain.withConnectTimeout(timeout, unit));
        }

        @Override
        public int readTimeoutMillis() {
            return chain.readTimeoutMillis();
        }

        @Override
        public Chain withReadTimeout(int timeout, TimeUnit unit) {
            return new PlainResponseChain(chain.withReadTimeout(timeout, unit));
        }

        @Override
        public int writeTimeoutMillis() {
            return chain.writeTimeoutMillis();
        }

        @Override
        public Chain withWriteTimeout(int timeout, TimeUnit unit) {
            return new PlainResponseChain(chain.withWriteTimeout(timeout, unit));
        }
    }
}

/*
 * Builds an OkHttp disk cache and pulls out its internal InternalCache by reflection, so that
 * CacheInterceptor can be built on the same cache.
 */
package com.dravitro.lib.http;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.internal.cache.InternalCache;

/**
 * 请求缓存：包装 okhttp3.Cache，并取出它的 InternalCache 交给 {@link CacheInterceptor}
 */
public class Cache {

    private final okhttp3.Cache cache;
    public final InternalCache internalCache;

    public Cache(File directory, long maxSize) {
        cache = new okhttp3.Cache(directory, maxSize);
        internalCache = readInternalCache(cache);
    }

    private static InternalCache readInternalCache(okhttp3.Cache cache) {
        // Relies on the bundled OkHttp having a field named internalCache. If it does not,
        // construction fails at once with IllegalStateException.
        try {
            Field field = okhttp3.Cache.class.getDeclaredField("internalCache");
            field.setAccessible(true);
            return (InternalCache) field.get(cache);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("okhttp3.Cache.internalCache not found", e);
        }
    }
}

/*
 * Retrofit converter factory that accepts every type. String replies come back as the raw body
 * text, other types are parsed by fastjson into the declared type, and every request body is
 * serialized to JSON.
 */
package com.dravitro.lib.http.converter.fastjson;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * fastjson 转换：String 类型返回原始文本，其他类型按 JSON 解析
 */
public class FastJsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    private FastJsonConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Compared by identity with String.class, so only an exact String return type gets raw
        // text, as with MainApi's Call<String> methods.
        if (type == String.class) {
            return (Converter<ResponseBody, String>) body -> {
                try {
                    return body.string();
                } finally {
                    // Closed in finally, so the body's connection is released even if reading or
                    // parsing throws.
                    body.close();
                }
            };
        }
        return (Converter<ResponseBody, Object>) body -> {
            try {
                return JSON.parseObject(body.string(), type);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return (Converter<Object, RequestBody>) value -> RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value));
    }
}

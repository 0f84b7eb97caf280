/*
 * Builds the app's HTTP stack: an OkHttpClient with a fixed interceptor chain, TLS based on the
 * system's trusted CAs and 10-second timeouts, wrapped in a Retrofit instance whose callbacks are
 * posted to the main thread. Two lazily created instances are kept, each with its own client and
 * Retrofit but sharing one static disk cache. Callers get service proxies through create(), or get
 * unexecuted okhttp3 Calls from sendGetRequest() and sendPostRequest() that they must execute or
 * enqueue themselves. The static getSslSocketFactory overloads all go through
 * getSslSocketFactoryBase. That method pairs an SSLSocketFactory with the X509TrustManager it was
 * built from, optionally using caller-supplied certificates or a client BKS key.
 */
package com.dravitro.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dravitro.SportApplication;
import com.dravitro.SportConfig;
import com.dravitro.lib.http.AddCookiesInterceptor;
import com.dravitro.lib.http.AppParamsInterceptor;
import com.dravitro.lib.http.Cache;
import com.dravitro.lib.http.CacheInterceptor;
import com.dravitro.lib.http.HttpLoggingInterceptor;
import com.dravitro.lib.http.ReceivedCookiesInterceptor;
import com.dravitro.lib.http.UrlInterceptor;
import com.dravitro.lib.http.converter.fastjson.FastJsonConverterFactory;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.cache.InternalCache;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpUtils {
    /**
     * Instance returned by getInstance(); it is volatile so the double-checked locking below never
     * hands out a partly built object.
     */
    private static volatile HttpUtils instance;
    /**
     * Separate instance returned by getInstance(boolean).
     */
    private static volatile HttpUtils instanceGson;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    // One disk cache for every instance: two caches must not share the directory.
    private static Cache cache = new Cache(FileUtils.getRequestCacheFileDir(SportApplication.getInstance()), 1000 * 1024 * 1024);
    /**
     * Taken from the shared static cache object, so both instances read and write the same
     * entries.
     */
    private InternalCache internalCache = cache.internalCache;

    /**
     * Builds the client first and then wraps it in Retrofit; each instance gets its own
     * OkHttpClient and connection pool.
     */
    private HttpUtils(boolean isGson) {

        //设置日志
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT);
        // BODY level logs headers and full bodies of every request and response passing this point
        // in the chain.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        //设置证书
        SSLParams sslParams = getSslSocketFactory();

        // Application interceptors run in the order added, so each sees the request as changed by
        // the ones before it. Logging comes after the parameter, URL and cookie steps and before
        // the cache step.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new AppParamsInterceptor())
                .addInterceptor(new UrlInterceptor())
                .addInterceptor(new ReceivedCookiesInterceptor(SportApplication.getInstance()))
                .addInterceptor(new AddCookiesInterceptor(SportApplication.getInstance()))
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(new CacheInterceptor(internalCache))
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .authenticator((route, response) -> {
                    L.i("Authenticating for response: " + response);
                    L.i("Challenges: " + response.challenges());
                    // The account is given to the app's own host only.
                    if (!response.request().url().host().equals(Uri.parse(SportConfig.getHost(SportApplication.getInstance())).getHost())) {
                        // Null tells OkHttp not to retry, so the 401 response goes back to the
                        // caller.
                        return null;
                    }
                    String credentials = Credentials.basic("YOUR_USERNAME", "YOUR_PASSWORD");
                    return response.request().newBuilder()
                            .header("Authorization", credentials)
                            .build();
                })
                .connectTimeout(10L, TimeUnit.SECONDS) //设置连接超时时间
                .writeTimeout(10L, TimeUnit.SECONDS)   //设置写入超时时间
                .readTimeout(10L, TimeUnit.SECONDS)    //设置读取超时时间
                .build();
        // Call callbacks run on the main thread, as Retrofit does on a device.
        if (isGson) {
            // Rx-adapted calls are subscribed on the io scheduler, and bodies are converted with
            // FastJson.
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://act.sports.example")
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(okHttpClient)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        } else {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://act.sports.example")
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .client(okHttpClient)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
    }

    /**
     * Both cache accessors return parts of the single static cache, whichever instance they are
     * called on.
     */
    public InternalCache getInternalCache() {
        return internalCache;
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * The unsynchronized check keeps later calls lock-free. The second check inside the lock stops
     * two threads that both saw null from building two instances.
     */
    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils(false);
                }
            }
        }
        return instance;
    }

    /**
     * Only the argument of the call that creates instanceGson is used; every later call returns
     * that object whatever it passes. Both getters lock on the class, so they never build
     * instances at the same time.
     */
    public static HttpUtils getInstance(boolean isGson) {
        if (instanceGson == null) {
            synchronized (HttpUtils.class) {
                if (instanceGson == null) {
                    instanceGson = new HttpUtils(isGson);
                }
            }
        }
        return instanceGson;
    }

    /**
     * Returns a Retrofit proxy bound to this instance's client and base URL.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Builds a GET request without sending it. Keys and values are URI-encoded, and headers are
     * added, not replaced.
     */
    public Call sendGetRequest(String url, Map<String, String> querys, Map<String, String> headers) {
        //构造Request
        StringBuffer sb = new StringBuffer(url);
        // A null or empty query map leaves the URL untouched.
        boolean hasQuerys = querys != null && querys.size() > 0;
        if (hasQuerys) {

            // url 已以问号或(&)结尾时不再添加分隔符
            if (!url.endsWith("?") && !url.endsWith("&")) {
                // 不含问号就加问号
                if (!url.contains("?")) {
                    sb.append("?");
                } else {//  否则 添加(&)符号
                    sb.append("&");
                }
            }
            for (String key : querys.keySet()) {
                sb.append(Uri.encode(key) + "=" + Uri.encode(querys.get(key)));
                sb.append("&");
            }
        }

        // 去掉末尾多余的(&)
        String requestUrl = hasQuerys ? sb.substring(0, sb.length() - 1) : sb.toString();
        Request.Builder getBuilder = new Request.Builder().url(requestUrl);
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                getBuilder.addHeader(key, headers.get(key));
            }
        }

        Request getRequest = getBuilder.build();
        return okHttpClient.newCall(getRequest);
    }

    /**
     * Always sends a form-encoded POST; with null or empty bodys the body is an empty form. The
     * returned Call has not been executed yet.
     */
    public Call sendPostRequest(String url, Map<String, String> bodys, Map<String, String> headers) {
        Request.Builder postBuilder = new Request.Builder()
                .url(url);
        FormBody.Builder body = new FormBody.Builder();
        if (bodys != null && bodys.size() > 0) {
            for (String key : bodys.keySet()) {
                body.add(key, bodys.get(key));
            }
        }

        postBuilder.post(body.build());
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                postBuilder.addHeader(key, headers.get(key));
            }
        }

        Request postRequest = postBuilder
                .build();

        return okHttpClient.newCall(postRequest);

    }

    /**
     * The socket factory together with the trust manager it was built with;
     * OkHttpClient.Builder.sslSocketFactory takes both as a pair.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * https单向认证
     * 按系统信任的CA证书去验证服务端证书
     */
    public static SSLParams getSslSocketFactory() {

        return getSslSocketFactoryBase(null, null, null);

    }

    /**
     * https单向认证
     * 使用自定义的 X509TrustManager 校验服务端证书
     */
    public static SSLParams getSslSocketFactory(X509TrustManager trustManager) {
        return getSslSocketFactoryBase(trustManager, null, null);
    }

    /**
     * https单向认证
     * 用含有服务端公钥的证书校验服务端证书
     */
    public static SSLParams getSslSocketFactory(InputStream... certificates) {
        return getSslSocketFactoryBase(null, null, null, certificates);
    }

    /**
     * https双向认证
     * bksFile 和 password -> 客户端的bks证书，用于向服务端证明身份
     * certificates -> 用含有服务端公钥的证书校验服务端证书
     */
    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        return getSslSocketFactoryBase(null, bksFile, password, certificates);
    }

    /**
     * https双向认证
     * bksFile 和 password -> 客户端的bks证书，用于向服务端证明身份
     * X509TrustManager -> 如果需要自己校验，那么可以自己实现相关校验，如果不需要自己校验，那么传null即可
     */
    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, X509TrustManager trustManager) {
        // No certificates are passed, so the varargs array is empty and only trustManager is used,
        // or the system default when it is null.
        return getSslSocketFactoryBase(trustManager, bksFile, password);
    }


    /**
     * An explicit trustManager wins, then the first X509TrustManager built from certificates, then
     * the system default. Key managers stay null unless both bksFile and password are given and
     * load.
     */
    private static SSLParams getSslSocketFactoryBase(X509TrustManager trustManager, InputStream bksFile, String password, InputStream... certificates) {
        SSLParams sslParams = new SSLParams();
        try {
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            if (trustManager == null) {
                if (trustManagers != null)
                    trustManager = chooseTrustManager(trustManagers);
                else
                    trustManager = systemTrustManager();
            }
            // The context trusts only the single chosen manager.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    // 系统默认的 X509TrustManager（按系统信任的CA证书校验）
    private static X509TrustManager systemTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted CAs.
        trustManagerFactory.init((KeyStore) null);
        return chooseTrustManager(trustManagerFactory.getTrustManagers());
    }


    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        try {
            // A missing file or password means no client certificate.
            if (bksFile == null || password == null)

                return null;

            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(clientKeyStore, password.toCharArray());
            return kmf.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static TrustManager[] prepareTrustManager(InputStream... certificates) {
        try {

            if (certificates == null || certificates.length <= 0) return null;

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // An empty in-memory store; the certificates below are its only entries.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are 0, 1, 2 and so on in argument order, and each stream is closed after
                // it is parsed.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            // A supplied certificate that can't be read fails the setup instead of falling back to
            // the system CAs.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first X509TrustManager in the array, or null when there is none.
     */
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers)
            if (trustManager instanceof X509TrustManager) return (X509TrustManager) trustManager;
        return null;
    }

    public static X509TrustManager UnSafeTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {

            return new X509Certificate[0];
        }
    };

    public static HostnameVerifier UnSafeHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };


}

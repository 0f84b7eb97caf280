/*
 * Fetches three start-up payloads from the platform API through the shared HTTP client and stores
 * what each carries. The version call saves host addresses, the force-update flag and the raw
 * version JSON in preferences. The config call saves the launch ad address, but only after its
 * image has been downloaded. The platform config call saves the customer service address in
 * preferences and puts the country code list into the in-memory cache. Each public method enqueues
 * one asynchronous call, and its reply goes through DataCallback, which passes only the "data"
 * object of a successful reply to that method's onData. The three calls write different keys, so
 * their order does not matter.
 */
package com.dravitro.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravitro.MainApi;
import com.dravitro.SportFactory;
import com.dravitro.constant.Constants;
import com.dravitro.data.AppConfigData;
import com.dravitro.data.AppVersionData;
import com.dravitro.k8.webview.util.SharedPreferencesUtils;
import com.dravitro.model.CountryCodeModel;
import com.dravitro.utils.CacheManager;
import com.dravitro.utils.HttpUtils;
import com.dravitro.utils.JsonUtils;
import com.dravitro.utils.L;
import com.dravitro.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Start-up data from the platform into the settings. Each request runs on its own; a failed one
 * leaves the settings as they were.
 */
public class AppRepository {

    /**
     * Sent as the platform argument of all three requests.
     */
    private static final String PLATFORM = "android";

    /**
     * 版本信息: 各域名, 强制更新, 版本数据(AppUpdateManager 读取)
     */
    public static void getVersion(Context context) {
        // Holding the application context rather than an Activity means the pending callback does
        // not keep a page alive. The fallback covers a context that returns no application
        // context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The request is asynchronous, so this method returns before anything is saved.
        HttpUtils.getInstance().create(MainApi.class).getVersion(PLATFORM).enqueue(new DataCallback("getVersion") {
            @Override
            void onData(JSONObject data) {
                // The data object is serialized again and bound to AppVersionData so its typed
                // getters can be used. The same text is also stored whole below.
                AppVersionData versionData = JSON.parseObject(data.toJSONString(), AppVersionData.class);
                SharedPreferences.Editor editor = appContext.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE).edit();
                // All six hosts go through one editor, so every write that happens is stored
                // together at apply().
                putHost(editor, "current_host", versionData.getCurrent_host());
                putHost(editor, "user_base_url", versionData.getUser_base_url());
                putHost(editor, "bet_base_url", versionData.getBet_base_url());
                putHost(editor, "socketBaseUrl", versionData.getSocketBaseUrl());
                putHost(editor, "agent_host", versionData.getAgent_host());
                putHost(editor, "jms_host", versionData.getJms_host());
                editor.apply();
                SharedPreferencesUtils.saveForce_update(appContext, versionData.isForce_update());
                // The full JSON is kept because AppUpdateManager later parses it again for the
                // version, the flags and the download address.
                SharedPreferencesUtils.saveVersionData(appContext, data.toJSONString());
            }
        });
    }

    /**
     * app 配置: 启动广告图先下载进 Glide 的磁盘缓存, 成功后再保存地址
     */
    public static void appGetConf(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HttpUtils.getInstance().create(MainApi.class).appGetConf(PLATFORM).enqueue(new DataCallback("appGetConf") {
            @Override
            void onData(JSONObject data) {
                AppConfigData configData = JSON.parseObject(data.toJSONString(), AppConfigData.class);
                String cover = configData.getAndroid_cover();
                // An empty cover clears the saved ad address instead of keeping the old one.
                if (StringUtils.isNullOrEmpty(cover)) {
                    //没有广告图
                    SharedPreferencesUtils.saveAdsImg(appContext, "");
                    return;
                }
                // get() blocks until the download finishes, so the work runs on a new thread and
                // the callback thread is not held.
                new Thread(() -> {
                    try {
                        // get() waits for the image file to be cached. Any load failure or
                        // interruption falls into the catch, and the address is then not saved.
                        File file = SportFactory.getImageLoader(appContext).downloadOnly().load(cover).submit().get();
                        L.i("AppRepository appGetConf ads cached:" + file);
                        // Because saving comes after the download, a stored address points at an
                        // image that has been downloaded once.
                        SharedPreferencesUtils.saveAdsImg(appContext, cover);
                    } catch (Exception e) {
                        L.e("AppRepository appGetConf ads download failed:" + e);
                    }
                }).start();
            }
        });
    }

    /**
     * 平台配置: 客服地址, 国家区号
     */
    public static void phpConfigAll(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HttpUtils.getInstance().create(MainApi.class).phpConfigAll(PLATFORM).enqueue(new DataCallback("phpConfigAll") {
            @Override
            void onData(JSONObject data) {
                // A missing or empty customer_service leaves the saved value unchanged.
                String customerService = data.getString("customer_service");
                if (!StringUtils.isNullOrEmpty(customerService)) {
                    appContext.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE).edit()
                            .putString("customer_service", customerService).apply();
                }
                // A missing array, or one the parser returns as null, leaves the cached list
                // untouched. Otherwise the cached list is replaced by a fresh ArrayList copy.
                JSONArray countryCodes = data.getJSONArray("country_codes");
                if (countryCodes != null) {
                    List<CountryCodeModel> list = JsonUtils.parseArray(countryCodes.toJSONString(), CountryCodeModel.class);
                    if (list != null) {
                        CacheManager.INSTANCE.setCountryCodeList(new ArrayList<>(list));
                    }
                }
            }
        });
    }

    /**
     * Hands on the "data" object of a {"msg_code":0,"data":{..}} answer; anything else, or a failed
     * request, changes nothing.
     */
    private abstract static class DataCallback implements Callback<String> {
        /**
         * A label used only in log lines, so the three requests can be told apart.
         */
        private final String name;

        DataCallback(String name) {
            this.name = name;
        }

        abstract void onData(JSONObject data);

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            try {
                // A non-2xx status gives null here. The log below then shows the HTTP code, for
                // example 502.
                JSONObject json = response.isSuccessful() ? JSON.parseObject(response.body()) : null;
                // All three conditions must hold: the body parsed, msg_code is 0 and data is
                // present. getIntValue reads a missing msg_code as 0, so a reply without that
                // field passes the check.
                if (json == null || json.getIntValue("msg_code") != 0 || json.getJSONObject("data") == null) {
                    L.e("AppRepository " + name + " failed:" + (json == null ? response.code() : json.getString("msg")));
                    return;
                }
                onData(json.getJSONObject("data"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable throwable) {
            // Network errors and cancelled calls arrive here and are only logged.
            L.e("AppRepository " + name + " onFailure:" + throwable);
        }
    }

    private static void putHost(SharedPreferences.Editor editor, String key, String value) {
        // An absent value keeps the host already saved.
        if (!StringUtils.isNullOrEmpty(value)) {
            editor.putString(key, value);
        }
    }
}

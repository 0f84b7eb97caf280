/*
 * Reads and writes the launch and update state: the cached splash image path, the H5 bundle
 * version, the last app version, the forced-update flag and the latest version payload. All of it
 * lives in the same private preferences file that SportConfig reads hosts from. Each value has its
 * own key with a getter and a saver. Saves use apply, so they reach disk in the background, while
 * a read right after already returns the new value from memory.
 */
package com.dravitro.k8.webview.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravitro.constant.Constants;

public class SharedPreferencesUtils {

    /**
     * These keys share Constants.FILE_NAME with the host keys that SportConfig reads, so none may
     * reuse one of those names.
     */
    private static final String KEY_ADS_IMG = "ads_img";
    private static final String KEY_H5_VERSION = "h5_version";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_FORCE_UPDATE = "force_update";
    private static final String KEY_VERSION_DATA = "version_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE);
    }

    //启动广告图地址(已缓存)
    public static String getAdsImg(Context context) {
        return getSp(context).getString(KEY_ADS_IMG, "");
    }

    public static void saveAdsImg(Context context, String path) {
        getSp(context).edit().putString(KEY_ADS_IMG, path).apply();
    }

    //h5 版本号
    public static long getH5Version(Context context) {
        // 0 means no H5 version has been stored yet, for example on a first launch.
        return getSp(context).getLong(KEY_H5_VERSION, 0L);
    }

    public static void saveH5Version(Context context, long version) {
        getSp(context).edit().putLong(KEY_H5_VERSION, version).apply();
    }

    //上次启动的 app 版本名
    public static String getAppVersion(Context context) {
        return getSp(context).getString(KEY_APP_VERSION, "");
    }

    public static void saveAppVersion(Context context, String version) {
        getSp(context).edit().putString(KEY_APP_VERSION, version).apply();
    }

    //是否强制更新
    public static boolean getForce_update(Context context) {
        return getSp(context).getBoolean(KEY_FORCE_UPDATE, false);
    }

    public static void saveForce_update(Context context, boolean forceUpdate) {
        getSp(context).edit().putBoolean(KEY_FORCE_UPDATE, forceUpdate).apply();
    }

    //最近一次的版本数据(AppVersionData json)
    public static String getVersionData(Context context) {
        return getSp(context).getString(KEY_VERSION_DATA, "");
    }

    public static void saveVersionData(Context context, String json) {
        getSp(context).edit().putString(KEY_VERSION_DATA, json).apply();
    }
}

/*
 * Reads server addresses and the customer-service entry from the app's private preferences file,
 * with one fixed key per getter, all going through a single lookup. The class also holds
 * process-wide flags as plain static fields. It only reads the addresses; it never writes them.
 */
package com.dravitro;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravitro.constant.Constants;

/**
 * Hosts are read from the saved settings (keys as AppVersionData's fields) on every call; "" when
 * never saved.
 */
public class SportConfig {

    //h5 是否从 files/theoneplus_webapp 加载
    public static boolean loadFile = false;
    //app 是否在前台
    public static boolean isAppInFront = false;
    //网络提示栏是否被手动关闭
    public static boolean isCloseByManual = false;

    private static String languageCode = "";

    /**
     * A null context is replaced by the application. If that is also null, as before onCreate, the
     * result is "", the same as for a key that was never saved.
     */
    private static String get(Context context, String key) {
        if (context == null) {
            context = SportApplication.getInstance();
        }
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(Constants.FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static String getHost(Context context) {
        return get(context, "current_host");
    }

    public static String getUserBaseUrl(Context context) {
        return get(context, "user_base_url");
    }

    public static String getBetBaseUrl(Context context) {
        return get(context, "bet_base_url");
    }

    /**
     * Unlike its neighbours, this key is camel-case, so whatever saves it must use socketBaseUrl
     * exactly.
     */
    public static String getSocketBaseUrl(Context context) {
        return get(context, "socketBaseUrl");
    }

    public static String getAgentUrl(Context context) {
        return get(context, "agent_host");
    }

    public static String getJmsHost(Context context) {
        return get(context, "jms_host");
    }

    public static String getCustomerService(Context context) {
        return get(context, "customer_service");
    }

    public static void setLanguageCode(String code) {
        languageCode = code;
    }
}

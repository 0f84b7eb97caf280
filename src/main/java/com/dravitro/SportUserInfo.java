package com.dravitro;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravitro.constant.Constants;

/**
 * The signed-in user, kept in the Constants.FILE_USER_INFO preferences under the field names.
 * Fields changed by a caller are kept only after saveInstance.
 */
public class SportUserInfo {

    private static SportUserInfo instance;
    // The application the instance was read for; a new application reads the preferences again.
    private Context appContext;

    public String accessToken = "";
    public String userId = "";
    public String userName = "";
    // Base64 of the plain password
    public String password = "";
    public boolean login = false;
    public boolean loginFromRegister = false;
    public int isRemember = 0;
    //账号登录是否记住密码
    public boolean enableSavePwd_name = false;

    private SportUserInfo(Context appContext) {
        this.appContext = appContext;
        SharedPreferences sp = getSp(appContext);
        accessToken = sp.getString("accessToken", "");
        userId = sp.getString("userId", "");
        userName = sp.getString("userName", "");
        password = sp.getString("password", "");
        login = sp.getBoolean("login", false);
        loginFromRegister = sp.getBoolean("loginFromRegister", false);
        isRemember = sp.getInt("isRemember", 0);
        enableSavePwd_name = sp.getBoolean("enableSavePwd_name", false);
    }

    public static synchronized SportUserInfo getInstance(Context context) {
        if (context == null) {
            context = SportApplication.getInstance();
        }
        if (context == null) {
            return instance;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new SportUserInfo(appContext);
        }
        return instance;
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(Constants.FILE_USER_INFO, Context.MODE_PRIVATE);
    }

    public void saveInstance(Context context) {
        getSp(context != null ? context : appContext).edit()
                .putString("accessToken", accessToken)
                .putString("userId", userId)
                .putString("userName", userName)
                .putString("password", password)
                .putBoolean("login", login)
                .putBoolean("loginFromRegister", loginFromRegister)
                .putInt("isRemember", isRemember)
                .putBoolean("enableSavePwd_name", enableSavePwd_name)
                .apply();
    }

    /**
     * Drops the session; the name, the saved password and the remember choices stay for the next
     * login.
     */
    public void loginOut(Context context) {
        accessToken = "";
        userId = "";
        login = false;
        loginFromRegister = false;
        saveInstance(context);
    }
}

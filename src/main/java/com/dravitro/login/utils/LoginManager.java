/*
 * Copies a login or registration response into the shared SportUserInfo, saves it, and tags
 * analytics with the user id. A null context or null data makes the call a no-op.
 */
package com.dravitro.login.utils;

import android.content.Context;

import com.dravitro.SportApplication;
import com.dravitro.SportFactory;
import com.dravitro.SportUserInfo;
import com.dravitro.login.data.LoginUserData;
import com.dravitro.utils.AnalyticsUtils;

public class LoginManager {

    public static void saveUserInfo(Context context, LoginUserData userData, String password, boolean loginFromRegister) {
        if (context == null || userData == null) {
            return;
        }
        SportUserInfo sportUserInfo = SportFactory.getUserInfo(context);
        sportUserInfo.accessToken = userData.getAccess_token();
        sportUserInfo.userId = userData.getUser_id();
        sportUserInfo.userName = userData.getUsername();
        sportUserInfo.login = true;
        sportUserInfo.loginFromRegister = loginFromRegister;
        // The password is kept only while the enableSavePwd_name setting is on. Otherwise an empty
        // string overwrites any saved password.
        sportUserInfo.password = sportUserInfo.enableSavePwd_name ? password : "";
        sportUserInfo.saveInstance(SportApplication.getInstance());
        AnalyticsUtils.setUserId(userData.getUser_id());
    }
}

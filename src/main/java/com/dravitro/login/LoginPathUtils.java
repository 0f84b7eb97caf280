/*
 * Holds the relative paths used by LoginApi's @POST annotations. Interface fields are implicitly
 * static final compile-time constants, which annotation values require.
 */
package com.dravitro.login;

public interface LoginPathUtils {
    String LOGIN_LOGON_NAME = "/platformProxy/login/login";
    String LOGIN_LOGON_PHONE = "/platformProxy/login/verify-login";
    String LOGIN_GET_PASSWORD = "/platformProxy/login/get-password";
    String LOGIN_RESET_PASSWORD = "/platformProxy/login/reset-password";
    String LOGIN_QUICK_REGISTER = "/platformProxy/login/quick-register";
    String LOGIN_REGISTER = "/platformProxy/login/register";
    String LOGIN_CHECK_NAME = "/platformProxy/login/check-username";
    String LOGIN_PHONE_VERIFY_CODE = "/platformProxy/login/phone-verify-code";
    String LOGIN_CHECK_LOGIN = "/platformProxy/login/check-login";
    String LOGIN_GRAPHIC_CODE = "/platformProxy/login/graphic-code";
}

/*
 * Declares the login module's Retrofit endpoints. Each method posts a form-encoded body to a path
 * constant from LoginPathUtils and returns an RxJava Single that wraps the shared BaseResponseV2
 * envelope. The strings in @Field are the parameter names sent to the server. Renaming a Java
 * parameter changes nothing on the wire, but editing an annotation string changes the request. No
 * request is sent until a caller subscribes to the returned Single.
 */
package com.dravitro.login;

import com.dravitro.base.ResponsesData;
import com.dravitro.login.data.GraphicCodeData;
import com.dravitro.login.data.LoginUserData;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {

    //登录接口
    @FormUrlEncoded
    @POST(LoginPathUtils.LOGIN_LOGON_NAME)
    Single<ResponsesData.BaseResponseV2<LoginUserData>> loginName(@Field("login_name") String loginName,
                                                                  @Field("password") String password);

    /**
     * Phone login posts the number, the SMS code and affDomain to the verify-login path. It yields
     * the same LoginUserData envelope as loginName, so the result can be passed straight to
     * LoginManager.saveUserInfo.
     */
    @FormUrlEncoded
    @POST(LoginPathUtils.LOGIN_LOGON_PHONE)
    Single<ResponsesData.BaseResponseV2<LoginUserData>> loginPhone(@Field("mobile_phone") String mobilePhone,
                                                                   @Field("verify_code") String verifyCode,
                                                                   @Field("affDomain") String affDomain);

    //找回密码接口
    @FormUrlEncoded
    @POST(LoginPathUtils.LOGIN_GET_PASSWORD)
    Single<ResponsesData.BaseResponseV2<LoginUserData>> getPassword(@Field("mobile_phone") String mobilePhone,
                                                                    @Field("verify_code") String verifyCode,
                                                                    @Field("type") int type);

    //重置密码
    @FormUrlEncoded
    @POST(LoginPathUtils.LOGIN_RESET_PASSWORD)
    Single<ResponsesData.BaseResponseV2<String>> reSetPassword(@Field("user_id") String user_id,
                                                               @Field("password") String password,
                                                               @Field("repeat_password") String repeat_password);

    //快速注册
    @FormUrlEncoded
    @POST(LoginPathUtils.LOGIN_QUICK_REGISTER)
    Single<ResponsesData.BaseResponseV2<LoginUserData>> quickRegister(@Field("mobile_phone") String mobilePhone,
                                                                      @Field("pwd") String pwd,
                                                                      @Field("verify_code") String verifyCode,
                                                                      @Field("reg_site") String site,
                                                                      @Field("bind_account") String bind_account);

    //用户注册
    @FormUrlEncoded
    @POST(LoginPathUtils.LOGIN_REGISTER)
    Single<ResponsesData.BaseResponseV2<LoginUserData>> register(@Field("login_name") String loginName,
                                                                 @Field("pwd") String pwd,
                                                                 @Field("verify_code") String verifyCode,
                                                                 @Field("reg_site") String site,
                                                                 @Field("bind_account") String bind_account);

    //验证校验账号是否存在
    @FormUrlEncoded
    @POST(LoginPathUtils.LOGIN_CHECK_NAME)
    Single<ResponsesData.BaseResponseV2<String>> checkName(@Field("login_name") String loginName);

    //发送手机验证码
    @FormUrlEncoded
    @POST(LoginPathUtils.LOGIN_PHONE_VERIFY_CODE)
    Single<ResponsesData.BaseResponseV2<String>> sendVerifyCode(@Field("mobile_phone") String mobile,
                                                                @Field("type") int type,
                                                                @Field("sms_path") int sms_path);

    /**
     * Asks for an image verification code for the given platform string. The payload arrives as
     * GraphicCodeData, whose only field is the imagesCode string.
     */
    @FormUrlEncoded
    @POST(LoginPathUtils.LOGIN_GRAPHIC_CODE)
    Single<ResponsesData.BaseResponseV2<GraphicCodeData>> graphicCode(@Field("platform") String platform);
}

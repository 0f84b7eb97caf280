/*
 * Retrofit declarations for user-info POSTs sent as form fields. Two of them return a BaseResponse
 * wrapping a string; the other two return the raw body string and take an access token and a user
 * id.
 */
package com.dravitro.webview;

import com.dravitro.base.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * webview api
 */

public interface WebViewApi {

  /**
   * @param platform android
   * @return userinfo
   */
  @FormUrlEncoded
  @POST(WebViewPathUtils.USERINFO_GET_USER_INFO)
  Call<BaseResponse<String>> userInfo(@Field("platform") String platform);

  /**
   * @param platform platform
   * @return userbaseinfo
   */
  @FormUrlEncoded
  @POST(WebViewPathUtils.USERINFO_BASE_INFO)
  Call<BaseResponse<String>> userBaseInfo(@Field("platform") String platform);


  /**
   * Shares its name with the method above but takes different fields; it posts to
   * WEBVIEW_USER_BASE_INFO, which holds the same path as USERINFO_BASE_INFO.
   */
  @FormUrlEncoded
  @POST(WebViewPathUtils.WEBVIEW_USER_BASE_INFO)
  Call<String> userBaseInfo(@Field("accessToken") String accessToken, @Field("userId") String userId);

  @FormUrlEncoded
  @POST(WebViewPathUtils.WEBVIEW_USER_INFO)
  Call<String> getUserInfo(@Field("accessToken") String accessToken, @Field("userId") String userId);
}

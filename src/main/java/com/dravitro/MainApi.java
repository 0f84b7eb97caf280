package com.dravitro;

import com.dravitro.webview.WebViewPathUtils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * App level requests; every answer is the raw body text.
 */
public interface MainApi {

    //左侧菜单 type 1:所有体育 2:滚球
    @FormUrlEncoded
    @POST("/platformProxy/content/menu")
    Call<String> requestGetMenu(@Field("type") String type);

    //h5 差量更新
    @FormUrlEncoded
    @POST("/platformProxy/app/client-diff")
    Call<String> requestGetClientDiff(@Field("app_id") String appId,
                                      @Field("app_version") String appVersion,
                                      @Field("h5_version") long h5Version,
                                      @Field("platform") String platform,
                                      @Field("is_diff") int isDiff);

    //app 版本及域名
    @FormUrlEncoded
    @POST("/platformProxy/app/version")
    Call<String> getVersion(@Field("platform") String platform);

    //app 配置(启动图)
    @FormUrlEncoded
    @POST("/platformProxy/app/get-conf")
    Call<String> appGetConf(@Field("platform") String platform);

    //平台配置(客服, 国家区号)
    @FormUrlEncoded
    @POST(WebViewPathUtils.all)
    Call<String> phpConfigAll(@Field("platform") String platform);
}

/*
 * Relative endpoint paths, each under /platformProxy, used as Retrofit @POST values. As interface
 * fields they are compile-time constants, which annotation values require.
 */
package com.dravitro.webview;

public interface WebViewPathUtils {

    String WEBVIEW_USER_MESSAGE_COUNT = "/platformProxy/message/user-message-count";

    String WEBVIEW_USER_BASE_INFO = "/platformProxy/user-info/user-base-info";


    /**
     * Same string as USERINFO_GET_USER_INFO, so both names reach one endpoint; the same holds for
     * the two base-info paths.
     */
    String WEBVIEW_USER_INFO = "/platformProxy/user-info/get-user-info";

    String USERINFO_GET_USER_INFO = "/platformProxy/user-info/get-user-info";
    String USERINFO_BASE_INFO = "/platformProxy/user-info/user-base-info";

    /**
     * empty
     */
    String JSON_OBJECT_EMPTY = "{}";

    String get_hot_league = "/platformProxy/theonex/api/mobile/match/get-hot-league";

    String h5_match = "/platformProxy/theonex/api/mobile/match/h5-match";

    String query_sports_list = "/platformProxy/theonex/api/mobile/match/query-sports-list";

    String get_banner = "/platformProxy/theonex/api/mobile/match/get-banner";

    String all = "/platformProxy/config/all";

    String ad_list = "/platformProxy/content/ad-list";

    //滚动消息
    String marquees = "/platformProxy/content/marquees";

    //热门菜单
    String hotbet_list = "/platformProxy/content/hotbet-list";

    //优惠活动列表
    String preferential_activity_list = "/platformProxy/content/preferential-activity-list";

}

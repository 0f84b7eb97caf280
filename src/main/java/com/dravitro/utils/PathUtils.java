/*
 * Holds the proxy path prefixes that StringUtils.getUrl looks for in request urls, the real
 * service paths they map to, and an empty JSON object string.
 */
package com.dravitro.utils;

public interface PathUtils {
    /**
     * 平台接口
     */
    String PROXY_PHP = "/platformProxy";

    /**
     * java后台接口
     */
    //用户服务
    String PROXY_JAVA_USER = "/hallProxy";
    //体育赛事
    String PROXY_JAVA_SPORT = "/hallDataProxy";

    String PATH_JAVA_USER = "/venus-user";
    String PATH_JAVA_SPORT = "/sports-data/v3";

    /**
     * json object格式空字符串
     */
    String JSON_OBJECT_EMPTY = "{}";
}

/*
 * Static string helpers for the app. getUrl turns a proxy-prefixed or relative path into a full
 * address, using base urls from SportConfig. The other methods validate, hash, encode, parse and
 * copy text. The methods are independent, and the only shared state is the compiled phone pattern.
 * Most empty or failing input yields an empty string or Integer.MIN_VALUE instead of an exception,
 * but getKey, isLetterDigit and isPhoneLegal need a non-null argument.
 */
package com.dravitro.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.dravitro.SportApplication;
import com.dravitro.SportConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.regex.Pattern;

public class StringUtils {
    /**是否为空或者为空串*/
    public static boolean isNullOrEmpty(String string){
        // Whitespace-only strings count as empty because of the trim, so "  " returns true.
        return string == null || string.trim().equals("");
    }

    public static String getUrl(Context context, String url){
        if (isNullOrEmpty(url)){
            return "";
        }
        //代理前缀替换为对应的服务地址
        //不为http开头的给带上一段host
        if (url.contains(PathUtils.PROXY_PHP)) {
            int index = url.indexOf(PathUtils.PROXY_PHP);
            url = SportConfig.getUserBaseUrl(SportApplication.getInstance()) + url.substring(index + PathUtils.PROXY_PHP.length());
        }else if (url.contains(PathUtils.PROXY_JAVA_SPORT)) {//体育接口请求
            int index = url.indexOf(PathUtils.PROXY_JAVA_SPORT);
            url = SportConfig.getBetBaseUrl(SportApplication.getInstance()) + PathUtils.PATH_JAVA_SPORT + url.substring(index + PathUtils.PROXY_JAVA_SPORT.length());
        }else  if (url.contains(PathUtils.PROXY_JAVA_USER)) {//用户接口请求
            int index = url.indexOf(PathUtils.PROXY_JAVA_USER);
            url = SportConfig.getBetBaseUrl(SportApplication.getInstance()) + PathUtils.PATH_JAVA_USER + url.substring(index + PathUtils.PROXY_JAVA_USER.length());
        }else if (!url.toLowerCase().startsWith("http")
                && !url.toLowerCase().startsWith("https://")
                && !url.toLowerCase().startsWith("ws://")) {
            url = SportConfig.getHost(SportApplication.getInstance()) + url;
        }
        return url;
    }

    public static String getKey(String url){
        // Equal urls always give the same decimal key; a null url throws a NullPointerException.
        return "" + url.hashCode();
    }

    /**
     * @return 返回时区偏移值取反后的小时数字符串,东八区返回为-8
     */
    public static String getTimeZone (){
        Calendar cal = Calendar.getInstance();
        // The DST offset is added so summer time counts; for UTC+8 the sum is 28,800,000 ms,
        // giving -8. Integer division truncates, so UTC+5:30 yields -5.
        int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        int offsetHour = -offset / (1000 * 60 * 60);
        return offsetHour + "";
    }

    public static String getCountryZipCode(Context context){
        String countryId = context.getResources().getConfiguration().locale.getCountry();
        L.i("StringUtils getCountryZipCode countryZipCode:" + countryId);
        //获取国际区号
        String countryZipCode;

        // The country comes from the current locale and is compared without regard to case; every
        // other country maps to "512", and the chosen value is also stored through
        // SportConfig.setLanguageCode.
        if (countryId.equalsIgnoreCase("en") || countryId.equalsIgnoreCase("us")) {
            countryZipCode = "1";
        } else {
            countryZipCode = "512";
        }
        SportConfig.setLanguageCode(countryZipCode);
        return countryZipCode;
    }

    public static boolean isLetterDigit(String str, int pwdMinLen, int pwdMaxLen) {
        // The bounds are spliced into the pattern, so (6, 16) gives ^[a-z0-9A-Z]{6,16}$; a null
        // str throws.
        String regex = "^[a-z0-9A-Z]{"+pwdMinLen+","+pwdMaxLen+"}$";
        return str.matches(regex);
    }

    /**
     * Compiled once and reused; it accepts exactly 11 digits, one of the listed prefixes followed
     * by eight more digits.
     */
    private static Pattern phonePattern = Pattern
            .compile("^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$");

    public static boolean isPhoneLegal(String str) {
        return phonePattern.matcher(str).matches();
    }

    public static String md5(String str) {
        // 判断str是否为空或者长度为0
        if (TextUtils.isEmpty(str)) {
            //如果是，则返回空
            return "";
        }
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算md5函数
            byte[] bs = md.digest(str.getBytes());
            // 字节数组转换为 十六进制 数
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                // 转换为16进制
                String s = Integer.toHexString(b & 0xff);
                // Pads single-digit bytes, so 0x0a becomes "0a" and the result is always 32 hex
                // characters.
                if (s.length() == 1) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 如果发生了异常，则返回空
        return "";
    }

    /**
     * 编码Base64，返回字符串
     *
     * @param text 原文
     * @return java.lang.String
     */
    public static String encodeBase64(String text) {
        String encodeBase64Str = "";
        if (isNullOrEmpty(text)) {
            return encodeBase64Str;
        }
        //把字节数组转换为字符串
        encodeBase64Str = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        return encodeBase64Str;
    }

    public static String decodeBase64(String text) {
        String decodeBase64Str = "";
        try {
            if (isNullOrEmpty(text)) {
                return decodeBase64Str;
            }
            // 进行Base64解码
            byte[] decodeByte = Base64.decode(text, Base64.DEFAULT);
            // 把解码的字节数组转换为字符串
            decodeBase64Str = new String(decodeByte, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeBase64Str;
    }

    public static int str2Int(String str) {
        // 获取字符串是否为空或者空串
        if (TextUtils.isEmpty(str)) {
            // Integer.MIN_VALUE marks empty or unparseable input, including values beyond int
            // range, so a real "-2147483648" cannot be told apart from a failure.
            return Integer.MIN_VALUE;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Integer.MIN_VALUE;
    }

    public static void copyStr(Context context, String text){
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clipboard contents with text.
        cmb.setText(text);
    }
}

/*
 * A single public static flag, false when the class loads.
 */
package com.dravitro.lib.jpush;

/**
 * 推送示例页的前台标记：为true时自定义消息以本地广播转发
 */
public class MainActivity {

    public static boolean isForeground = false;
}

/*
 * Forwards activity and page lifecycle points to the Flurry SDK. Create and destroy become
 * breadcrumbs. Resume and pause, like page start and end, open and close a timed event named after
 * the activity class or the page.
 */
package com.dravitro.utils;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

/**
 * 统计，交给Flurry；Flurry未初始化时它只打日志
 */
public class AnalyticsUtils {

    public static void onCreate(Activity activity) {
        FlurryAgent.logBreadcrumb(activity.getClass().getSimpleName() + " onCreate");
    }

    public static void onResume(Activity activity) {
        // The timed event is ended only by endTimedEvent with the same name, so the onPause or
        // onPageEnd name must match.
        FlurryAgent.logEvent(activity.getClass().getSimpleName(), true);
    }

    public static void onPause(Activity activity) {
        FlurryAgent.endTimedEvent(activity.getClass().getSimpleName());
    }

    public static void onDestroy(Activity activity) {
        FlurryAgent.logBreadcrumb(activity.getClass().getSimpleName() + " onDestroy");
    }

    public static void onPageStart(String pageName) {
        FlurryAgent.logEvent(pageName, true);
    }

    public static void onPageEnd(String pageName) {
        FlurryAgent.endTimedEvent(pageName);
    }

    public static void setUserId(String userId) {
        FlurryAgent.setUserId(userId);
    }
}

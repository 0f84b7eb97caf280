/*
 * Manages notification access. It creates the push channel once on Android 8+, reports whether the
 * user has notifications on, and opens the system page where they can be turned on. That page is
 * opened for a result with IntentCode.REQUEST_SETTING_NOTIFICATION, so the calling activity can
 * check isNotificationEnabled again when the user returns.
 */
package com.dravitro.android

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.dravitro.constant.IntentCode
import com.dravitro.utils.L

/**
 * Notification permission: the push channel, whether notifications are on, and the settings page
 * to turn them on.
 */
object NotificationCompat {

    /**
     * The channel id is the identity of the channel. The user's choices for the channel stay tied
     * to this id, so a new id produces a separate channel.
     */
    private const val CHANNEL_ID = "push"
    private const val CHANNEL_NAME = "消息通知"

    /**
     * Prepares the channel push notifications use (API 26+). SportMainActivity opens the settings
     * itself on resume while notifications are off.
     */
    fun notificationSetting(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                // Only reached when no channel with this id exists, so repeat calls leave the
                // existing channel untouched.
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }
    }

    fun isNotificationEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun gotoNotificationSetting(activity: Activity) {
        val intent = Intent()
        // Android 8+ has a public action and a package extra. Older releases get the action by its
        // string, with "app_package" and "app_uid" extras instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
        }
        try {
            activity.startActivityForResult(intent, IntentCode.REQUEST_SETTING_NOTIFICATION)
        } catch (e: Exception) {
            L.e("NotificationCompat gotoNotificationSetting failed:$e")
            // 无通知设置页时打开应用详情
            val detail = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            // If even the app details page cannot start, the failure is only printed and no page
            // opens.
            try {
                activity.startActivityForResult(detail, IntentCode.REQUEST_SETTING_NOTIFICATION)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}

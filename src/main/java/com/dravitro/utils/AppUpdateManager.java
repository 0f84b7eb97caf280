/*
 * Reads the version JSON saved by the start-up version request. A dialog is shown only when that
 * JSON holds a download address, has the update or force flag set, and names a version above the
 * installed version name. The dialog's button opens the address through an ACTION_VIEW intent. A
 * forced update gives a dialog that cannot be cancelled and that its button does not close.
 */
package com.dravitro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.dravitro.data.AppVersionData;
import com.dravitro.k8.webview.util.SharedPreferencesUtils;

/**
 * Offers the app version found in the saved version data when it is newer than this one.
 */
public class AppUpdateManager {

    public void update(Activity activity) {
        // A finishing activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String json = SharedPreferencesUtils.getVersionData(activity);
        if (StringUtils.isNullOrEmpty(json)) {
            return;
        }
        AppVersionData versionData;
        try {
            versionData = JSON.parseObject(json, AppVersionData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (versionData == null || StringUtils.isNullOrEmpty(versionData.getZip_url())) {
            return;
        }
        boolean force = versionData.isForce_update();
        // When neither flag is set there is no prompt, whatever the versions are.
        if (!force && !versionData.isIs_update()) {
            return;
        }
        String current = DisplayUtil.getVersion(activity);
        L.i("AppUpdateManager update current:" + current + ",server:" + versionData.getVersion() + ",force:" + force);
        // Only a strictly newer server version prompts. For example, server "1.10" against current
        // "1.9" gives 1 and shows the dialog, while equal versions give 0 and return.
        if (compareVersion(versionData.getVersion(), current) <= 0) {
            return;
        }
        String url = versionData.getZip_url();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + versionData.getVersion() + "\n当前版本：" + current
                        + (force ? "\n当前版本已停止使用，请更新后继续使用" : "\n是否立即更新？"))
                .setCancelable(!force)
                .setPositiveButton("立即更新", null);
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!force);
        dialog.show();
        // Set after show so a forced dialog stays open when the download is opened.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            try {
                // If no app handles the URL, the exception is printed. A normal update's dialog
                // still closes after that.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!force) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part is 0.
     */
    private static int compareVersion(String v1, String v2) {
        // A null version becomes an empty array, so each of its parts compares as 0. For example,
        // "1.2" against "1.2.0" checks 0 against 0 at the third part and returns 0.
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            // Non-digits are stripped before parsing, so "3-beta" reads as 3. A part with no
            // digits, or one too large for an int, becomes 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (Exception e) {
            return 0;
        }
    }
}

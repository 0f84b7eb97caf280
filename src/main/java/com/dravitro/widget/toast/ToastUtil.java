/*
 * Shows a short toast from any thread, posting it to the main looper when needed; a null context
 * or message does nothing.
 */
package com.dravitro.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void showShortMsg(final Context context, final String msg) {
        if (context == null || msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showShortMsg(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The string resource is resolved on the calling thread, before any hop to the main
        // thread.
        showShortMsg(context, context.getString(resId));
    }
}

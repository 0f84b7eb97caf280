/*
 * Keeps at most one loading dialog on screen through the static currentDialog. make closes the
 * previous dialog and builds a new non-cancelable, untitled dialog with a transparent window. show
 * and cancel both run their work on the main thread, posting it there when called from another
 * thread, so currentDialog is only read and written on that thread.
 */
package com.dravitro.widget.loading.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.dravitro.lib.R;

/**
 * 全局唯一的加载框：make(ctx).show() 显示，cancel() 关闭
 */
public class LoadingDialog {

    private static Dialog currentDialog;

    private final Dialog dialog;

    private LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.default_black_view_loading_90);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** 关闭之前的加载框并新建一个 */
    public static LoadingDialog make(Context context) {
        // When called off the main thread, cancel only posts its work, so the old dialog may still
        // be showing when make returns; show dismisses it anyway if it is still current.
        cancel();
        return new LoadingDialog(context);
    }

    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = dialog.getContext();
                // A finishing activity gets no dialog, and currentDialog is left as it was.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (currentDialog != null && currentDialog != dialog) {
                    currentDialog.dismiss();
                }
                currentDialog = dialog;
                dialog.show();
            }
        });
    }

    public static void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (currentDialog != null) {
                    if (currentDialog.isShowing()) {
                        try {
                            currentDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared even when the dialog was already hidden, so a later cancel finds
                    // nothing to do.
                    currentDialog = null;
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}

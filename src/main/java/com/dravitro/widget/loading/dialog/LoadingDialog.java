package com.dravitro.widget.loading.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravitro.utils.DisplayUtil;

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
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dpToPx(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DisplayUtil.dpToPx(context, 8));
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, DisplayUtil.dpToPx(context, 8), 0, 0);
        layout.addView(textView);

        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** 关闭之前的加载框并新建一个 */
    public static LoadingDialog make(Context context) {
        cancel();
        return new LoadingDialog(context);
    }

    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = dialog.getContext();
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

/*
 * A Dialog whose look and behaviour come from a CustomBuildDialogParams filled in through chained
 * setters. The constructor applies the layout, the outside-touch rule, the window background, the
 * animation, the gravity and full width. It then attaches one click handler to each registered
 * view id. A click passes the dialog and the view to the listener and then dismisses if enabled,
 * and back closes only when allowed. Layout and window values are read once at construction. Click
 * and back handling read the params when the event happens, so later setter calls still affect
 * them.
 */
package com.dravitro.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * 按参数构建的对话框：显示指定布局，指定 id 的点击回调给监听，可点击后关闭
 */
public class CustomBuildDialog extends Dialog {

    private final CustomBuildDialogParams params;

    public CustomBuildDialog(Activity activity, CustomBuildDialogParams params) {
        super(activity);
        this.params = params;
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An unset layoutId is 0, which is not a valid layout resource, so setLayoutId has to be
        // called before the dialog is built.
        setContentView(params.layoutId);
        setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            // Zero means unset for the background and the animation, so the window's defaults are
            // kept.
            if (params.backgroundResource != 0) {
                window.setBackgroundDrawableResource(params.backgroundResource);
            }
            if (params.windowAnimations != 0) {
                window.setWindowAnimations(params.windowAnimations);
            }
            window.setGravity(params.gravity);
            // Full screen width, height wrapped to the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        for (int id : params.viewIds) {
            View view = findViewById(id);
            // Ids not found in the layout are skipped without error, so no click is reported for
            // them.
            if (view != null) {
                view.setOnClickListener(this::onViewClick);
            }
        }
    }

    private void onViewClick(View view) {
        if (params.onClickListener != null) {
            // The listener runs before dismiss, so the dialog is still showing when it is called.
            params.onClickListener.onClick(this, view);
        }
        if (params.onClickDismiss) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键是否关闭
        if (params.canceledOnKeyBack) {
            // When back is refused the press is swallowed. Outside touches follow the separate
            // canceledOnTouchOutside flag.
            super.onBackPressed();
        }
    }

    public interface OnClickListener {
        void onClick(Dialog dialog, View view);
    }

    public static class CustomBuildDialogParams {
        private int layoutId;
        /**
         * By default back and outside touches close the dialog, clicks leave it open, and it sits
         * centred.
         */
        private boolean canceledOnKeyBack = true;
        private boolean canceledOnTouchOutside = true;
        private boolean onClickDismiss;
        private int gravity = Gravity.CENTER;
        private int backgroundResource;
        private int windowAnimations;
        /**
         * The unique ids, in the order they were added. Each one gets a click handler in the
         * constructor.
         */
        private final List<Integer> viewIds = new ArrayList<>();
        private OnClickListener onClickListener;

        public CustomBuildDialogParams setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public CustomBuildDialogParams setCanceledOnKeyBack(boolean canceledOnKeyBack) {
            this.canceledOnKeyBack = canceledOnKeyBack;
            return this;
        }

        public CustomBuildDialogParams setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 点击 {@link #setViewIdOnclick(int)} 的 view 后是否关闭对话框
         */
        public CustomBuildDialogParams setOnClickDismiss(boolean onClickDismiss) {
            this.onClickDismiss = onClickDismiss;
            return this;
        }

        public CustomBuildDialogParams setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CustomBuildDialogParams setBackgroundResource(int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        public CustomBuildDialogParams setWindowAnimations(int windowAnimations) {
            this.windowAnimations = windowAnimations;
            return this;
        }

        /**
         * 添加需要回调点击的 view id（可多次调用，重复的 id 只算一次）
         */
        public CustomBuildDialogParams setViewIdOnclick(int viewId) {
            // contains boxes the int and compares by value. Calling this twice with one id
            // registers a single handler.
            if (!viewIds.contains(viewId)) {
                viewIds.add(viewId);
            }
            return this;
        }

        public CustomBuildDialogParams setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }
    }
}

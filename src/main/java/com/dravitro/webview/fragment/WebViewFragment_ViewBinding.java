/*
 * Binds views from a WebViewFragment's view tree into that fragment's fields, in the ButterKnife
 * Unbinder style. The constructor looks up each id under source and throws if a view is missing or
 * has the wrong type. unbind sets the same fields back to null. unbind may run once; a second call
 * finds target already cleared and throws IllegalStateException.
 */
package com.dravitro.webview.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitro.webview.R;

public class WebViewFragment_ViewBinding implements Unbinder {
    private WebViewFragment target;

    @UiThread
    public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
        this.target = target;

        target.tvNetStatus = Utils.findRequiredViewAsType(source, R.id.tv_net_status, "field 'tvNetStatus'", TextView.class);
        target.netStatusTip = Utils.findRequiredViewAsType(source, R.id.net_status_tip, "field 'netStatusTip'", RelativeLayout.class);
        target.ivHiddenNetStatus = Utils.findRequiredViewAsType(source, R.id.iv_hidden_net_status, "field 'ivHiddenNetStatus'", ImageView.class);
        // vPopWindow is bound as a plain View, so no type check is made for it.
        target.vPopWindow = Utils.findRequiredView(source, R.id.v_pop_window, "field 'vPopWindow'");
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so the guard above catches a repeated
        // unbind.
        this.target = null;

        target.tvNetStatus = null;
        target.netStatusTip = null;
        target.ivHiddenNetStatus = null;
        target.vPopWindow = null;
        target.loading = null;
    }
}

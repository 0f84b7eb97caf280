package com.dravitro.webview;

/**
 * ButterKnife's R2 for the web view module: constant ids for the {@code @BindView} annotations in
 * WebViewFragment. The views are bound by WebViewFragment_ViewBinding through R, so these values
 * only need to be distinct.
 */
public final class R2 {

    public static final class id {
        public static final int v_popwindow = 0x7f0b0001;
        public static final int loading = 0x7f0b0002;
        public static final int iv_hidden_net_status = 0x7f0b0003;
        public static final int tv_net_status = 0x7f0b0004;
        public static final int net_status_tip = 0x7f0b0005;
    }
}

package com.dravitro.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LoadingStyle {

    int SHOW_NONE = 0;      // 0 为不显示
    int SHOW_ANIM = 1;      // 1 为旋转动画
    int SHOW_DIALOG = 2;    // 2 为 显示 dialog

    /**
     * SOURCE retention means this only guides lint; any int compiles.
     */
    @IntDef({SHOW_NONE, SHOW_ANIM, SHOW_DIALOG})
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadingState {
    }

}

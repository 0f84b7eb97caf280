/*
 * Declares the steps a page supplies so its setup, event registration and cleanup can be driven
 * from outside.
 */
package com.dravitro.protocol;

import android.view.View;

/**
 * BaseFragment 生命周期中调用的页面步骤
 */
public interface IStartPageFragmentDelegate {

    int getLayoutId();

    void initParams();

    void initActionBar();

    void initView(View view);

    void initData();

    void register(boolean register);

    void recycle();
}

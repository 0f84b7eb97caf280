/*
 * Declares eight page steps an activity supplies. Six return nothing, while userDelegate returns a
 * go-on flag and getLayoutId returns an int.
 */
package com.dravitro.protocol;

/**
 * BaseActivity 在 onCreate 中按顺序调用的页面步骤
 */
public interface IStartPageActivityDelegate {

    /** 返回false时不再继续初始化页面 */
    boolean userDelegate();

    int getLayoutId();

    void initParams();

    void initActionBar();

    void initView();

    void initData();

    void register(boolean register);

    void recycle();
}

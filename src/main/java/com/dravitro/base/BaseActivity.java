/*
 * Base activity that records analytics at each lifecycle step and runs a fixed setup sequence when
 * created. onCreate asks userDelegate first. If it returns true, the layout from getLayoutId is
 * set, then the status bar, parameters, action bar, registration, views and data are set up in
 * that order. onDestroy unregisters and calls recycle. Back presses go first to the most recently
 * attached fragment that implements BackDelegate.
 */
package com.dravitro.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.dravitro.lib.R;
import com.dravitro.protocol.BackDelegate;
import com.dravitro.protocol.IStartPageActivityDelegate;
import com.dravitro.utils.AnalyticsUtils;
import com.dravitro.widget.loading.dialog.LoadingDialog;
import com.dravitro.widget.toast.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity implements IStartPageActivityDelegate {

    private BackDelegate backDelegate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.onCreate(this);
        // Returning false skips the layout and every later setup step; the analytics call above
        // has already run.
        if (!userDelegate()) {
            return;
        }
        setContentView(getLayoutId());
        // Comes after setContentView so the view with R.id.statusBar can be found in the inflated
        // layout.
        initImmersionBar();
        initParams();
        initActionBar();
        register(true);
        initView();
        initData();
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.statusBar).statusBarColor(R.color.transparent).statusBarDarkFont(true).autoStatusBarDarkModeEnable(true).navigationBarDarkIcon(true).keyboardEnable(true)
                .navigationBarColor(R.color.transparent)
                .init();
    }

    @Override
    public void initActionBar() {

    }

    @Override
    public boolean userDelegate() {
        return true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof BackDelegate) {
            // A later BackDelegate fragment replaces an earlier one; only one is kept.
            backDelegate = (BackDelegate) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // A back-handling fragment that has been removed no longer takes back.
        if (backDelegate == null || !((Fragment) backDelegate).isAdded()) {
            // Back presses arrive on the UI thread, where runOnUiThread runs the action at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseActivity.super.onBackPressed();
                }
            });
        } else {
            // onBack returning true means the fragment consumed the press; false falls through to
            // the default back handling.
            if (!backDelegate.onBack()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity.super.onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsUtils.onDestroy(this);
        // Runs even when userDelegate returned false and register(true) never ran.
        register(false);
        recycle();
    }

    protected void showLoadingDialog() {
        LoadingDialog.make(this).show();
    }

    protected void dismissLoadingDialog() {
        LoadingDialog.cancel();
    }

    protected void showToast(String msg, boolean show) {
        if (show)
            ToastUtil.showShortMsg(this, msg);
    }

}

/*
 * Shows a splash screen with a cached ad image and a three-second countdown, then opens
 * SportMainActivity and finishes. attachBaseContext runs InitLaunch first, onCreate clears the
 * static first-launch flag and sets fullscreen, and initView binds the views, starts the countdown
 * and loads the image. userDelegate sends later instances in the same process straight on to the
 * main screen. The timer's finish, a tap on the image and a tap on the countdown all go through
 * nextActivity, which cancels the timer before starting the next screen, so the timer cannot start
 * it again after a tap.
 */
package com.dravitro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravitro.R;
import com.dravitro.SportFactory;
import com.dravitro.base.BaseActivity;
import com.dravitro.init.InitLaunch;
import com.dravitro.k8.webview.util.SharedPreferencesUtils;
import com.dravitro.utils.DisplayUtil;
import com.dravitro.utils.L;

public class LaunchActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG_SCOPE = "scope";
    public static final String TAG_ACTIVITY_ID="activity_id";

    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.tv_time)
    TextView tvTime;

    private CountDownTimer downTimer;

    private boolean imgClick=false;
    /**
     * Static, so it outlives this activity being finished and created again for as long as the
     * process lives; only onCreate clears it.
     */
    private static boolean isFirstApplication =true;

    /**
     * Once an earlier instance has run onCreate in this process, goes straight to the main screen
     * and returns false; on the first run it returns true and the splash is shown.
     */
    @Override
    public boolean userDelegate() {
        if(!isFirstApplication) {//不是第一次启动
            nextActivity(false);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        L.i("LaunchActivity  attachBaseContext newBase:"+newBase);
         // Runs the app's launch setup with the base context as soon as it is attached, which on
         // Android happens before onCreate.
         new InitLaunch().onInit(newBase);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        L.i("LaunchActivity  onAttachFragment:");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.i("LaunchActivity  onAttachedToWindow:");
    }

    @Override
    public void initActionBar() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate runs; the system UI flags below also hide
        // the navigation bar, and sticky immersive mode lets the bars reappear only briefly after
        // a swipe.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        isFirstApplication =false;
        L.i("LaunchActivity 0 getScreenWidth:"+  DisplayUtil.getScreenWidth(this));
        L.i("LaunchActivity 0 getScreenHeight:"+ DisplayUtil.getScreenHeight(this));
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(0);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        L.i("LaunchActivity 1 getScreenWidth:"+  DisplayUtil.getScreenWidth(this));
        L.i("LaunchActivity 1 getScreenHeight:"+ DisplayUtil.getScreenHeight(this));
    }

    @Override
    public void register(boolean register) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_launch;
    }


    @Override
    public void initParams() {

    }
    @Override
    public void initView() {
        // Fills the @BindView fields through LaunchActivity_ViewBinding, so it must run before the
        // listeners below use those fields.
        ButterKnife.bind(this);
        timeLayout.setOnClickListener(this);
        img.setOnClickListener(this);
        //启动广告页
        downTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division plus one rounds the seconds up: at 2999 ms left it shows 2 + 1
                // = "3s", at 1999 ms "2s"; the sum is computed before the string join because +
                // evaluates left to right.
                tvTime.setText(millisUntilFinished / 1000 + 1 + "s");
            }

            @Override
            public void onFinish() {
                tvTime.setText("0s");
                nextActivity(false);
            }
        };
        downTimer.start();
        // The saved ad image is taken only from the loader's cache; launcher_bg shows while
        // loading and stays when nothing is cached or loading fails.
        String path= SharedPreferencesUtils.getAdsImg(this);
        L.i("LaunchActivity initView path："+path);
        SportFactory
                .getImageLoader(this)
                .asBitmap()
                .load(path)
                .onlyRetrieveFromCache(true)
                .error(R.drawable.launcher_bg)
                .placeholder(R.drawable.launcher_bg)
                .centerCrop()
                .override(img.getWidth(),img.getHeight())
                .into(img);
    }

    @Override
    public void initData() {

    }
    @Override
    public void recycle() {
        // The null check and reset make repeated calls harmless, which matters because every exit
        // path calls this through nextActivity.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img:
                imgClick=true;
                nextActivity(true);
                break;
            case R.id.time_layout:
                nextActivity(false);
                break;
        }
    }

    private void nextActivity(boolean isNormal) {
        recycle();
        // The timer is stopped before this point so it cannot start the main screen a second time,
        // and finish() removes the splash so Back does not return to it.
        Intent intent = new Intent(this, SportMainActivity.class);
        startActivity(intent);
        finish();
    }
}

/*
 * Main screen: hosts a WebViewFragment that shows the H5 app, from a local copy when one exists or
 * otherwise from the bundled assets, next to a left drawer menu. initParams keeps the stored H5
 * and app versions current and starts ConnectStateService. initView picks the page URL, adds the
 * fragment and wires the menu, and initData fetches the menu lists for types "1" and "2" into the
 * DataTools singleton. Menu clicks reach the page by posting JsBridgeOpenH5PageEvent on the event
 * bus, and DrawerLayoutEvent opens or closes the drawer. The service runs while the app is in
 * front, tracked through SportConfig.isAppInFront in onResume and onStop.
 */
package com.dravitro.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.flurry.android.FlurryAgent;
import com.gyf.immersionbar.ImmersionBar;
import com.dravitro.MainApi;
import com.dravitro.R;
import com.dravitro.SportConfig;
import com.dravitro.android.NotificationCompat;
import com.dravitro.base.BaseActivity;
import com.dravitro.data.MenuTab2Data;
import com.dravitro.evenbus.DrawerLayoutEvent;
import com.dravitro.evenbus.JsBridgeOpenH5PageEvent;
import com.dravitro.init.DataTools;
import com.dravitro.jpush.JPushReceiver;
import com.dravitro.k8.webview.util.SharedPreferencesUtils;
import com.dravitro.service.ConnectStateService;
import com.dravitro.utils.ActivityUtils;
import com.dravitro.utils.AppUpdateManager;
import com.dravitro.utils.ConnectTest;
import com.dravitro.utils.DisplayUtil;
import com.dravitro.utils.EventBusUtils;
import com.dravitro.utils.FileUtils;
import com.dravitro.utils.H5UpdateManager;
import com.dravitro.utils.HttpUtils;
import com.dravitro.utils.JsonUtils;
import com.dravitro.utils.L;
import com.dravitro.utils.StringUtils;
import com.dravitro.webview.fragment.WebViewFragment;
import com.dravitro.widget.MainMenuLeft;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SportMainActivity extends BaseActivity {

    private MainMenuLeft mml;
    private Intent serviceIntent = null;
    /**
     * Default page; initView replaces it with the local index file when one exists.
     */
    private String url = "file:///android_asset/index.html";
    private WebViewFragment fragment;
    /**
     * Set once the notification settings screen has been opened, so onResume opens it at most once
     * per instance of this activity.
     */
    private boolean notificationSettingOpened;
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("sportMainActivity onCreate  getIntent().getExtras():"+getIntent().getExtras());
        // Hands the launch intent's extras to the push handler with the flag set to true;
        // onNewIntent uses the overload without that flag for later intents.
        JPushReceiver.pushMessageEvent(getIntent().getExtras(),true);
        NotificationCompat.INSTANCE.notificationSetting(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_sport;
    }
    @Override
    public void initParams() {
        // Raises the stored H5 version to at least this constant; a higher stored value is kept.
        if(30000000000002L > SharedPreferencesUtils.getH5Version(this)){
            //保存h5版本号
            SharedPreferencesUtils.saveH5Version( this,30000000000002L);
        }
        //web缓存
        String versionApp = SharedPreferencesUtils.getAppVersion(this);
        String versionName = DisplayUtil.getVersion(this);
        // When the saved app version differs from the running one, for example after an update,
        // the theoneplus_webapp folder is deleted and the new version is saved, so this happens
        // once per version change.
        if (!versionApp.equals(versionName)) { //新版发布，清理缓存
            File fileDir = new File(FileUtils.getFileDir(this), "theoneplus_webapp");
            if(fileDir.exists()) {
                FileUtils.deleteGeneralFile(fileDir.getAbsolutePath());
            }
            SharedPreferencesUtils.saveAppVersion(this, versionName);
        }

        new ConnectTest(this).execute("");

        // onResume also starts the service when the app comes back to the front.
        serviceIntent = new Intent(this, ConnectStateService.class);
        startService(serviceIntent);


    }

    @Override
    public void initActionBar() {

    }

    @Override
    public void initView() {
        // A local index file becomes the page and sets SportConfig.loadFile; otherwise the bundled
        // index.html is shown and the assets are copied into theoneplus_webapp.
        if (FileUtils.getIndexFile(this).exists()) {
            L.i("SportMainActivity initView exits ----------1");
            url = "file://" + FileUtils.getIndexFile(this).getPath();
            SportConfig.loadFile=true;
        } else {
            L.i("SportMainActivity initView exits ----------2");
            SportConfig.loadFile=false;
            url = "file:///android_asset/index.html";
            File file = new File(FileUtils.getFileDir(this), "theoneplus_webapp");
            try {
                // Every top-level asset except index.html is treated as a directory, and only one
                // level below it is copied. Any IOException stops the whole copy and drops what was
                // copied, so the next launch loads the assets again instead of a partial copy.
                String[] files = getAssets().list("");
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String filename : files) {
                    if (!filename.equals("index.html")) {
                        File file2 = new File(file, filename);
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }
                        for (String childName : getAssets().list(filename)) {
                            File file3 = new File(file + "/" + filename, childName);
                            file3.createNewFile();
                            FileUtils.copyInputStreamToFile(getAssets().open(filename + "/" + childName), file3);
                        }
                    } else {
                        File file2 = new File(file, "index.html");
                        FileUtils.copyInputStreamToFile(getAssets().open(filename), file2);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                FileUtils.deleteGeneralFile(file.getAbsolutePath());
            }

        }
        // The fragment is kept in a field so that back presses and activity results can be passed
        // to it.
        fragment = WebViewFragment.newInstance(url);
        ActivityUtils.addFragment(getSupportFragmentManager(), fragment, false, false);
        new AppUpdateManager().update( this);
        new H5UpdateManager().update( this);

        drawerLayout = findViewById(R.id.dlLeft);
        mml = findViewById(R.id.mml);
        mml.setMenuClickListener(new MainMenuLeft.MenuClickListener() {
            @Override
            public void groupItem(int index) {
                // Menu types map to page numbers: LIVE and HOME→1, DISCOUNT→2, ENDING→3, HELP→4.
                // Other types leave the drawer open.
                if(index == DataTools.MENU_HIGHER_LIVE){
                    openLeftLayout(false);
                    EventBusUtils.post(new JsBridgeOpenH5PageEvent("page", 1));
                }else if(index == DataTools.MENU_HIGHER_DISCOUNT){
                    openLeftLayout(false);
                    EventBusUtils.post(new JsBridgeOpenH5PageEvent("page", 2));
                }else if(index == DataTools.MENU_HIGHER_ENDING){
                    openLeftLayout(false);
                    EventBusUtils.post(new JsBridgeOpenH5PageEvent("page", 3));
                }else if(index == DataTools.MENU_HIGHER_HELP){
                    openLeftLayout(false);
                    EventBusUtils.post(new JsBridgeOpenH5PageEvent("page", 4));
                }else if(index == DataTools.MENU_HIGHER_HOME){
                    openLeftLayout(false);
                    EventBusUtils.post(new JsBridgeOpenH5PageEvent("page", 1));
                }
                // While DataTools reports the menu as loading, every group click fetches both
                // menus again.
                if(DataTools.getInstance().isLoadingMenu()){
                    getMenu();
                }
            }

            @Override
            public void childItem(int groupPosition, int childPosition,Object childData) {
                openLeftLayout(false);
                // The rolling group uses the rolling list and the sports group the sports list.
                // These match the count slots that getMenu writes for types "2" and "1", and
                // childPosition indexes straight into those lists.
                if(groupPosition == DataTools.MENU_HIGHER_ROLLING){
                    MenuTab2Data item = DataTools.getInstance().getmMenuListRolling().get(childPosition);
                    EventBusUtils.post(new JsBridgeOpenH5PageEvent("rollBall", item.getId()));
                }else if(groupPosition == DataTools.MENU_HIGHER_SPORTS){
                    MenuTab2Data item = DataTools.getInstance().getmMenuListSports().get(childPosition);
                    EventBusUtils.post(new JsBridgeOpenH5PageEvent("sport", item.getId()));
                }
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                Log.i("sportdev", "onDrawerSlide");
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                Log.i("sportdev", "onDrawerOpened");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Log.i("sportdev", "onDrawerClosed");
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Log.i("sportdev", "onDrawerStateChanged");
            }
        });
    }

    /**
     * Acts only when the drawer's state differs from the request: open=false closes an open
     * drawer, open=true opens a closed one, and any other case does nothing.
     */
    private void openLeftLayout(boolean open) {
        if (drawerLayout.isDrawerOpen(mml) && !open) {
            drawerLayout.closeDrawer(mml);

        } else if (!drawerLayout.isDrawerOpen(mml) && open) {
            drawerLayout.openDrawer(mml);
        }
    }

    @Override
    public void initData() {
        getMenu();
    }

    /**
     * Type "1" fills the sports list and type "2" fills the rolling list. The
     * two requests complete independently, in any order.
     */
    public void getMenu(){
        getMenu("1");
        getMenu("2");
    }

    /**
     * The response's content string is parsed into MenuTab2Data items, and their cnt values are
     * summed: cnt "3" and "5" give "8", which updateMenuCount stores as that group's count.
     */
    private void getMenu(String type){
        HttpUtils.getInstance().create(MainApi.class).requestGetMenu(type).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i("sportdev", "==" + response.isSuccessful());
                try {
                    if (response.isSuccessful()) {
                        JSONObject json = new JSONObject(response.body());
                        String content = json.optString("content");
                        List<MenuTab2Data> list = JsonUtils.parseArray(content, MenuTab2Data.class);
                        // An empty or missing list leaves the stored count and list unchanged.
                        if (list != null && list.size() > 0) {
                            int num =0;
                            for (int i = 0; i < list.size(); i++) {//总数量
                                MenuTab2Data item = list.get(i);
                                num = num + StringUtils.str2Int(item.getCnt());
                            }
                            if("1".equals(type)){ //所有体育类型
                                DataTools.getInstance().updateMenuCount(DataTools.MENU_HIGHER_SPORTS, Integer.toString(num));
                                DataTools.getInstance().setmMenuListSports(list);
                            }else if("2".equals(type)){ //滚球页面
                                DataTools.getInstance().updateMenuCount(DataTools.MENU_HIGHER_ROLLING, Integer.toString(num));
                                DataTools.getInstance().setmMenuListRolling(list);
                            }
                            // Null while initView has not yet found the menu view; the data is
                            // kept in DataTools anyway.
                            if(mml != null){
                                mml.updateHigherAdapter();
                                // The middle panel is filled from the rolling list only until the
                                // menu reports it initialised, so later type "2" responses do not
                                // replace it.
                                if("2".equals(type)&&!mml.isInitMiddle()){
                                    mml.setMiddenData(DataTools.MENU_HIGHER_ROLLING, DataTools.getInstance().getmMenuListRolling());
                                }
                            }
                        }
                        Log.i("sportdev", "==list.size=" + (list == null ? 0 : list.size()));
                    }
                } catch (Exception e) {
                    // Any exception here, such as malformed JSON, is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                try {
                    // Network failures are only logged and not retried here; a later group click
                    // while the menu is loading fetches again.
                    throwable.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts a Flurry session here and ends it in onStop, giving one session per visible
        // period.
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applies the current status bar height as top padding to the menu on every focus change.
        int mStatusHeight = ImmersionBar.getStatusBarHeight(this);
        mml.setImmersionPadding(mStatusHeight);//状态栏填充
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.i("sportMainActivity onNewIntent intent.getExtras():"+intent.getExtras());
        JPushReceiver.pushMessageEvent(intent.getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isAppInFront is shared through SportConfig, and onStop clears it when the app leaves the
        // foreground. The first resume after that restarts the service, rebuilding the intent if
        // initParams has not created it.
        if (!SportConfig.isAppInFront) {
            SportConfig.isAppInFront = true;
            // start service
            if(serviceIntent == null) {
                serviceIntent = new Intent(this, ConnectStateService.class);
            }
            startService(serviceIntent);
        }

      // Opens the notification settings once while notifications stay disabled; coming back
      // without turning them on leaves the user on this screen.
      if(!notificationSettingOpened && !NotificationCompat.INSTANCE.isNotificationEnabled(this)){
          notificationSettingOpened = true;
          NotificationCompat.INSTANCE.gotoNotificationSetting(this);
      }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        // Only when DisplayUtil reports the app as not in the foreground are the flag cleared, the
        // service stopped and isCloseByManual reset.
        if (!DisplayUtil.isAppOnForeground(this)) {
            SportConfig.isAppInFront = false;
            // stop service
            stopService(serviceIntent);
            SportConfig.isCloseByManual = false;
        }
    }

    @Override
    public void recycle() {

    }

    @Override
    public void register(boolean register) {
       // Registers or unregisters this activity with the event bus, which delivers
       // DrawerLayoutEvent to onEvenBus.
       EventBusUtils.register(register, this);
    }

    /**
     * Type 1 opens the drawer, type 2 closes it, and other types are ignored; events are delivered
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenBus(DrawerLayoutEvent event) {
        if(event != null){
            if(event.getType() == 1){
                openLeftLayout(true);
            }else if(event.getType() == 2){
                openLeftLayout(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first, and the activity closes only when the fragment
        // reports it did not handle it.
        if (fragment!= null && fragment.isAdded() && fragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page's file chooser starts from this activity, so its result is handed on to the fragment.
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        StringUtils.getCountryZipCode(this);
    }
}

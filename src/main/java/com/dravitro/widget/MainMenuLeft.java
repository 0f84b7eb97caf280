/*
 * Builds the two-column left menu: a first-level list of groups and a second-level list that is
 * filled per group, with row clicks forwarded to one MenuClickListener. onFinishInflate inflates
 * the layout into this view and wires the customer and logo shortcuts and the version label. The
 * listener is read at click time, so it can be set before or after inflation. Tapping the version
 * label COUNTS times within DURATION milliseconds opens a dialog with version, ping and package
 * details.
 */
package com.dravitro.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitro.R;
import com.dravitro.data.MenuTab2Data;
import com.dravitro.init.DataTools;
import com.dravitro.k8.webview.util.SharedPreferencesUtils;
import com.dravitro.utils.DisplayUtil;

import java.util.List;

public class MainMenuLeft extends LinearLayout {


    private View ll_left;
    private View ll_right;
    private MenuClickListener menuClickListener;

    static final long DURATION = 2000;
    static final int COUNTS = 5;
    /**
     * Holds the uptimes of the last COUNTS taps on the version label, oldest first, and starts as
     * zeros.
     */
    long[] mHits = new long[COUNTS];

    RecyclerView rvMenuHigher;
    RecyclerView rvMenuMidden;
    MenuHigherAdapter higherAdapter;
    MenuMiddenAdapter middenAdapter;
    /**
     * 测试开关 弹框
     */
    private Dialog hideDialog = null;

    private boolean isInitMiddle = false;

    public MainMenuLeft(Context context) {
        super(context);
    }

    public MainMenuLeft(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMenuLeft(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view fields are null until this runs, so setImmersionPadding and setMiddenData must
        // not be called earlier.
        initview();
    }


    private void initview() {

        // With attachToRoot true, the layout is added under this view and inflate returns this
        // view, so the lookups below search the whole menu.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_main_menu_left, this,true);
        ll_left = inflate.findViewById(R.id.ll_left);
        ll_right = inflate.findViewById(R.id.ll_right);
        rvMenuHigher = inflate.findViewById(R.id.rvMenuHigher);
        rvMenuMidden = inflate.findViewById(R.id.rvMenuMidden);
        //客服
        inflate.findViewById(R.id.rlCustomer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null){
                    // Sends a fixed group constant rather than a list position, as the logo
                    // shortcut below does.
                    menuClickListener.groupItem(DataTools.MENU_HIGHER_HELP);
                }
            }
        });

        inflate.findViewById(R.id.img_logo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null){
                    menuClickListener.groupItem(DataTools.MENU_HIGHER_HOME);
                }
            }
        });

        TextView tv_version = inflate.findViewById(R.id.tv_version);
        tv_version.setText("V" + DisplayUtil.getVersion(getContext()));

        /**
         * 连击开关
         */
        tv_version.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 每次点击时，数组向前移动一位
                 */
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                /**
                 * 为数组最后一位赋值
                 */
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                /**
                 * 在DURATION内连续点击COUNTS次就执行
                 */
                if (mHits[0] >= SystemClock.uptimeMillis() - DURATION && mHits.length >= COUNTS) {
                    // Reached when the oldest of the last five taps is no more than 2000 ms old.
                    // For example, taps at 10000, 10400, 10800, 11200 and 11600 pass because 10000
                    // >= 9600. A dialog already showing is closed first, so only one stays open.
                    if (hideDialog != null && hideDialog.isShowing()) {
                        hideDialog.dismiss();
                    }
                    // The ping value is read as a float from the "setting" preferences and shows 0
                    // when it was never stored.
                    SharedPreferences setting = getContext().getSharedPreferences("setting",
                            Context.MODE_PRIVATE);
                    hideDialog = new AlertDialog.Builder(getContext())
                            .setMessage("h5 ver: " + SharedPreferencesUtils.getH5Version(getContext())
                                    + "\napp ver: " + DisplayUtil.getVersion(getContext()) +
                                    "\nagent url: https://m.sports-agent.example"
                                    + "\n網路速度平均: " + setting.getFloat("ping",0) + " ms/s"
                                    + "\nPackage: " + getContext().getPackageName()
                                    + "\nEvn: sportProduce").create();
                    hideDialog.show();
                }
            }
        });

        initData();


    }

    public void setImmersionPadding(int height){
        // setPadding replaces all four sides, so any left, right or bottom padding from the layout
        // is reset to 0 and only the top is set.
        ll_left.setPadding(0, height, 0, 0);
        ll_right.setPadding(0, height, 0, 0);
    }
    /**
     * 初始化
     */
    private void initData() {

        // The first-level adapter takes its list from DataTools, and selection changes are written
        // into the items of that list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvMenuHigher.setLayoutManager(linearLayoutManager);
        higherAdapter = new MenuHigherAdapter(getContext(),DataTools.getInstance().getmMenulist());
        higherAdapter.setItemClickListener(new MenuHigherAdapter.ItemClickListener() {
            @Override
            public void itemClick(int groupPosition) {
                if (menuClickListener != null){
                    // The value arriving as groupPosition is the clicked item's type from
                    // MenuHigherAdapter, not its row index.
                    menuClickListener.groupItem(groupPosition);
                    // Only the rolling and sports groups refill the second-level list. Other groups, or
                    // a missing listener, leave it unchanged.
                    if (groupPosition == DataTools.MENU_HIGHER_ROLLING){
                        setMiddenData(groupPosition, DataTools.getInstance().getmMenuListRolling());
                    }else if (groupPosition == DataTools.MENU_HIGHER_SPORTS){
                        setMiddenData(groupPosition, DataTools.getInstance().getmMenuListSports());
                    }
                }

            }
        });
        rvMenuHigher.setAdapter(higherAdapter);

        LinearLayoutManager midden = new LinearLayoutManager(getContext());
        rvMenuMidden.setLayoutManager(midden);
        // Starts with no list. getItemCount returns 0 for null, so the list stays empty until
        // setMiddenData is called.
        middenAdapter = new MenuMiddenAdapter(getContext(),null);
        // Child clicks pass three values: the group type last given to setMiddenData as
        // parentPosition, the row index, and the item id, which childItem receives boxed as an
        // Object.
        middenAdapter.setItemClickListener(new MenuMiddenAdapter.ItemClickListener() {
            @Override
            public void itemClick(int parentPosition, int position, int id) {
                if (menuClickListener != null){
                    menuClickListener.childItem(parentPosition, position, id);
                }
            }
        });
        rvMenuMidden.setAdapter(middenAdapter);

    }

    /**
     * Rebinds every first-level row, for example after item counts change; does nothing if called
     * before inflation.
     */
    public void updateHigherAdapter(){
        if (higherAdapter != null) {
            higherAdapter.notifyDataSetChanged();
        }
    }

    public boolean isInitMiddle() {
        // Becomes true on the first setMiddenData call once the adapter exists, and is never
        // reset.
        return isInitMiddle;
    }

    public void setMiddenData(int groupPosition, List<MenuTab2Data> data) {
        // Before inflation the call is ignored and isInitMiddle stays false.
        if (middenAdapter != null) {
            isInitMiddle = true;
            middenAdapter.setData(groupPosition,data);
        }
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * 菜单 点击事件
     */
    public interface MenuClickListener{
        /**
         * Receives a group type, either a first-level item's type or a fixed DataTools constant
         * from the shortcuts.
         */
        void groupItem(int groupPosition);
        void childItem(int parentPosition, int position, Object id);
    }
}

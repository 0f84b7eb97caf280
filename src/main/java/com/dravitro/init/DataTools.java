/*
 * Process-wide, lazily created holder of menu data: a fixed first-level tab list built on request,
 * and two second-level lists supplied from outside. getmMenulist builds the first-level list once
 * and then hands out that same list object, so updateMenuCount changes entries callers already
 * hold. updateMenuCount does nothing until getmMenulist has run, because the list starts empty.
 * isLoadingMenu reports whether the two second-level lists are still waiting for data.
 */
package com.dravitro.init;

import com.dravitro.R;
import com.dravitro.data.MenuTab1Data;
import com.dravitro.data.MenuTab2Data;

import java.util.ArrayList;
import java.util.List;

public class DataTools {

    /**
     * Type ids compared with MenuTab1Data.getType in updateMenuCount; of these, createMenuList
     * only uses HOME, ROLLING, SPORTS, DISCOUNT and ENDING.
     */
    public static final int MENU_HIGHER_HOME = 8;

    public static final int MENU_HIGHER_ROLLING = 1;
    public static final int MENU_HIGHER_LIVE = 2;
    public static final int MENU_HIGHER_SPORTS = 3;
    public static final int MENU_HIGHER_REALITY = 4;

    public static final int MENU_HIGHER_DISCOUNT = 5;
    public static final int MENU_HIGHER_ENDING = 6;
    public static final int MENU_HIGHER_HELP = 7;

    private static DataTools dataTools;
    List<MenuTab1Data> mMenulist = new ArrayList<>();
    List<MenuTab2Data> mMenuListRolling = new ArrayList<>();
    List<MenuTab2Data> mMenuListSports = new ArrayList<>();

    /**
     * The first call creates the instance and every later call returns that same instance.
     */
    public static DataTools getInstance(){
        if(dataTools == null){
            dataTools = new DataTools();
        }
        return dataTools;
    }

    public List<MenuTab1Data> getmMenulist() {
        // Returns the cached list when it is non-empty; otherwise createMenuList refills the same
        // list object, so callers always get one shared reference.
        if(mMenulist != null && mMenulist.size() > 0){
            return mMenulist;
        }
        return createMenuList();
    }

    public boolean isLoadingMenu(){
        // True while either second-level list is null or empty; for example, 3 rolling entries and
        // an empty sports list gives true.
        if (mMenuListRolling != null && mMenuListRolling.size() > 0
                && mMenuListSports != null && mMenuListSports.size() > 0) {
            return false;
        }
        return true;
    }

    public List<MenuTab2Data> getmMenuListRolling() {
        return mMenuListRolling;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show up here.
     */
    public void setmMenuListRolling(List<MenuTab2Data> mMenuListRolling) {
        this.mMenuListRolling = mMenuListRolling;
    }

    public List<MenuTab2Data> getmMenuListSports() {
        return mMenuListSports;
    }

    public void setmMenuListSports(List<MenuTab2Data> mMenuListSports) {
        this.mMenuListSports = mMenuListSports;
    }

    public void updateMenuCount(int type,String count){
        // Linear scan that updates only the first entry whose type matches; an unknown type leaves
        // the list unchanged.
        for(int i = 0;i < mMenulist.size();i++){
            MenuTab1Data data = mMenulist.get(i);
            if(data.getType() == type){
                data.setNumber(count);
                break;
            }
        }
    }

    private List<MenuTab1Data> createMenuList(){
        // Clearing first keeps the same list object and prevents duplicate tabs if the list is
        // rebuilt.
        mMenulist.clear();

        MenuTab1Data data = new MenuTab1Data(MENU_HIGHER_HOME,"首页", R.drawable.icon_menu_higher_home, false);
        // Only the rolling entry uses the six-argument constructor, passing an empty string and a
        // second true flag.
        MenuTab1Data data1 = new MenuTab1Data(MENU_HIGHER_ROLLING,"滚球", "", R.drawable.icon_menu_higher_rolling, true,true);
        MenuTab1Data data2 = new MenuTab1Data(MENU_HIGHER_SPORTS,"体育", R.drawable.icon_menu_higher_sports, true);
        MenuTab1Data data3 = new MenuTab1Data(MENU_HIGHER_DISCOUNT,"优惠", R.drawable.icon_menu_higher_discount, false);
        MenuTab1Data data4 = new MenuTab1Data(MENU_HIGHER_ENDING,"赛果", R.drawable.icon_menu_higher_ending, false);

        mMenulist.add(data);//首页
        mMenulist.add(data1);//滚球
        mMenulist.add(data2);//体育
        mMenulist.add(data3);//优惠
        mMenulist.add(data4);//赛果
        return mMenulist;
    }

}

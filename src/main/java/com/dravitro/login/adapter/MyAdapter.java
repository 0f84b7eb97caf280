/*
 * Supplies an IndicatorViewPager with tab labels and page fragments for either the login screen or
 * the register screen, chosen once by the constructor's type. The string array loaded in the
 * constructor sets the page count. getFragmentForPage maps position 0 to the name-based fragment
 * and every other position to the phone-based one. A missing array yields zero pages.
 */
package com.dravitro.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dravitro.login.R;
import com.dravitro.login.fragment.LoginNameFragment;
import com.dravitro.login.fragment.LoginPhoneFragment;
import com.dravitro.login.fragment.LoginRegisterNameFragment;
import com.dravitro.login.fragment.LoginRegisterPhoneFragment;
import com.dravitro.widget.indicator.IndicatorViewPager;

public class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    public static final int LOGIN = 1;
    public static final int REGISTER = 2;

    private String[] titles;
    private LayoutInflater inflate;
    private int type;

    public MyAdapter(FragmentManager fm, Context context, int type) {
        super(fm);
        this.inflate = LayoutInflater.from(context);
        this.type = type;
        // Only LOGIN selects the login tabs. Any other value, not just REGISTER, falls through to
        // the register tabs.
        if (LOGIN == type) {
            titles = context.getResources().getStringArray(R.array.login_tabs);
        } else {
            titles = context.getResources().getStringArray(R.array.login_register_tabs);
        }
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Recycled tab views are reused, and only their label is replaced.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.login_item_register_tab, container, false);
        }

        TextView textView = (TextView) convertView;
        textView.setText(titles[position]);
        return convertView;
    }

    /**
     * A new fragment is built on each call. Positions past 1 would also receive the phone
     * fragment.
     */
    @Override
    public Fragment getFragmentForPage(int position) {
        if (LOGIN == type) {
            return position == 0 ? new LoginNameFragment() : new LoginPhoneFragment();
        } else {
            return position == 0 ? new LoginRegisterNameFragment() : new LoginRegisterPhoneFragment();
        }
    }
}

/*
 * Keeps a FixedIndicatorView tab strip and a ViewPager in step in both directions. The constructor
 * sends tab selection to a smooth page change, and it sends page scroll, selection and idle events
 * back to the strip. setAdapter hands one adapter to both widgets, so the tab count and page count
 * come from the same getCount.
 */
package com.dravitro.widget.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 标签栏与 ViewPager 联动：点击标签切换页面，滑动页面移动选中项
 */
public class IndicatorViewPager {

    private final FixedIndicatorView indicatorView;
    private final ViewPager viewPager;

    public IndicatorViewPager(FixedIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        // Selecting a tab moves the pager with animation, and the pager then reports the new page
        // back through onPageSelected below.
        indicatorView.setOnItemSelectListener((select, preSelect) -> viewPager.setCurrentItem(select, true));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the page index and its 0..1 offset toward the next page are passed on; the
                // pixel offset is dropped.
                indicatorView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滑动停止后对齐到当前页
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    indicatorView.setCurrentItem(viewPager.getCurrentItem());
                }
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        indicatorView.setAdapter(adapter);
        // Aligns the strip to the page the pager already shows once the adapter is attached,
        // without waiting for a scroll or selection event.
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }

    /**
     * 标签视图与页面 Fragment 的适配器
     */
    public static abstract class IndicatorFragmentPagerAdapter extends FragmentPagerAdapter {

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            // With this behaviour only the visible page's fragment reaches RESUMED, and neighbours
            // kept in memory stop at STARTED.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPage(position);
        }
    }
}

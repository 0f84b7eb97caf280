/*
 * A horizontal LinearLayout whose tabs come from a pager adapter, each tab given equal weight. The
 * selection lives in currentItem, while scrollPosition and scrollOffset follow pager movement.
 * setCurrentItem resets both to the chosen item, and onPageScrolled moves them without changing
 * currentItem. updateTabs gives each tab a 0 to 1 share through the transition listener and
 * requests a redraw. dispatchDraw then places the colour bar between the current tab and the next
 * one by the same offset.
 */
package com.dravitro.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dravitro.widget.indicator.slidebar.ColorBar;

/**
 * 等宽排列的标签栏：标签来自适配器，选中标签下方画颜色条
 */
public class FixedIndicatorView extends LinearLayout {

    /**
     * 标签点击
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int select, int preSelect);
    }

    private ColorBar scrollBar;
    private OnTransitionTextListener onTransitionListener;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    // 滑动中的页面位置与偏移（0..1）
    private int scrollPosition;
    private float scrollOffset;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener onTransitionListener) {
        this.onTransitionListener = onTransitionListener;
        // Applying the current shares at once means tabs get their colours without waiting for a
        // scroll.
        updateTabs();
    }

    public void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * 用适配器的标签视图重建标签栏
     */
    public void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        removeAllViews();
        // A null adapter clears all tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // No view is passed for reuse, so each rebuild asks the adapter for fresh tab views.
            View tab = adapter.getViewForTab(i, null, this);
            final int position = i;
            tab.setOnClickListener(v -> {
                // preSelect is read before setCurrentItem overwrites currentItem. Clicking the
                // selected tab, say 2, reports onItemSelected(2, 2).
                int preSelect = currentItem;
                setCurrentItem(position);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(position, preSelect);
                }
            });
            // Width 0 with weight 1 splits the row equally, so 4 tabs in 1080 px get 270 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // After a shorter adapter, an out-of-range selection falls back to the first tab. With no
        // tabs currentItem becomes 0 and no tab is selected.
        if (currentItem >= count) {
            currentItem = 0;
        }
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        scrollPosition = item;
        scrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // setSelected drives any selected-state drawable or colour list on each tab.
            getChildAt(i).setSelected(i == item);
        }
        updateTabs();
    }

    /**
     * 页面滑动时移动颜色条并渐变文字颜色
     */
    public void onPageScrolled(int position, float positionOffset) {
        // currentItem is left alone here, so swiping alone does not change the selection that
        // getCurrentItem reports.
        scrollPosition = position;
        scrollOffset = positionOffset;
        updateTabs();
    }

    private void updateTabs() {
        if (onTransitionListener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                float percent = 0;
                // For example, position 1 with offset 0.3 gives tab 1 a share of 0.7, tab 2 a
                // share of 0.3 and every other tab 0.
                if (i == scrollPosition) {
                    percent = 1 - scrollOffset;
                } else if (i == scrollPosition + 1) {
                    percent = scrollOffset;
                }
                onTransitionListener.onTransition(getChildAt(i), i, percent);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn with no bar, or when the position lies outside the tabs, for example
        // with no tabs at all.
        if (scrollBar == null || scrollPosition < 0 || scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float centerX = (tab.getLeft() + tab.getRight()) / 2f;
        int tabWidth = tab.getWidth();
        if (scrollOffset > 0 && scrollPosition + 1 < getChildCount()) {
            View next = getChildAt(scrollPosition + 1);
            // The centre and the width move linearly toward the next tab. With tabs at 0..270 and
            // 270..540 and offset 0.5, the centre is 135 + (405 − 135) × 0.5 = 270.
            centerX += ((next.getLeft() + next.getRight()) / 2f - centerX) * scrollOffset;
            tabWidth += (int) ((next.getWidth() - tabWidth) * scrollOffset);
        }
        // The bar gets the centre, the bottom inside the padding and the interpolated width.
        scrollBar.draw(canvas, centerX, getHeight() - getPaddingBottom(), tabWidth);
    }
}

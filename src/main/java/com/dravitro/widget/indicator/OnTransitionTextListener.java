/*
 * Colours a tab's text between an unselected and a selected colour by how far the tab is selected,
 * blending each ARGB channel linearly. setColor returns the instance so it can be chained after
 * construction. onTransition finds the text through getTextView and applies blend.
 */
package com.dravitro.widget.indicator;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 标签文字颜色：选中色与未选中色之间按滑动比例渐变
 */
public class OnTransitionTextListener {

    private int selectColor = Color.BLACK;
    private int unSelectColor = Color.GRAY;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /**
     * @param selectPercent 0 为未选中，1 为选中
     */
    public void onTransition(View tabItemView, int position, float selectPercent) {
        TextView textView = getTextView(tabItemView, position);
        if (textView != null) {
            textView.setTextColor(blend(unSelectColor, selectColor, selectPercent));
        }
    }

    /**
     * 标签本身是 TextView 时直接使用，否则取其中的第一个 TextView
     */
    public TextView getTextView(View tabItemView, int position) {
        if (tabItemView instanceof TextView) {
            return (TextView) tabItemView;
        }
        if (tabItemView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabItemView;
            // Only direct children are checked, so a TextView nested deeper inside a child group
            // is not found and that tab keeps its colour.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    return (TextView) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static int blend(int from, int to, float percent) {
        // Clamping to 0..1 keeps every channel between its two endpoints; blending black to white
        // at 0.5 gives 127 per channel, because the int cast truncates 127.5.
        percent = Math.max(0f, Math.min(1f, percent));
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * percent);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * percent);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * percent);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * percent);
        return Color.argb(a, r, g, b);
    }
}

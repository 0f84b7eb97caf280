/*
 * Moves a CoordinatorLayout child vertically in step with an AppBarLayout's offset. The child's
 * starting Y and the bar are captured on the first dependency callback. Each later change adds a
 * share of the child's height plus top to that start, scaled by the bar's Y divided by its total
 * scroll range.
 */
package com.dravitro.login.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class TransferHeaderBehavior extends CoordinatorLayout.Behavior<View> {

    private float mOriginalHeaderY = 0;

    private AppBarLayout appBarLayout;

    public TransferHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    /*
    toolbar滑动过程中会回调这个方法(包括滑动和手指抬起)
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Zero stands for "not yet captured", so a child whose starting Y is really 0 is re-read
        // on each callback.
        if (mOriginalHeaderY == 0) {
            mOriginalHeaderY = child.getY();
        }
        if(appBarLayout == null) {
            appBarLayout = (AppBarLayout) dependency;
        }
        // Example: bar Y of -100 with a scroll range of 200 gives a percent of -0.5. A child 80
        // tall at top 20 then sits 50 px above its start.
        float percent = dependency.getY() / appBarLayout.getTotalScrollRange();

        // 随着AppBarLayout的Y轴变化，按比例移动child的位置
        float distance = mOriginalHeaderY + (child.getHeight() + child.getTop()) * percent;
        child.setY(distance);

        return true;
    }
}

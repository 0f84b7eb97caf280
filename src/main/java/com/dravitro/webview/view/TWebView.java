/*
 * Extends the bridge web view so that horizontal scrolling is pinned to 0 and the base over-scroll
 * handling is skipped. Each constructor calls init, which adds a 1x1 transparent EditText child
 * kept in mFocusDistraction.
 */
package com.dravitro.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class TWebView extends BridgeWebView {

    public Context mContext;
    public EditText mFocusDistraction;

    public TWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public TWebView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        // In the layout editor preview nothing is set up, so mContext and mFocusDistraction stay
        // null there.
        if (isInEditMode())
            return;

        mContext = context;

        //加入到内部焦点干扰器
        mFocusDistraction = new EditText(context);
        mFocusDistraction.setBackgroundResource(android.R.color.transparent);
        addView(mFocusDistraction);
        // The size is set after addView, which gives the child default layout params, so
        // getLayoutParams is not null here.
        mFocusDistraction.getLayoutParams().width = 1;
        mFocusDistraction.getLayoutParams().height = 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Returns false without calling super, so the base View handling, which reports clamping
        // through onOverScrolled, does not run.
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Any requested x is dropped. For example, scrollTo(250, 400) becomes scrollTo(0, 400).
        super.scrollTo(0, y);
    }
}

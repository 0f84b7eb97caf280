// Stand-in for LoopView (com.weigan:loopview, not served by any registry): a simple wheel that
// draws its items, scrolls them by vertical drag or fling and keeps the centred one selected.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;
    /** Scrolled distance in px; item i is centred when offset == i * itemHeight. */
    private float offset;
    private float lastY;
    private float downY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setColor(0xFFAFAFAF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        selectedPaint.setColor(0xFF313131);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
        setBackgroundColor(Color.WHITE);
    }

    /** Replaces the items; the wheel goes back to the first one. */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        scroller.forceFinished(true);
        offset = 0;
        requestLayout();
        invalidate();
    }

    /** Index of the selected item (where a running fling will stop); 0 when there are no items. */
    public int getSelectedItem() {
        float target = scroller.isFinished() ? offset : scroller.getFinalY();
        return clampIndex(Math.round(target / itemHeight));
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private float maxOffset() {
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (itemHeight * 5) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        int selected = clampIndex(Math.round(offset / itemHeight));
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + i * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            Paint paint = i == selected ? selectedPaint : textPaint;
            canvas.drawText(items.get(i), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = downY = y;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is clamped between the first and the last item, so this wheel never
                // wraps around, unlike the library's LoopView, which loops its items by default.
                offset = Math.max(0, Math.min(offset + lastY - y, maxOffset()));
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                boolean tap = Math.abs(y - downY) < touchSlop;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && tap) {
                    // A tap selects the row under the finger.
                    scrollToIndex(clampIndex(Math.round((offset + y - getHeight() / 2f) / itemHeight)));
                    performClick();
                } else if (Math.abs(velocity) > minFling) {
                    scroller.fling(0, Math.round(offset), 0, (int) -velocity, 0, 0, 0, (int) maxOffset());
                    scroller.setFinalY(Math.round(clampIndex(Math.round(scroller.getFinalY() / itemHeight)) * itemHeight));
                } else {
                    scrollToIndex(clampIndex(Math.round(offset / itemHeight)));
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void scrollToIndex(int index) {
        int start = Math.round(offset);
        scroller.startScroll(0, start, 0, Math.round(index * itemHeight) - start, 250);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
        }
    }
}

/*
 * Lets the button be dragged inside its parent and, on release, slide to the parent's left or
 * right edge. onTouchEvent keeps the previous raw touch point in lastX and lastY and sets isDrag
 * once the finger moves. isNotDrag then decides whether the gesture goes on to normal button
 * handling as a click. A press must come first, because the parent's size and the start point are
 * only read on ACTION_DOWN.
 */
package com.dravitro.webview.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatButton;

public class DragFloatActionButton extends AppCompatButton {
    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * parentWidth and parentHeight stay 0 until the first press, so moves before any press are
     * ignored.
     */
    private int lastX, lastY, parentWidth, parentHeight;
    private boolean isDrag;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取到手指处的横坐标和纵坐标
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                isDrag = false;
                // Keeps the parent from taking over the gesture, so moves keep reaching this
                // button.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                ViewGroup parent;
                if (getParent() != null) {
                    parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (parentHeight <= 0 || parentWidth == 0) {
                    isDrag = false;
                    break;
                }
                int dx = x - lastX;
                int dy = y - lastY;
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                // A zero-length move leaves isDrag as it was: a still finger can still count as a
                // click, and a drag that holds still stays a drag.
                if (distance == 0) {
                    break;
                }
                isDrag = true;
                // The finger's offset is added to the current position and then clamped to the
                // parent. For example, parentWidth 1080, width 100 and x2 1200 give 980, the right
                // edge.
                float x2 = getX() + dx;
                float y2 = getY() + dy;
                //设置不能出界
                if (x2 < 0) {
                    x2 = 0;
                } else if (x2 > parentWidth - getWidth()) {
                    x2 = parentWidth - getWidth();
                }
                if (y2 < 0) {
                    y2 = 0;
                } else if (y2 + getHeight() > parentHeight) {
                    y2 = parentHeight - getHeight();
                }
                setX(x2);
                setY(y2);
                lastX = x;
                lastY = y;
                Log.i("aa", "isDrag=" + isDrag + "getX=" + getX() + ";getY=" +
                        getY() + ";parentWidth=" + parentWidth);
                break;
            case MotionEvent.ACTION_UP:
                // Snaps when the gesture was a drag or the button rests away from both edges. The
                // side comes from the raw finger x against half the parent width. For example, a
                // release at 700 in a 1080-wide parent slides right.
                if (!isNotDrag()) {
                    setPressed(false);
                    if (x >= parentWidth / 2) {
                        //靠右吸附
                        animate().setInterpolator(new DecelerateInterpolator())
                                .setDuration(200)
                                .xBy(parentWidth - getWidth() - getX())
                                .start();
                    } else {
                        //靠左吸附
                        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x",
                                getX(), 0);
                        oa.setInterpolator(new DecelerateInterpolator());
                        oa.setDuration(200);
                        oa.start();
                    }
                }
                break;
        }
        // Only an undragged gesture on a button already resting at an edge reaches the base
        // handling and can click. Everything else is consumed here.
        return isNotDrag() ? super.onTouchEvent(event) : true;
    }


    /**
     * True only when no move happened since the press and x is exactly 0 or the right edge,
     * computed from the cached parent width.
     */
    private boolean isNotDrag() {
        return (isDrag == false) &&
                (getX() == 0 || getX() == (parentWidth - getWidth()));
    }
}

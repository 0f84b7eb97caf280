/*
 * Draws a rounded bar of fixed height, with an optional fixed width, centred under a tab. One
 * paint and one rectangle are reused across draws.
 */
package com.dravitro.widget.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 选中标签下方的颜色条（圆角），由 FixedIndicatorView 绘制
 */
public class ColorBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int height;
    private int width;

    public ColorBar(Context context, int color, int height) {
        this.height = height;
        paint.setColor(color);
    }

    /**
     * @param width 颜色条宽度（px），不设置时与标签同宽
     */
    public ColorBar setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 以 centerX 为中心画在 bottom 之上
     *
     * @param tabWidth 当前标签宽度
     */
    public void draw(Canvas canvas, float centerX, float bottom, int tabWidth) {
        // A set width is capped by the tab width, so width 60 under a 40 px tab draws 40 px, and
        // width 0 means full tab width.
        float barWidth = width > 0 ? Math.min(width, tabWidth) : tabWidth;
        rect.set(centerX - barWidth / 2, bottom - height, centerX + barWidth / 2, bottom);
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint);
    }
}

/*
 * Draws a 270-degree stroked arc whose start angle comes from uptime. While the view is drawn it
 * redraws about every 16 ms, which animates the arc without an animator. The indicator name is
 * stored but does not change the drawing.
 */
package com.selvidor.androidsdk.hcsdk.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：一段转动的圆弧，颜色由setIndicatorColor决定
 */
public class LoadingIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Name of the requested indicator; every name is drawn as the same arc.
     */
    private String mIndicatorName;

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke is 4dp, converted to pixels using the screen density.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setIndicator(String name) {
        mIndicatorName = name;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the round-capped stroke inside the view bounds.
        // Example: 500 ms into a second gives a start angle of 180 degrees.
        float inset = mPaint.getStrokeWidth();
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // One turn a second: the arc's start angle follows the clock.
        canvas.drawArc(mRect, SystemClock.uptimeMillis() % 1000 * 0.36f, 270, false, mPaint);
        // Each draw schedules the next frame, so the loop continues for as long as the view keeps
        // drawing.
        postInvalidateDelayed(16);
    }
}

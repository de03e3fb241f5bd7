/*
 * Draws a pie-shaped arc that sweeps clockwise from the top over the view's image while a timer
 * runs. start records the start time, duration and listener, and a timeout of 0 means no timer.
 * Each onDraw recomputes the elapsed time and asks for a redraw of the arc area 30 ms later. When
 * the time has run out it stops the timer and calls onTimeout once. cancel clears the timer and
 * calls onCancel; stop clears it without notifying anyone.
 */
package com.google.android.voicesearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A {@link View} which executes a count-down in the background.
 */
public class CountDownView extends ImageView {
    private static final int MAX_TIMEOUT_MILLIS = 6000;
    private static final char[] COUNT_DOWN_DIGITS = {'0', '1', '2', '3', '4', '5'};

    private RectF mOval = new RectF();
    private Paint mArcPaint = new Paint();
    private Rect mTextBounds = new Rect();
    private Paint mTextPaint = new Paint();

    private long mStartTime;
    private int mTimeoutMillis = 0;
    private TimeoutDialog.TimeoutListener mTimeoutListener;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setColor(0xaaffffff);
        mArcPaint.setAntiAlias(true);

        mTextPaint.setColor(0xffffffff);
        mTextPaint.setAntiAlias(true);
    }

    /**
     * Stops (resets) the current timer.
     */
    void stop() {
        mTimeoutMillis = 0;
    }

    /**
     * Starts a new timer.
     *
     * @param timeoutMillis timeout in milliseconds.
     * @param listener this listener will be called when the timer has
     *        timed out.
     * @see #stop()
     */
    public void start(int timeoutMillis, TimeoutDialog.TimeoutListener listener) {
        // Only records state; nothing here asks for a redraw, so the count-down advances only once
        // onDraw runs.
        mStartTime = SystemClock.elapsedRealtime();
        mTimeoutMillis = timeoutMillis;
        mTimeoutListener = listener;
    }

    /**
     * Cancels the current timer.
     */
    public void cancel() {
        mTimeoutMillis = 0;
        if (mTimeoutListener != null) {
            mTimeoutListener.onCancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int secondToDraw = -1;
        if (mTimeoutMillis > 0) {
            // For 1500 ms elapsed of 6000, secondToDraw is 4 and the arc spans 90 degrees.
            int elapsed = (int) (SystemClock.elapsedRealtime() - mStartTime);
            secondToDraw = (mTimeoutMillis - elapsed) / 1000;
            int degrees = elapsed * 360 / mTimeoutMillis;
            canvas.drawArc(mOval, -90, degrees, true, mArcPaint);
        }
        super.onDraw(canvas);

        // Every draw without a running timer reaches the else branch; onTimeout is called only
        // when a running timer has just expired.
        if (secondToDraw >= 0) {
            postInvalidateDelayed(30, (int) mOval.left,
                    (int) mOval.top, (int) mOval.right, (int) mOval.bottom);
        } else {
            boolean expired = mTimeoutMillis > 0;
            stop();
            if (expired && mTimeoutListener != null) {
                mTimeoutListener.onTimeout();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fits a centered square of side min(w, h): for 200x100 it spans left 50 to 150 and top 0
        // to 100, inset to 51..149 and 1..99, with text size 80.
        mOval = new RectF();
        int minDimen = Math.min(w, h);
        mTextPaint.setTextSize((int) (.8 * minDimen));
        if (w > h) {
            mOval.left = (w - minDimen) / 2;
            mOval.right = mOval.left + minDimen;
            mOval.top = 0;
            mOval.bottom = h;
        } else {
            mOval.left = 0;
            mOval.right = w;
            mOval.top = (h - minDimen) / 2;
            mOval.bottom = mOval.top + minDimen;
        }
        mOval.inset(1, 1);
    }

    @SuppressWarnings("unused")
    private void drawSecond(Canvas canvas, int second) {
        mTextPaint.getTextBounds(COUNT_DOWN_DIGITS, second, 1, mTextBounds);
        int x = (int) (mOval.centerX() - mTextBounds.width() / 2);
        int y = (int) (mOval.centerY() + mTextBounds.height() / 2);
        canvas.drawText(COUNT_DOWN_DIGITS, second, 1, x, y, mTextPaint);
    }
}

/*
 * Animates a short moving line with a fading trail across the middle of the view while started.
 * start() resets a small ring buffer of past x positions and schedules the first redraw. Each
 * onDraw paints one segment per stored position, asks for another redraw 60 ms later, and pushes
 * the next x into the buffer. onSizeChanged sets the step, the start and end x, and the y used by
 * drawing.
 */
package com.google.android.voicesearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DividerSpinner extends ImageView {

    /**
     * Drawing and re-scheduling happen only while this is true, so stop() ends the animation at
     * the next frame.
     */
    private boolean mStarted;

    private Paint mPaint = new Paint();

    private int mStartX;
    private int mPointX;
    private int mEndX;

    private int mPointY;

    private int mIncX;
    /**
     * Segment length: ten density-independent pixels, e.g. 15 px at density 1.5.
     */
    private int mInc;

    /**
     * Ring of the last COLORS.length x positions; mXHistoryPosition is the slot written next,
     * which holds the oldest entry.
     */
    private int[] mXHistory;
    private int mXHistoryPosition;

    private static final int[] COLORS = new int[] {
            0x4000FF00, 0x8000FF00, 0xB000FF00, 0xFF00FF00
    };

    public DividerSpinner(Context c, AttributeSet attrs) {
        super(c, attrs);

        mXHistory = new int[COLORS.length];

        mPaint.setStrokeWidth(2);

        mInc = (int) (c.getResources().getDisplayMetrics().density * 10);
    }

    public void start() {
        mStarted = true;

        mPointX = mStartX;
        for (int i = 0; i < mXHistory.length; ++i) {
            mXHistory[i] = mPointX;
        }
        mXHistoryPosition = 0;
        postInvalidateDelayed(60);
    }

    public void stop() {
        mStarted = false;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        int width = getWidth();

        if (!mStarted || getVisibility() != VISIBLE) return;

        int left = width;
        int right = 0;

        for (int i = 0; i < COLORS.length; ++i) {
            mPaint.setColor(COLORS[i]);

            // i = 0 reads the oldest position and i = 3 the newest, so COLORS[3] paints the latest
            // segment; % 4 wraps because the history has COLORS.length (4) entries.
            int startX = mXHistory[(mXHistoryPosition + i) % 4];
            int endX = startX + mInc;
            left = Math.min(startX, left);
            right = Math.max(endX, right);

            c.drawLine(startX, mPointY, endX, mPointY, mPaint);
        }

        // Invalidates only the span covered by this frame's segments, full height.
        postInvalidateDelayed(60, left, 0, right, getHeight());

        mPointX += mIncX;
        // Wraps to the start once the point reaches the end margin.
        if (mPointX >= mEndX) {
            mPointX = mStartX;
        }
        mXHistory[mXHistoryPosition++] = mPointX;
        if (mXHistoryPosition == mXHistory.length) {
            mXHistoryPosition = 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For w = 500: step 10, start 30, end 470, so the line moves in 10 px steps between 30 and
        // 470 and wraps there.
        mIncX = (int) (w / 50);

        mStartX = (int) (3 * mIncX);
        mEndX = (int) (w - mStartX);

        mPointY = (int) (h / 2);
    }
}

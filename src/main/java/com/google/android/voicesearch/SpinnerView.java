/*
 * Spins the image in 30-degree steps about the view's center and fades it in. start sets the
 * opening alpha and shows the view; each draw while visible schedules the next one 100 ms later.
 */
package com.google.android.voicesearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Simple spinner
 */
public class SpinnerView extends ImageView {

    private int mCount = 0;
    private int mCenterX;
    private int mCenterY;
    private int mAlpha;

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(int initialAlpha) {
        mAlpha = initialAlpha;
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each frame turns 30 degrees further, so the image repeats every 12 frames.
        canvas.rotate(mCount++ * 30, mCenterX, mCenterY);
        Drawable drawable = getDrawable();
        drawable.setAlpha(mAlpha);
        super.onDraw(canvas);
        if (getVisibility() == View.VISIBLE) {
            postInvalidateDelayed(100);
            // Alpha rises 15 per frame and is capped at 255, e.g. 235 becomes 250, then 255.
            if (mAlpha < 240) {
                mAlpha += 15;
            } else if (mAlpha != 255) {
                mAlpha = 255;
            }
        } else {
            // Once hidden, no further redraw is scheduled.
            mAlpha = 0;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mCenterX = w / 2;
        mCenterY = h / 2;
    }
}

package com.google.android.voicesearch.actioneditor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.util.Log;

/**
 * A span that draws a {@link Drawable} 'behind' some characters.
 */
class BackgroundSpan extends ReplacementSpan {
    private static final String TAG = "BackgroundSpan";

    /** Vertical padding to apply during drawing, in pixels. */
    public static final int TOP_PADDING = 5;
    public static final int BOTTOM_PADDING = 5;

    private Drawable mBackgroundDrawable;

    private int mAfterPadding = 0;

    /**
     * Use this Span to draw a {@link Drawable} 'behind' a run of text.
     *
     * @param backgroundDrawable The drawable to draw.  The root-level state of the drawable
     * should be set such that {@link Drawable#getPadding(android.graphics.Rect)} will work.
     */
    public BackgroundSpan(Drawable backgroundDrawable) {
        this.mBackgroundDrawable = backgroundDrawable;
    }

    /** Replaces the background drawable (to reflect state change, for example). */
    public void setBackground(Drawable backgroundDrawable) {
        this.mBackgroundDrawable = backgroundDrawable;
    }

    /** Sets the amount of extra (blank) space to be added after the background. */
    public void setAfterPadding(int afterPadding) {
        this.mAfterPadding = afterPadding;
    }

    /** Gets the amount of extra (blank) space to add after the background. */
    public int getAfterPadding() {
        return mAfterPadding;
    }

    /** {@inheritDoc} */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        if (text == null || start > end) {
            Log.w(TAG, "Unexpected parameters for draw()");
            return;
        }
        // Whitespace-only runs draw neither background nor text.
        if (text.subSequence(start, end).toString().trim().length() == 0) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();

        // Takes off the after padding and one pixel so the background stops short of the blank
        // space getSize reserved.
        int spannedWidth = getSize(paint, text, start, end, paint.getFontMetricsInt()) - 1
                - mAfterPadding;

        Rect bounds = new Rect();
        paint.getTextBounds(text.toString(), start, end, bounds);

        // The box spans from the line top plus padding down to the font's bottom below the
        // baseline plus padding.
        Rect backgroundBox = new Rect(Math.round(x), top + TOP_PADDING,
                (int) x + spannedWidth,
                (int) (fm.bottom + y) + BOTTOM_PADDING);

        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds(backgroundBox);
            mBackgroundDrawable.draw(canvas);
        }

        // Center the text horizontally within the background.
        float xOffset = x + spannedWidth / 2 - bounds.width() / 2;
        canvas.drawText(text.subSequence(start, end).toString(), xOffset, y, paint);
    }

    /** {@inheritDoc} */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        Rect padding = new Rect();

        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.getPadding(padding);
        }

        int width = padding.left + padding.right;

        Rect bounds = new Rect();
        paint.getTextBounds(text.toString(), start, end, bounds);

        return width + bounds.width() + mAfterPadding;
    }

}

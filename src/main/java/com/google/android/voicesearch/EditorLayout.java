package com.google.android.voicesearch;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout of the editor dialog.  It drops its top margin when the
 * available height gets too small, e.g. while the keyboard is up.
 */
public class EditorLayout extends LinearLayout {

    interface Listener {
        void notifyKeyboardState(boolean visible);
        void notifyLayoutChanged();
    }

    private Listener mListener;

    public EditorLayout(Context context) {
        super(context);
    }

    public EditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change re-checks the height, so the top margin follows the keyboard as it
        // opens and closes.
        updateLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListener != null) {
            mListener.notifyLayoutChanged();
        }
    }

    public void updateLayout() {
        Resources resources = getResources();
        // The minimum height must be set before the comparison below, which reads it back through
        // getSuggestedMinimumHeight().
        setMinimumHeight((int) resources.getDimension(R.dimen.bubble_dialog_height));
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        // Below the minimum height the keyboard is assumed to be up, so the
        // top margin is dropped.
        if (getHeight() < getSuggestedMinimumHeight()) {
            params.topMargin = 0;
            if (mListener != null) {
                mListener.notifyKeyboardState(true);
            }
        } else {
            params.topMargin = (int) resources.getDimension(R.dimen.help_dialog_marginTop);
            if (mListener != null) {
                mListener.notifyKeyboardState(false);
            }
        }

        setLayoutParams(params);
        // The parent relayout is posted rather than requested inline, so it runs after the current
        // size-change or layout pass has finished.
        post(new Runnable() {
            @Override
            public void run() {
                getParent().requestLayout();
            }
        });
    }

}

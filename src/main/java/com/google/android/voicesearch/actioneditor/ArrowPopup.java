/*
 * Shows the bubble as a panel window through WindowManager. showAt computes window parameters from
 * the anchor, stores where the arrow tip falls inside the window, and adds or updates the view;
 * dismiss removes it. mShowing records whether the view is attached, and move and refreshLayout
 * use it to choose between a relayout and only storing the anchor. The arrow is painted in the top
 * padding set by the constructor. The two dispatch methods split touches and keys between the
 * content and the outside listener.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A bubble shown in a window of its own below a point of the screen, usually a text selection,
 * with an arrow pointing up at that point. Touches outside its content and keys it does not use
 * go to an {@link OnOutsideEventListener}.
 */
public class ArrowPopup extends FrameLayout {

    public interface OnOutsideEventListener {
        /** The event is in screen coordinates. */
        void onOutsideTouch(ArrowPopup source, MotionEvent event);

        void onUnhandledKeyEvent(ArrowPopup source, KeyEvent event);
    }

    private final WindowManager mWindowManager;
    private final Paint mArrowPaint = new Paint();
    /**
     * The arrow's height and half-width in pixels, 10 dp; at density 2 that is 20 px. The same
     * size is used as the top padding.
     */
    private final int mArrowSize;
    private OnOutsideEventListener mOutsideListener;
    private IBinder mWindowToken;
    private Point mAnchor;
    /**
     * The arrow tip's x inside the window: the anchor x minus the window's left edge. It is off
     * centre when the window has been clamped to the screen.
     */
    private int mArrowX;
    /**
     * True between addView and removeView. It prevents adding the view twice or removing a view
     * that is not attached.
     */
    private boolean mShowing;
    private boolean mArrowEnabled = true;
    private boolean mFilterDpad;
    private boolean mTypingCancels;
    private boolean mOutsideTouchable = true;

    public ArrowPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mArrowSize = (int) (10 * getResources().getDisplayMetrics().density);
        mArrowPaint.setColor(0xffdddddd);
        // Reserves the strip above the content where onDraw paints the arrow.
        setPadding(0, mArrowSize, 0, 0);
        // FrameLayout skips onDraw by default; without this call the arrow would never be drawn.
        setWillNotDraw(false);
    }

    /**
     * Returns the screen point just below the text from start to end, centred on it when it is on
     * one line.
     */
    public static Point getTextSelectionPopupPoint(TextView v, int start, int end) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The screen origin of the text layout, with padding added and scroll removed, so layout
        // coordinates can be added straight onto it.
        int x = location[0] + v.getCompoundPaddingLeft() - v.getScrollX();
        int y = location[1] + v.getCompoundPaddingTop() - v.getScrollY();
        Layout layout = v.getLayout();
        if (layout == null) {
            // Before layout there are no line positions, so the point falls back to the bottom
            // edge of the view.
            return new Point(x, location[1] + v.getHeight());
        }
        int line = layout.getLineForOffset(end);
        float left = layout.getLineForOffset(start) == line
                ? layout.getPrimaryHorizontal(start) : layout.getLineLeft(line);
        float right = layout.getPrimaryHorizontal(end);
        return new Point(x + (int) ((left + right) / 2), y + layout.getLineBottom(line));
    }

    public void setOnOutsideTouchListener(OnOutsideEventListener listener) {
        mOutsideListener = listener;
    }

    public void setWindowToken(IBinder token) {
        mWindowToken = token;
    }

    /** With true, the popup uses the D-pad keys itself; otherwise they are passed on. */
    public void setFilterDpad(boolean filterDpad) {
        mFilterDpad = filterDpad;
    }

    /** With true, a printable key cancels the popup and is passed on. */
    public void setTypingCancels(boolean typingCancels) {
        mTypingCancels = typingCancels;
    }

    /** With true, a touch outside the content cancels the popup. */
    public void setOutsideTouchable(boolean outsideTouchable) {
        mOutsideTouchable = outsideTouchable;
    }

    public void disableArrow() {
        mArrowEnabled = false;
        setPadding(0, 0, 0, 0);
    }

    public void showAt(Point anchor) {
        mAnchor = anchor;
        WindowManager.LayoutParams p =
                createLayoutParams(new Rect(anchor.x, anchor.y, anchor.x, anchor.y));
        // Example: on a 350 px wide screen, an anchor at x 300 and a window 200 wide give p.x 150
        // after clamping, so the tip sits 150 px into the window.
        mArrowX = anchor.x - p.x;
        if (mShowing) {
            mWindowManager.updateViewLayout(this, p);
        } else {
            mWindowManager.addView(this, p);
            mShowing = true;
        }
        invalidate();
    }

    /**
     * While hidden, only the anchor is stored and nothing is shown.
     */
    public void move(Point anchor) {
        if (mShowing) {
            showAt(anchor);
        } else {
            mAnchor = anchor;
        }
    }

    /**
     * Lays the window out again for the last anchor, for example after the content has changed
     * size.
     */
    public void refreshLayout() {
        if (mShowing) {
            showAt(mAnchor);
        }
    }

    public void dismiss() {
        if (mShowing) {
            mShowing = false;
            mWindowManager.removeView(this);
        }
    }

    /** Dismisses the popup because the user left it: back, typing or a touch outside. */
    public void cancel() {
        dismiss();
    }

    public boolean isVisible() {
        return mShowing;
    }

    /**
     * The window lies below the anchor, as wide as the content and as high as the space left
     * below the anchor; the content sits at its top.
     */
    protected WindowManager.LayoutParams createLayoutParams(Rect anchorRect) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        p.token = mWindowToken;
        p.gravity = Gravity.LEFT | Gravity.TOP;
        // The height is the space from the anchor down to the screen bottom, and is 0 when the
        // anchor lies below the screen.
        p.height = Math.max(0, metrics.heightPixels - anchorRect.bottom);
        // The content is measured against at most the screen width and that height, so the window
        // width fits the content.
        measure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.AT_MOST));
        p.width = getMeasuredWidth();
        // Centres the window on the anchor, then keeps it on screen. For example, width 200 and
        // anchor x 50 give 50 - 100 = -100, which is clamped to 0.
        p.x = Math.max(0, Math.min(metrics.widthPixels - p.width,
                anchorRect.centerX() - p.width / 2));
        p.y = anchorRect.bottom;
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mArrowEnabled) {
            Path arrow = new Path();
            arrow.moveTo(mArrowX, 0);
            arrow.lineTo(mArrowX + mArrowSize, mArrowSize);
            arrow.lineTo(mArrowX - mArrowSize, mArrowSize);
            arrow.close();
            canvas.drawPath(arrow, mArrowPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no child, the whole popup counts as content.
        View content = getChildCount() > 0 ? getChildAt(0) : this;
        int x = (int) event.getX();
        int y = (int) event.getY();
        // An ACTION_OUTSIDE event is never treated as inside, whatever its coordinates.
        if (event.getAction() != MotionEvent.ACTION_OUTSIDE && x >= content.getLeft()
                && x < content.getRight() && y >= content.getTop() && y < content.getBottom()) {
            return super.dispatchTouchEvent(event);
        }
        // Only a down or an outside event cancels; the later moves of that gesture just reach the
        // listener.
        if (mOutsideTouchable && (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
            cancel();
        }
        if (mOutsideListener != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // A copy is shifted to screen coordinates for the listener, then recycled, so the
            // original event is left unchanged.
            MotionEvent screenEvent = MotionEvent.obtain(event);
            screenEvent.offsetLocation(location[0], location[1]);
            mOutsideListener.onOutsideTouch(this, screenEvent);
            screenEvent.recycle();
        }
        // Outside touches are reported as consumed even when there is no listener.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_BACK) {
            // Back cancels only on key up, but the down is consumed as well, so nothing else acts
            // on it.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                cancel();
            }
            return true;
        }
        // KEYCODE_DPAD_UP through KEYCODE_DPAD_CENTER are consecutive codes, so this range covers
        // the four directions and the centre key.
        boolean dpad = code >= KeyEvent.KEYCODE_DPAD_UP && code <= KeyEvent.KEYCODE_DPAD_CENTER;
        // A printable key cancels the popup and skips the content, going straight to the listener.
        // Otherwise D-pad keys reach the content only when filtering is on, and any key the
        // content does not handle also goes to the listener.
        if (mTypingCancels && event.isPrintingKey()) {
            cancel();
        } else if ((!dpad || mFilterDpad) && super.dispatchKeyEvent(event)) {
            return true;
        }
        if (mOutsideListener != null) {
            mOutsideListener.onUnhandledKeyEvent(this, event);
        }
        // Every key is reported as consumed, even when neither the content nor a listener used it.
        return true;
    }
}

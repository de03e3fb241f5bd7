package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DragFriendlyScrollView extends ScrollView {

    private static final String TAG = "DragFriendlyScrollView";
    private static final boolean DBG = false;

    /**
     * Angles are measured from the vertical axis. Scrolling needs a move within 20 degrees of
     * vertical, and selecting needs one within 60 degrees of horizontal, i.e. more than 30 degrees
     * from vertical. Moves between 20 and 30 degrees stay undetected.
     */
    private static final float MAX_SCROLL_ANGLE = (float) (Math.PI / 9);
    private static final float MAX_SELECT_ANGLE = (float) (Math.PI / 3);
    /**
     * Kept squared so they compare directly with dx*dx + dy*dy without a square root; this is 70
     * pixels.
     */
    private static final float MIN_MOVE_DISTANCE = (float) 70 * 70;
    /**
     * Compared with distanceSquared divided by seconds. An 80 pixel move in 0.1 s gives 6400 / 0.1
     * = 64000, which exceeds 21025.
     */
    private static final float MIN_SCROLL_SPEED = (float) 145 * 145;

    private static final int SCROLL_MODE_UNDETECTED = 0;
    private static final int SCROLL_MODE_SCROLLING = 1;
    private static final int SCROLL_MODE_NON_SCROLLING = 2;

    private float mDragStartX;
    private float mDragStartY;
    private long mEventStartTime;
    private int mScrollMode;

    public DragFriendlyScrollView(Context context) {
        this(context, null);
    }

    public DragFriendlyScrollView(Context context, AttributeSet attribs) {
        super(context, attribs);
    }

    /*
     * This class detects whether to intercept the motion events or pass them
     * onto the children. Based on the motion velocity, x,y coordinates, the
     * motions are classified into scrolling and non-scrolling gestures.
     * Scrolling gestures are passed onto the ScrollView implementation and non
     * scrolling gestures are passed to the children.
     * 
     * The general logic is as follows - Upon receiving an ACTION_DOWN, the
     * gesture is set to state SCROLL_MODE_UNDETECTED. Based on the changing x,
     * y positions, velocity and time since ACTION_DOWN the next state is set to
     * SCROLL_MODE_SCROLLING or SCROLL_MODE_NON_SCROLLING 1) If state is
     * SCROLL_MODE_SCROLLING then intercept all motion events and pass to
     * ScrollView's implementation 2) If state is SCROLL_MODE_NON_SCROLLING then
     * return false from onInterceptTouchEvent and allow the children of this
     * view to handle the motion events.
     * 3) If state is SCROLL_MODE_UNDETECTED do not intercept the event.
     * 
     * Note: Only handle ACTION_MOVE when you know the gesture's state
     * definitely. onInterceptTouchEvent is called for every MOTION event since
     * your intercept state needs to set to false for subsequent events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super still sees every event so ScrollView keeps tracking the drag, but its result
        // survives only when the gesture is classified as scrolling.
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDragStartX = ev.getX();
            mDragStartY = ev.getY();
            mEventStartTime = ev.getEventTime();
            // Every new ACTION_DOWN resets the classification.
            mScrollMode = SCROLL_MODE_UNDETECTED;
            intercept = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            updateScrollMode(ev);
            switch (mScrollMode) {
                case SCROLL_MODE_UNDETECTED: {
                    intercept = false;
                    break;
                }
                case SCROLL_MODE_SCROLLING: {
                    break;
                }
                case SCROLL_MODE_NON_SCROLLING: {
                    intercept = false;
                    break;
                }
            }
        } else {
            // Up, cancel and all other actions never intercept.
            intercept = false;
        }
        return intercept;
    }

    private void updateScrollMode(MotionEvent ev) {
        // Once classified, the mode stays fixed until the next ACTION_DOWN.
        if (mScrollMode == SCROLL_MODE_UNDETECTED) {
            // compute speed and angle between this and the first event
            final float dx = Math.abs(mDragStartX - ev.getX());
            final float dy = Math.abs(mDragStartY - ev.getY());
            final float distanceSquared = dx * dx + dy * dy;
            final long duration = (ev.getEventTime() - mEventStartTime);

            final float durationInSeconds = duration / (float) 1000;

            // In float division a zero duration gives Infinity, or NaN when there was no movement.
            // NaN fails every comparison below, so the mode stays undetected.
            final float speedSquared = distanceSquared / durationInSeconds;

            // dy of 0 makes dx/dy Infinity and the angle PI/2, i.e. purely horizontal.
            float angle = (float) Math.atan(dx / dy);
            float orthogAngle = (float) (Math.PI / 2) - angle;

            if (angle < MAX_SCROLL_ANGLE && distanceSquared > MIN_MOVE_DISTANCE &&
                    speedSquared > MIN_SCROLL_SPEED) {
                // just scroll
                Log.d(TAG, "touch move  - scrolling");
                mScrollMode = SCROLL_MODE_SCROLLING;
            } else if (orthogAngle < MAX_SELECT_ANGLE && distanceSquared > MIN_MOVE_DISTANCE) {
                Log.d(TAG, "touch move  - selecting");
                mScrollMode = SCROLL_MODE_NON_SCROLLING;
            }
        }
    }
}

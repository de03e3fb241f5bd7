/*
 * Keeps at most one ArrowPopup tracked as shown for a host view, dismissing the previous one when
 * a different popup is shown. Touches outside the popup and unhandled key events are passed on to
 * registered fallthrough views, first come first served. setupPopup must run before a popup is
 * shown so it reports outside events here and uses the host's window token; showPopup does both.
 */
package com.google.android.voicesearch.actioneditor;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PopupManager implements ArrowPopup.OnOutsideEventListener {

    private View mView;
    private ArrowPopup mLastShownPopup;
    private List<View> mOutsideTouchViews = new ArrayList<View>();
    private List<View> mOutsideKeyViews = new ArrayList<View>();

    public PopupManager(View view) {
        mView = view;
    }

    public void addFallthroughTouchView(View view) {
        mOutsideTouchViews.add(view);
    }

    public void removeFallthroughTouchView(View view) {
        mOutsideTouchViews.remove(view);
    }

    public void addFallthroughKeyView(View view) {
        mOutsideKeyViews.add(view);
    }

    public void removeFallthroughKeyView(View view) {
        mOutsideKeyViews.remove(view);
    }

    public void setupPopup(ArrowPopup arrowPopup) {
        arrowPopup.setOnOutsideTouchListener(this);
        arrowPopup.setWindowToken(mView.getWindowToken());
    }

    public void dismissCurrentPopup() {
        if (mLastShownPopup != null) {
            mLastShownPopup.dismiss();
            mLastShownPopup = null;
        }
    }

    public void showPopup(ArrowPopup arrowPopup, Point location) {
        setupPopup(arrowPopup);
        showPopupWithoutSetup(arrowPopup, location);
    }

    public void showPopupWithoutSetup(ArrowPopup arrowPopup, Point location) {
        // Showing the same popup again keeps it open and only calls showAt with the new location.
        if (mLastShownPopup != arrowPopup) {
            dismissCurrentPopup();
        }
        mLastShownPopup = arrowPopup;
        arrowPopup.showAt(location);
    }

    private boolean forwardOutsideEvent(MotionEvent event, View view) {
        boolean acceptedEvent = false;
        // The event is copied and shifted by the view's on-screen position so the view gets local
        // coordinates. The copy is recycled afterward, and the original is left unchanged.
        MotionEvent outsideEvent = MotionEvent.obtain(event);
        int[] viewPosition = new int[2];
        view.getLocationOnScreen(viewPosition);
        outsideEvent.offsetLocation(-viewPosition[0], -viewPosition[1]);
        Rect viewRect = new Rect(0, 0, view.getWidth(), view.getHeight());
        if (viewRect.contains((int) outsideEvent.getX(), (int) outsideEvent.getY())) {
            acceptedEvent = view.dispatchTouchEvent(outsideEvent);
        }
        outsideEvent.recycle();
        return acceptedEvent;
    }

    @Override
    public void onOutsideTouch(ArrowPopup source, MotionEvent event) {
        // Views are tried in registration order, and the first one that accepts the event stops
        // forwarding.
        for (View view : mOutsideTouchViews) {
            if (forwardOutsideEvent(event, view)) {
                return;
            }
        }
    }

    @Override
    public void onUnhandledKeyEvent(ArrowPopup source, KeyEvent keyEvent) {
        for (View view : mOutsideKeyViews) {
            if (view.dispatchKeyEvent(keyEvent)) {
                return;
            }
        }
    }

    public boolean isPopupShowing() {
        // A tracked popup that is no longer on screen counts as not showing.
        return mLastShownPopup != null && mLastShownPopup.isShown();
    }
}

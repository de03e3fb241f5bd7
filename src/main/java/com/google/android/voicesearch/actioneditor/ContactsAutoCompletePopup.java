/*
 * Shows a full-width dropdown of contact suggestions taken from a ContactsAdapter, which
 * setCompletionConstraint filters. beginCompleting stores the anchor and registers a data
 * observer. The popup stays hidden until filtering yields rows; then the ShowListener is notified
 * and the popup manager shows it at the stored anchor. Empty results dismiss it, and endCompleting
 * dismisses it and unregisters the observer.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ContactsAutoCompletePopup extends CorrectionPopup {
    private ContactsUtils.ContactsAdapter mAdapter;
    private PopupManager mPopupManager;
    private ShowListener mListener;

    private DataSetObserver mObserver;

    public ContactsAutoCompletePopup(Context context, PopupManager popupManager, int addressType) {
        super(context);

        mPopupManager = popupManager;
        mAdapter = new ContactsUtils.ContactsAdapter(getContext(), addressType);
        setAdapter(mAdapter);
        mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                int length = mAdapter.getCount();

                // Results while completing and hidden show the popup; no results while visible
                // dismiss it; any other change only relayouts.
                if (length > 0 && mCompleting && !isVisible()) {
                    // Just re-execute show now that we have lists
                    if (mListener != null) {
                        mListener.popupWillShow(ContactsAutoCompletePopup.this);
                    }
                    mPopupManager.showPopupWithoutSetup(ContactsAutoCompletePopup.this,
                            mCompletingPoint);
                } else if (length == 0 && isVisible()) {
                    dismiss();
                } else {
                    refreshLayout();
                }
            }
        };

        setFilterDpad(true);
        setTypingCancels(false);
        disableKeyboard();
    }

    public interface ShowListener {
        public void popupWillShow(ContactsAutoCompletePopup self);
    }

    public void setShowListener(ShowListener listener) {
        mListener = listener;
    }

    @Override
    protected WindowManager.LayoutParams createLayoutParams(Rect buttonRect) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = super.createLayoutParams(buttonRect);
        // Touches outside the popup pass to the windows behind it, so the text field stays usable
        // while suggestions are shown.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.width = metrics.widthPixels;
        return lp;
    }

    private Point mCompletingPoint;
    private boolean mCompleting;

    public void beginCompleting(Point shownPoint) {
        mCompletingPoint = shownPoint;

        mCompleting = true;
        mAdapter.registerDataSetObserver(mObserver);
    }

    public void moveCompleting(Point point) {
        // Keeps the anchor for a later show and moves the popup now.
        mCompletingPoint = point;
        move(mCompletingPoint);
    }

    @Override
    public void dismiss() {
        boolean wasShown = isShown();
        super.dismiss();

        // The adapter's cursor is deactivated only when the popup was on screen before dismissal.
        if (wasShown) {
            Cursor cursor = mAdapter.getCursor();

            if (cursor != null) {
                cursor.deactivate();
            }
        }
    }

    public void endCompleting() {
        dismiss();
        mCompleting = false;
        mAdapter.unregisterDataSetObserver(mObserver);
    }

    public void setCompletionConstraint(String filterStr) {
        // Filtering runs asynchronously; an empty constraint also dismisses a visible popup right
        // away.
        mAdapter.getFilter().filter(filterStr);

        if (filterStr.length() < 1 && isVisible()) {
            dismiss();
        }
    }
}

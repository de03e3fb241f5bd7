package com.google.android.voicesearch;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class MyAutoCompleteTextView extends AutoCompleteTextView {
    interface OnDropDownListener {
        public boolean onShowDropDown();
        public boolean onDismissDropDown();
    }

    private boolean mAutoDismissDropDown = true;
    private boolean mPopupShouldShowOnNextTouch = true;

    private OnDropDownListener mOnDropDownListener;

    public MyAutoCompleteTextView(Context context) {
        super(context);
        positionDropDownView();
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        positionDropDownView();
    }


    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        positionDropDownView();
    }

    private void positionDropDownView() {
        int dropDownOffset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, -9, getResources().getDisplayMetrics());
        setDropDownVerticalOffset(dropDownOffset);
    }

    public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
        mOnDropDownListener = onDropDownListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!mPopupShouldShowOnNextTouch) {
                // the first touch dismisses the popup, the second one
                // shows it.
                dismissDropDown();
            } else {
                // The default implementation of this method only shows
                // the drop down view when there is already focus.
                requestFocusFromTouch();
                showDropDown();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (isPopupShowing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismissDropDown();
            // fall through...
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isPopupShowing() && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // show the list instead of passing the key to the
            // super implementation.
            showDropDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showDropDown() {
        // the next tap should dismiss the drop down.
        mPopupShouldShowOnNextTouch = false;
        if (mOnDropDownListener.onShowDropDown()) {
            super.showDropDown();
        }
    }

    @Override
    public void dismissDropDown() {
        // the next tap should open the drop down
        mPopupShouldShowOnNextTouch = true;
        if (mAutoDismissDropDown && mOnDropDownListener.onDismissDropDown()) {
            super.dismissDropDown();
        }
    }

    /** The results list is filled even with an empty query box. */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    public void setAutoDismissDropDown(boolean autoDismissDropDown) {
        mAutoDismissDropDown = autoDismissDropDown;
    }
}

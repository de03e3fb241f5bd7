package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;

/**
 * Maintains visible keyboard state for the soft and hard keyboards.
 * The tracker offers query methods to determine the current state
 * and also an event to notify if this state changes.
 */
public class KeyboardStateTracker implements Handler.Callback {
    private static final int SOFT_KEYBOARD_VISIBLE = 1;
    private static final int SOFT_KEYBOARD_HIDDEN = 2;

    private KeyboardModeListener mListener;

    // Tracking for soft keyboard visibility.
    private boolean mSoftKeyboardVisible = false;
    private boolean mSoftKeyboardTransition = false;

    // Tracking for hard keyboard visibility.
    private boolean mHardKeyboardVisible = false;

    // Delivers deferred soft keyboard notifications.
    private Handler mHandler = new Handler(this);


    public KeyboardStateTracker(Context context) {
        Configuration config = context.getResources().getConfiguration();
        mHardKeyboardVisible = config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        // The soft keyboard is assumed visible only on a device with no keys and no open hard
        // keyboard.
        mSoftKeyboardVisible = !mHardKeyboardVisible &&
                (config.keyboard == Configuration.KEYBOARD_NOKEYS);
    }

    /**
     * Determines if the soft keyboard is currently visible.
     *
     * @return True if the soft keyboard is visible, false otherwise.
     */
    public boolean isSoftKeyboardVisible() {
      return mSoftKeyboardVisible;
    }

    /**
     * Determines if a hard keyboard is available and visible.
     *
     * @return True if the hard keyboard is visible, false otherwise.
     */
    public boolean isHardKeyboardVisible() {
        return mHardKeyboardVisible;
    }

    /**
     * Returns whether the keyboard is active.
     */
    public boolean isInKeyboardMode() {
        return isSoftKeyboardVisible() || isHardKeyboardVisible();
    }

    private void notifyVisibilityChange() {
        // Any notification ends a pending soft transition, so a queued handler message that
        // arrives later is ignored.
        mSoftKeyboardTransition = false;
        if (mListener != null) {
            mListener.onKeyboardVisibilityChange(this);
        }
    }

    private void notifyTypeChange() {
        mSoftKeyboardTransition = false;
        if (mListener != null) {
            mListener.onKeyboardTypeChange(this);
        }
    }

    public void setKeyboardModeListener(KeyboardModeListener listener) {
        mListener = listener;
    }

    public void setSoftKeyboardVisible(boolean visible) {
        if (mSoftKeyboardVisible != visible) {
            mSoftKeyboardVisible = visible;
            // Flag the pending transition so a hard keyboard change arriving before the message
            // can be reported as a type change.
            mSoftKeyboardTransition = true;

            // The visibility change is notified later from the handler.
            int msg = visible ? SOFT_KEYBOARD_VISIBLE : SOFT_KEYBOARD_HIDDEN;
            // Notified later from the handler so that a hard keyboard event in the same pass can
            // take precedence.
            mHandler.sendEmptyMessage(msg);
        }
    }

    public void setHardKeyboardVisible(boolean visible) {
        if (mHardKeyboardVisible != visible) {
            mHardKeyboardVisible = visible;
            // A pending soft change going the opposite way to the hard keyboard means the user
            // switched keyboard type, not visibility.
            if (mSoftKeyboardTransition && (mSoftKeyboardVisible != mHardKeyboardVisible)) {
                // A soft keyboard transition is pending and the hard keyboard visibility differs
                // from it, so consider the keyboard type changed.
                notifyTypeChange();
            } else {
                // Otherwise notify the visibility has changed.
                notifyVisibilityChange();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SOFT_KEYBOARD_VISIBLE:
                // Notify only if the transition to visible is still pending.
                if (mSoftKeyboardTransition && mSoftKeyboardVisible) {
                    notifyVisibilityChange();
                }
                return true;
            case SOFT_KEYBOARD_HIDDEN:
                // Notify only if the transition to hidden is still pending.
                if (mSoftKeyboardTransition && !mSoftKeyboardVisible) {
                    notifyVisibilityChange();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Listener interface implemented to receive notifications when the
     * keyboard visibility or the keyboard type changes.
     */
    public interface KeyboardModeListener {

      /**
       * Called when the keyboard (and possible hard keyboard) changes in
       * visibility.
       */
      void onKeyboardVisibilityChange(KeyboardStateTracker tracker);

      /**
       * Called when the keyboard changes between hard and soft keyboards.
       */
      void onKeyboardTypeChange(KeyboardStateTracker tracker);
    }
}

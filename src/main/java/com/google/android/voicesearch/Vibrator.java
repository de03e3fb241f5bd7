package com.google.android.voicesearch;

import android.content.Context;
import android.view.View;

/**
 * Wrapper for the system vibrator.
 */
public class Vibrator {

    private android.os.Vibrator mVibrator;

    public Vibrator(Context context) {
        mVibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Vibrates using the provided view to post the call on the
     * UI thread.
     */
    public void vibrate(View view) {
        // When there is no vibrator service this does nothing.
        if (mVibrator != null) {
            view.post(mVibratorRunnable);
        }
    }

    private Runnable mVibratorRunnable = new Runnable() {
        public void run() {
            // The pattern is 0 ms delay, 16 ms on, 32 ms off, then 32 ms on. The -1 means it plays
            // once without repeating.
            mVibrator.vibrate(new long[]{0, 16, 32, 32}, -1);
        }
    };
}

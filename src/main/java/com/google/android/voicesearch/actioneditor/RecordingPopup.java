/*
 * Shows the inline recording state as a popup with a message, one of three visuals (sound level
 * indicator, spinner or image) and a cancel button. The state methods switch between recording,
 * working and error, and setLevel feeds sound levels to the indicator. Cancelling, by the button
 * or by the back key, is reported to the one listener. When the layout computed by the parent
 * popup is too short, the popup drops its arrow and shows as a centred square.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.SpinnerView;

/**
 * A popup that displays the inline recording UI.
 */
public class RecordingPopup extends ArrowPopup {
    /**
     * Receives cancel callbacks; while it is null, neither the button nor the back key reports
     * anything.
     */
    private Listener mListener;
    private Button mCancel;
    private TextView mText;
    private SpinnerView mSpinner;
    private SoundIndicator mIndicator;
    private ImageView mImage;

    /**
     * Listener for canceling the popup.
     */
    public static interface Listener {
        /** Executed when the user cancel's the popup. */
        public void onCancel(RecordingPopup popup);
    }

    public RecordingPopup(Context context) {
        this(context, null);
    }

    public RecordingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.recording_popup, this, true);
        mText = (TextView) findViewById(R.id.recording_popup_text);
        mSpinner = (SpinnerView) findViewById(R.id.recording_popup_progress);
        mIndicator = (SoundIndicator) findViewById(R.id.recording_popup_indicator);
        mImage = (ImageView) findViewById(R.id.recording_popup_image);
        mCancel = (Button) findViewById(R.id.recording_popup_cancel);
        // The popup is dismissed only when a listener exists, so with no listener a click on the
        // button leaves the popup open.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel(RecordingPopup.this);
                    dismiss();
                }
            }
        });

        setOutsideTouchable(false);
    }

    /**
     * Adjusts the layout params to show detached from the anchor when the
     * popup height is below the recording popup size.
     */
    @Override
    protected WindowManager.LayoutParams createLayoutParams(Rect anchorRect) {
        WindowManager.LayoutParams p = super.createLayoutParams(anchorRect);

        // Swap to detached layout when the popup's height is below a certain threshold.
        final int DETACHED_MODE_HEIGHT_THRESHOLD = (int) getContext().getResources().getDimension(
                R.dimen.recording_popup_size);
        // For example, with a size of 200 px and a computed height of 120, the popup becomes a 200
        // by 200 window centred on screen with no arrow, and its offsets are reset to zero so it
        // no longer follows the anchor.
        if (p.height < DETACHED_MODE_HEIGHT_THRESHOLD) {
            disableArrow();
            p.gravity = Gravity.CENTER;
            p.width = DETACHED_MODE_HEIGHT_THRESHOLD;
            p.height = DETACHED_MODE_HEIGHT_THRESHOLD;
            p.x = 0;
            p.y = 0;
        }

        return p;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release is checked, so one press of back notifies once; the event still
        // goes on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mListener != null
                && event.getAction() == KeyEvent.ACTION_UP) {
            mListener.onCancel(this);
        }
        return super.dispatchKeyEvent(event);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void showRecording() {
        // Each state method sets all three visuals, so exactly one of image, spinner and indicator
        // is visible, and the indicator runs only while recording.
        mText.setText(R.string.speak_now);
        mCancel.setText(R.string.cancel);
        mImage.setVisibility(View.GONE);
        mSpinner.setVisibility(View.GONE);
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.start();
    }

    public void showWorking() {
        mText.setText(R.string.working);
        mCancel.setText(R.string.cancel);
        mImage.setVisibility(View.GONE);
        mSpinner.setVisibility(View.VISIBLE);
        mIndicator.setVisibility(View.GONE);
        mIndicator.stop();
    }

    public void showError(int messageId) {
        mText.setText(messageId);
        // In the error state the button is labelled OK but still fires the same cancel callback.
        mCancel.setText(android.R.string.ok);
        mImage.setVisibility(View.VISIBLE);
        mSpinner.setVisibility(View.GONE);
        mIndicator.setVisibility(View.GONE);
        mIndicator.stop();
    }

    public void setLevel(float rmsdB) {
        // The value is passed unchanged to the indicator, which draws the current sound level
        // while recording.
        mIndicator.setRmsdB(rmsdB);
    }
}

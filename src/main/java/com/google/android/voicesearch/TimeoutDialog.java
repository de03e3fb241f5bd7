/*
 * Shows a dialog that describes a pending action and runs a countdown that fills the icon
 * background until the listener's onTimeout fires. Callers set the content with update and then
 * setBusinessInfo, since update clears the address and phone number. onStart copies these fields
 * into the views each time the dialog starts. startCountDown needs the views found in onCreate and
 * polls the elapsed time on the dialog view every 30 ms. A zero mTimeoutMillis acts as the stop
 * flag shared by the buttons, stopCountDown and the polling loop.
 */
package com.google.android.voicesearch;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.voicesearch.ui.WindowUtils;

/**
 * Input timeout dialog.
 */
public class TimeoutDialog extends Dialog {

    public static interface TimeoutListener {
        void onCancel();
        void onTimeout();
        void onGo();
    }

    private View mDialogView;
    private Button mGoButton;
    private Button mCancelButton;
    private TextView mActionText;
    private TextView mTitleText;
    private TextView mDescriptionText;
    private LinearLayout mAddressLayout;
    private TextView mAddressText;
    private TextView mPhoneNumberText;
    private ImageView mIcon;
    private String mAction;
    private String mTitle;
    private String mDescription;
    private String mAddress;
    private String mPhoneNumber;
    private int mIconId;
    private int mGoButtonTextRes;
    /**
     * Zero means no countdown is running; updateCountdownLevel returns at once when it sees zero.
     */
    private int mTimeoutMillis = 0;
    private long mStartTime;
    private TimeoutListener mTimeoutListener;
    private CountdownDrawable mCountdownBackground;
    /**
     * A single shared instance, so startCountDown can remove any pending post before it starts
     * again.
     */
    private final Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdownLevel();
        }
    };

    public TimeoutDialog(Context context) {
        super(context, R.style.VoiceSearchDialog);
    }

    public void update(String action, String title, String description, int icon,
            int goButtonTextRes) {
        mAction = action;
        mTitle = title;
        mDescription = description;
        mIconId = icon;
        mGoButtonTextRes = goButtonTextRes;
        // Clears business info from an earlier call, so setBusinessInfo must be called after
        // update.
        mAddress = null;
        mPhoneNumber = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.timeout_dialog);
        // Applies the window size and position before the views are looked up.
        updateLayout();
        mDialogView = findViewById(R.id.dialog);
        mActionText = (TextView) findViewById(R.id.action);
        mTitleText = (TextView) findViewById(R.id.title);
        mDescriptionText = (TextView) findViewById(R.id.description);
        mAddressLayout = (LinearLayout) findViewById(R.id.address_layout);
        mAddressText = (TextView) findViewById(R.id.address);
        mPhoneNumberText = (TextView) findViewById(R.id.phone_number);
        mIcon = (ImageView) findViewById(R.id.icon);
        mCancelButton = (Button) findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Zeroing the timeout makes the next queued poll return, so onTimeout cannot fire
                // after a cancel.
                mTimeoutMillis = 0;
                if (mTimeoutListener != null) mTimeoutListener.onCancel();
            }
        });
        mGoButton = (Button) findViewById(R.id.go);
        mGoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mTimeoutMillis = 0;
                if (mTimeoutListener != null) mTimeoutListener.onGo();
            }
        });
        mCountdownBackground = new CountdownDrawable(getContext(), R.drawable.countdown_fill);
        mIcon.setBackgroundDrawable(mCountdownBackground);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so content set through update while the dialog is hidden appears
        // the next time it is shown.
        mIcon.setImageResource(mIconId);
        mGoButton.setText(mGoButtonTextRes);
        if (TextUtils.isEmpty(mAction)) {
            Log.e("TimeoutDialog", "error: no action text");
            mActionText.setText("");
        } else {
            mActionText.setText(Html.fromHtml("<b>" + mAction + "</b>"));
        }
        mTitleText.setText(mTitle);
        // The title is kept to one line only when a description sits below it.
        mTitleText.setSingleLine(mDescription != null);
        mDescriptionText.setText(mDescription);
        mDescriptionText.setVisibility(mDescription == null ? View.GONE : View.VISIBLE);
        mAddressText.setText(mAddress);
        mAddressLayout.setVisibility(mAddress == null ? View.GONE : View.VISIBLE);
        mPhoneNumberText.setText(mPhoneNumber);
        mPhoneNumberText.setVisibility(mPhoneNumber == null ? View.GONE : View.VISIBLE);
    }

    public void setBusinessInfo(String address, String phoneNumber) {
        mAddress = address;
        mPhoneNumber = phoneNumber;
    }

    public void startCountDown(int timeoutMillis, TimeoutListener listener) {
        mTimeoutMillis = timeoutMillis;
        mStartTime = SystemClock.elapsedRealtime();
        mTimeoutListener = listener;
        // Drops any poll still queued from an earlier countdown, so only one polling chain runs.
        mDialogView.removeCallbacks(mCountdownRunnable);
        updateCountdownLevel();
    }

    private void updateCountdownLevel() {
        if (mTimeoutMillis == 0) return;
        // Example: with a 5000 ms timeout, 1250 ms elapsed gives a fraction of 0.25 and a level of
        // 2500.
        int elapsedTimeMillis = (int) (SystemClock.elapsedRealtime() - mStartTime);
        float elapsedFraction = (float) elapsedTimeMillis / mTimeoutMillis;
        // drawable levels run from 0 to 10000
        int level = (int) (10000 * elapsedFraction);
        mCountdownBackground.setLevel(level);
        // onTimeout fires once, because no further poll is posted after it.
        if (level >= 10000) {
            if (mTimeoutListener != null) mTimeoutListener.onTimeout();
        } else {
            mDialogView.postDelayed(mCountdownRunnable, 30);
        }
    }

    public void stopCountDown() {
        // Any queued poll stays posted but returns without effect when it runs.
        mTimeoutMillis = 0;
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false keeps the search key from starting a search over this dialog.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single Settings item that opens VoiceSearchPreferences.
        menu.add(R.string.settings).setIcon(android.R.drawable.ic_menu_preferences)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        getContext().startActivity(new Intent(
                                getContext(), VoiceSearchPreferences.class));
                        return true;
                    }
                });
        return true;
    }

    /**
     * Updates the layout.
     */
    public void updateLayout() {
        WindowUtils.setWindowSizeAndPosition(getWindow());
    }
}

package com.android.inputmethod.latin;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for the Latin keyboard input method that LatinIMEWithVoice extends (outside code, not
 * in this project). Its input view is a single settings key, which opens the keyboard's settings.
 */
public class LatinIME extends InputMethodService {

    @Override
    public View onCreateInputView() {
        Button settingsKey = new Button(this);
        settingsKey.setText("Settings");
        settingsKey.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                launchSettings();
            }
        });
        return settingsKey;
    }

    protected void launchSettings() {
        launchSettings(LatinIMESettings.class);
    }

    protected void launchSettings(Class<? extends PreferenceActivity> settingsClass) {
        requestHideSelf(0);
        startActivity(new Intent(this, settingsClass).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

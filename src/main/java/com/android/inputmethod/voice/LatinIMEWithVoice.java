package com.android.inputmethod.voice;

import com.android.inputmethod.latin.LatinIME;

/**
 * Input method implementation for Qwerty'ish keyboard.
 */
public class LatinIMEWithVoice extends LatinIME {

    @Override
    protected void launchSettings() {
      // Opens the voice-enabled settings activity instead of the base class's settings screen.
      launchSettings(LatinIMEWithVoiceSettings.class);
    }
}

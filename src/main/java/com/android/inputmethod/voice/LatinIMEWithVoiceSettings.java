package com.android.inputmethod.voice;

import com.android.inputmethod.latin.LatinIMESettings;

/**
 * Settings activity for the Latin IME with voice input enabled.
 */
public class LatinIMEWithVoiceSettings
    extends LatinIMESettings {

}

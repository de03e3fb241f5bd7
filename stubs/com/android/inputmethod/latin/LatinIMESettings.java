package com.android.inputmethod.latin;

import android.preference.PreferenceActivity;

/**
 * Stand-in for the Latin keyboard's settings screen (outside code, not in this project): an empty
 * preference screen that LatinIMEWithVoiceSettings extends.
 */
public class LatinIMESettings extends PreferenceActivity {
}

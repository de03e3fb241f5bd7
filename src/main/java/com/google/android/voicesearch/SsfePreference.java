/*
 * Shows a settings screen built from the ssfe_server XML resource; the two constants are
 * preference keys for the locale and server.
 */
package com.google.android.voicesearch;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preference for updating the server url and locale.
 */
public class SsfePreference extends PreferenceActivity {

    public static final String KEY_LOCALE = "locale";
    public static final String KEY_SERVER = "server";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.ssfe_server);
    }
}

package com.google.android.voicesearch;

import android.content.SharedPreferences;

/**
 * Writes preference changes without blocking the caller.
 */
public class SharedPreferencesCompat {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}

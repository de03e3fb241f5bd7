/*
 * Keeps a usage count for each action type in a private SharedPreferences file. Each count is one
 * long, stored under the key prefix followed by the type number.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.voicesearch.SharedPreferencesCompat;

/**
 * An action counter is used to record the number of times each action type is performed by the
 * user.
 */
public class ActionCounter {
    public static final String PREFERENCE_ACTION_COUNT_PREFIX = "action_count_";
    public static final String ACTION_COUNT_PREF_NAME = "preferences_actions_count";

    private SharedPreferences mPrefs;

    public ActionCounter(Context context) {
        mPrefs = context.getSharedPreferences(ACTION_COUNT_PREF_NAME, Context.MODE_PRIVATE);
    }

    public void recordActionPerformed(int actionType) {
        // For example, type 12 uses the key action_count_12. A type that was never recorded reads
        // as 0, so its first record stores 1.
        String key = PREFERENCE_ACTION_COUNT_PREFIX + actionType;
        long currentActionCount = mPrefs.getLong(key, 0);
        SharedPreferences.Editor editor = mPrefs.edit().putLong(key, currentActionCount + 1);
        SharedPreferencesCompat.apply(editor);
    }

    public long getActionPerformedCount(int actionType) {
        String key = PREFERENCE_ACTION_COUNT_PREFIX + actionType;
        return mPrefs.getLong(key, 0);
    }
}

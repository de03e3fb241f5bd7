/*
 * Asks the package manager on each call whether any activity resolves the intent; an empty match
 * list means the intent is unsupported.
 */
package com.google.android.voicesearch;

import android.content.Context;
import android.content.Intent;

/**
 * Tells which intents this device can handle.
 */
public class DeviceCapabilityManager {
    private final Context mContext;

    public DeviceCapabilityManager(Context context) {
        mContext = context;
    }

    public boolean supportsIntent(Intent intent) {
        return !mContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}

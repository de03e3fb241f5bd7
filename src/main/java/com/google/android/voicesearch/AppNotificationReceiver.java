package com.google.android.voicesearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.voicesearch.actions.VoiceActionsFactory;

/**
 * Registered by {@link VoiceSearchApplication} for package added, changed, removed and replaced
 * broadcasts: an application that comes or goes can change which voice actions the device
 * supports.
 */
public class AppNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VoiceActionsFactory.forceApplicationAvailabilityRefresh(context);
    }
}

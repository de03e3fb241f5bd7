/*
 * Forwards every received broadcast to LoggingService by copying all of the broadcast's extras
 * onto an explicit service intent and starting that service, which does the queuing and sending.
 */
package com.google.android.voicesearch.logging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoggingReceiver extends BroadcastReceiver {

    private static final String TAG = "LoggingReceiver";
    private static final boolean DEBUG = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, LoggingService.class);
        serviceIntent.putExtras(intent);
        context.startService(serviceIntent);
    }

}

package com.google.android.voicesearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for Gservices and locale changes.  Passes Gservices changes on
 * to the preference managers and device language changes on to the
 * language preference manager.
 */
public class GservicesBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The container is looked up again on each broadcast; the receiver keeps no state.
        VoiceSearchContainer container = VoiceSearchApplication.getContainer(context);
        GservicesHelper gservicesHelper = container.getGservicesHelper();
        LanguagePrefManager languagePrefManager = container.getLanguagePrefManager();
        PersonalizationPrefManager
                personalizationPrefManager = container.getPersonalizationPrefManager();

        String action = intent.getAction();
        // A Gservices change reaches the helper before the two managers. Actions other than these
        // two are ignored.
        if ("com.google.gservices.intent.action.GSERVICES_CHANGED".equals(action)) {
            gservicesHelper.handleGservicesChange(context);
            languagePrefManager.handleGservicesChange(context);
            personalizationPrefManager.handleGservicesChange(context);
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // A locale change touches only the language preference.
            languagePrefManager.handleDeviceLanguageChange();
        }
    }

}

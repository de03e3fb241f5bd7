/*
 * Tests two broadcasts the application reacts to: a package-added broadcast makes
 * VoiceActionsFactory recompute the supported action types, and a LOG_EVENT broadcast starts
 * LoggingService with the broadcast's extras. Each test sends its broadcast and then idles the
 * main looper so the receiver has run before anything is asserted.
 */
package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.google.android.voicesearch.actions.VoiceActionsFactory;
import com.google.android.voicesearch.logging.LoggingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchApplicationTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void packageAddedRefreshesSupportedActions() {
        // Forcing a refresh first builds the list from a package manager with no matching browser,
        // so type 17 starts out absent.
        VoiceActionsFactory.forceApplicationAvailabilityRefresh(mApp);
        assertFalse(VoiceActionsFactory.getSupportedActionTypes(mApp).contains(17));

        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        // An activity that handles http VIEW intents is registered; after the broadcast, type 17
        // must appear.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(browser, filter);
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.browser")));
        // Broadcasts are delivered on the main looper, so without idling the receiver would not
        // yet have run.
        ShadowLooper.idleMainLooper();

        assertTrue(VoiceActionsFactory.getSupportedActionTypes(mApp).contains(17));
    }

    @Test
    public void logEventBroadcastStartsTheLoggingService() {
        mApp.sendBroadcast(new Intent("com.android.common.speech.LOG_EVENT")
                .putExtra("app_name", "voiceime").putExtra("extra_event", 12));
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(LoggingService.class.getName(), started.getComponent().getClassName());
        // Both extras must reach the service intent unchanged.
        assertEquals("voiceime", started.getStringExtra("app_name"));
        assertEquals(12, started.getIntExtra("extra_event", 0));
    }
}

/*
 * Checks how the app's broadcast handling carries Gservices settings into its preferences: a
 * Gservices-changed broadcast updates both the language and the personalization status, while a
 * locale change updates only the language. setUp stores a language override and a list of
 * personalization countries in the Gservices provider, and gives the SIM an operator code whose
 * country part is in that list.
 */
package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.android.gsf.GoogleSettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GservicesBroadcastReceiverTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(GoogleSettingsProvider.class,
                "com.google.android.gsf.gservices");
        putGservices("voice_search_language_override", "fr-FR");
        putGservices("voice_search_personalization_countries", "208 310");
        // The first three digits of the operator code, 310, are its mobile country code, which
        // matches an entry of the space-separated country list.
        shadowOf((TelephonyManager) mApp.getSystemService(Application.TELEPHONY_SERVICE))
                .setSimOperator("310260");
        mPrefs = mApp.getSharedPreferences("VoiceSearchPreferences", 0);
    }

    @Test
    public void gservicesChangeReachesLanguageAndPersonalization() {
        mApp.sendBroadcast(new Intent("com.google.gservices.intent.action.GSERVICES_CHANGED"));
        ShadowLooper.idleMainLooper();

        assertEquals("fr-FR", mPrefs.getString("actual_language_setting", null));
        // Personalization became available: the prompt count-down starts.
        assertEquals(5, mPrefs.getInt("pref-voice-personalization-status", -1));
    }

    @Test
    public void localeChangeReachesOnlyTheLanguage() {
        mApp.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();

        assertEquals("fr-FR", mPrefs.getString("actual_language_setting", null));
        // -1 is the getInt default, so no status was written.
        assertEquals(-1, mPrefs.getInt("pref-voice-personalization-status", -1));
    }

    private void putGservices(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // Each setting goes into the provider as a row with name and value columns, through the
        // content resolver.
        mApp.getContentResolver().insert(
                Uri.parse("content://com.google.android.gsf.gservices"), values);
    }
}

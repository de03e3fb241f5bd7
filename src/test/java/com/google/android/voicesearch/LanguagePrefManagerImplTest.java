/*
 * Checks how LanguagePrefManagerImpl picks the recognition language from the device locale, the
 * stored "language" preference and a Gservices override, and what it writes as
 * "actual_language_setting". Each test builds a fresh manager over the registered Gservices
 * provider. Tests change the JVM-wide default Locale, so it is restored after each one.
 */
package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gsf.GoogleSettingsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguagePrefManagerImplTest {
    /**
     * Captured when the test instance is made, before any test changes it, so tearDown can put the
     * default back for later tests in the same run.
     */
    private final Locale mLocale = Locale.getDefault();
    private Context mContext;
    private SharedPreferences mPrefs;
    private LanguagePrefManagerImpl mManager;

    @Before
    public void setUp() {
        // The Gservices helper's lookups and the override row inserted in gservicesOverrideWins
        // both go through this provider.
        Robolectric.setupContentProvider(GoogleSettingsProvider.class,
                "com.google.android.gsf.gservices");
        mContext = RuntimeEnvironment.getApplication();
        // The manager uses the same preferences file: tests seed "language" here and read
        // "actual_language_setting" back from it.
        mPrefs = mContext.getSharedPreferences("VoiceSearchPreferences", 0);
        mManager = new LanguagePrefManagerImpl(mContext, new GservicesHelperImpl(mContext));
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void defaultMeansTheDeviceLanguage() {
        // With no "language" preference stored, the setting follows the device locale, so US gives
        // en-US.
        Locale.setDefault(Locale.US);
        assertEquals("en-US", mManager.getLanguageSetting());
        assertEquals("Device language: English (US)", mManager.getLanguageName("default"));
        // Writes the resolved device language into actual_language_setting, which the next assert
        // reads.
        mManager.handleDeviceLanguageChange();
        assertEquals("en-US", mPrefs.getString("actual_language_setting", null));

        // A device language that is not listed falls back to a listed one.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("en-US", mManager.getLanguageSetting());
    }

    @Test
    public void chosenLanguageIsStoredAsActualLanguage() {
        // commit writes synchronously, so the value is there before the manager reads it.
        mPrefs.edit().putString("language", "fr-FR").commit();
        assertEquals("fr-FR", mManager.getLanguageSetting());
        mManager.updateLanguageSetting("ja-JP");
        assertEquals("ja-JP", mPrefs.getString("actual_language_setting", null));
    }

    @Test
    public void gservicesOverrideWins() {
        mPrefs.edit().putString("language", "fr-FR").commit();
        ContentValues values = new ContentValues();
        values.put("name", "voice_search_language_override");
        values.put("value", "it-IT");
        // The row is inserted after the manager was built, so the asserts rely on the manager
        // reading Gservices on each call.
        mContext.getContentResolver().insert(
                Uri.parse("content://com.google.android.gsf.gservices"), values);

        assertEquals("it-IT", mManager.getLanguageSetting());
        // While the override is present, even an explicit choice leaves the override's value as
        // the actual setting.
        mManager.updateLanguageSetting("ja-JP");
        assertEquals("it-IT", mPrefs.getString("actual_language_setting", null));
    }
}

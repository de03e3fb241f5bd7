/*
 * Stores a language, a personalization state and two shared-preference settings, then reads them
 * back as name/value rows from the voice search settings content provider. The query helper turns
 * each row into a map entry, with column 0 as the key and column 1 as the value. A second query
 * must return no rows, and a path other than prefs must give a null cursor.
 */
package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchSettingsProviderTest {
    private static final Uri PREFS = Uri.parse("content://com.google.android.voicesearch/prefs");

    @Test
    public void queryReturnsTheStoredSettingsThenNone() {
        VoiceSearchContainer container =
                VoiceSearchApplication.getContainer(RuntimeEnvironment.getApplication());
        container.getLanguagePrefManager().updateLanguageSetting("en-US");
        container.getPersonalizationPrefManager().setEnabled(true, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("VoiceSearchPreferences", 0)
                .edit().putString("safeSearch", "strict").putBoolean("profanityFilter", false)
                .commit();

        Map<String, String> rows = query();
        assertEquals("strict", rows.get("safeSearch"));
        assertEquals("false", rows.get("profanityFilter"));
        assertEquals("en-US", rows.get("actual_language_setting"));
        // The personalization state is reported as a string, not as a number.
        assertEquals("4", rows.get("pref-voice-personalization-status"));
        // Exactly four rows means nothing beyond these settings is reported.
        assertEquals(4, rows.size());

        // A second query returns no rows even though the settings have not changed.
        assertEquals(0, query().size());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertNull(resolver.query(Uri.parse("content://com.google.android.voicesearch/other"),
                null, null, null, null));
    }

    private static Map<String, String> query() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(PREFS, null, null, null, null);
        Map<String, String> rows = new HashMap<String, String>();
        // The cursor starts before the first row, so an empty cursor leaves the map empty. A
        // repeated name would overwrite the earlier value.
        while (c.moveToNext()) {
            rows.put(c.getString(0), c.getString(1));
        }
        c.close();
        return rows;
    }
}

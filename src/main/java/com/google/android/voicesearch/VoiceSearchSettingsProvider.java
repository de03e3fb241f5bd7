/*
 * Serves the app's stored voice search preferences as a read-once, two-column cursor. A query on
 * the one matched "prefs" path copies up to four entries from the private preferences file into a
 * MatrixCursor and then clears that file. Any other URI gets null, and every write operation
 * throws.
 */
package com.google.android.voicesearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Vends the stored voice search preferences as name/value rows through the
 * "prefs" URI, clearing the stored preferences once they have been read.
 */
public class VoiceSearchSettingsProvider extends ContentProvider {

    /**
     * Every row lists the name first, then the value, in this column order.
     */
    private static final String[] CP_COLUMNS = { "name", "value" };

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Match code 1 is the only value that query checks for.
        URI_MATCHER.addURI("com.google.android.voicesearch", "prefs", 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (URI_MATCHER.match(uri) == 1) {
            return slurpSettingsAndDestroyDatabase();
        }
        return null;
    }

    private Cursor slurpSettingsAndDestroyDatabase() {
        SharedPreferences prefs = getContext().getSharedPreferences("VoiceSearchPreferences",
                Context.MODE_PRIVATE);
        MatrixCursor c = new MatrixCursor(CP_COLUMNS);
        // Each entry gets a row only when it differs from its default, so a key that was never
        // stored produces no row.
        String safeSearch = prefs.getString("safeSearch", null);
        if (safeSearch != null) {
            c.addRow(new Object[]{ "safeSearch", safeSearch });
        }
        // The default is true, so a row appears only when the value is false, for example
        // ("profanityFilter", false).
        boolean profanityFilter = prefs.getBoolean("profanityFilter", true);
        if (!profanityFilter) {
            c.addRow(new Object[]{ "profanityFilter", Boolean.valueOf(profanityFilter) });
        }
        String language = prefs.getString("actual_language_setting", null);
        if (language != null) {
            c.addRow(new Object[]{ "actual_language_setting", language });
        }
        // A value of -1 means the key is absent, so a stored -1 is also left out.
        int personalizationEnabled = prefs.getInt("pref-voice-personalization-status", -1);
        if (personalizationEnabled != -1) {
            c.addRow(new Object[]{ "pref-voice-personalization-status",
                    Integer.valueOf(personalizationEnabled)
            });
        }
        // This runs after every read and removes all keys, not just the four read. A later query
        // sees only values stored after this point.
        prefs.edit().clear().apply();
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}

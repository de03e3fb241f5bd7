package com.google.android.voicesearch;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves the latest voice search suggestions to the results list (the searchable's suggest
 * authority, res/xml/searchable.xml). Every query, whatever its path, gets a cursor on the current
 * list; open cursors get each new list.
 */
public class VoiceSearchResultProvider extends ContentProvider {
    /** Source of the suggestions made by this app. */
    public static final ComponentName EMPTY_COMPONENT = new ComponentName("", "");

    private static List<SuggestionData> sData = Collections.emptyList();
    private static final List<VoiceSearchResultCursor> sCursors =
            new ArrayList<VoiceSearchResultCursor>();

    /** Starts a new result set: the old suggestions are dropped. */
    public static synchronized void start() {
        updateSuggestionData(Collections.<SuggestionData>emptyList());
    }

    public static synchronized void updateSuggestionData(List<SuggestionData> data) {
        sData = data;
        for (VoiceSearchResultCursor cursor : sCursors) {
            cursor.updateSuggestionData(data);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        synchronized (VoiceSearchResultProvider.class) {
            final VoiceSearchResultCursor cursor =
                    new VoiceSearchResultCursor(new Handler(Looper.getMainLooper()), sData);
            sCursors.add(cursor);
            cursor.setCloseListener(new VoiceSearchResultCursor.CloseListener() {
                public void onClose() {
                    synchronized (VoiceSearchResultProvider.class) {
                        sCursors.remove(cursor);
                    }
                }
            });
            return cursor;
        }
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

package com.google.android.gsf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Google settings and Gservices providers, which other apps serve on a device
 * and this host lacks. It keeps name/value rows in memory, one table per authority (register it
 * for "com.google.settings" and "com.google.android.gsf.gservices", e.g. with
 * Robolectric.setupContentProvider). Values are put with ContentResolver.insert(uri, {name,
 * value}), which replaces a row of the same name, and removed with delete(uri, "name=?", {name}).
 * query answers the selection "name=?" with that row, any other selection with every row.
 */
public class GoogleSettingsProvider extends ContentProvider {
    private static final String[] COLUMNS = {"name", "value"};

    private final Map<String, Map<String, String>> mTables =
            new HashMap<String, Map<String, String>>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized Map<String, String> table(Uri uri) {
        Map<String, String> table = mTables.get(uri.getAuthority());
        if (table == null) {
            table = new TreeMap<String, String>();
            mTables.put(uri.getAuthority(), table);
        }
        return table;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        Map<String, String> table = table(uri);
        for (Map.Entry<String, String> row : table.entrySet()) {
            if ("name=?".equals(selection) && !row.getKey().equals(selectionArgs[0])) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = "name".equals(columns[i]) ? row.getKey() : row.getValue();
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString("name");
        table(uri).put(name, values.getAsString("value"));
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, name);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = table(uri).remove(selectionArgs[0]) == null ? 0 : 1;
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

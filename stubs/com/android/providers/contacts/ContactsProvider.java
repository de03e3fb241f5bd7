package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's contacts provider, which the host has not: an in-memory database of
 * contacts (content://com.android.contacts/contacts, columns _id, display_name) and their phone
 * numbers (content://com.android.contacts/data/phones, columns contact_id, data1 the number, data2
 * its type, data3 its label, is_primary). The same rows are served read-only under the old
 * authority "contacts": content://contacts/phones (_id, type, isprimary, label, name, person,
 * number) and content://contacts/people (_id, name). Runs register one instance under both
 * authorities ("com.android.contacts;contacts") and insert the contacts they need.
 */
public class ContactsProvider extends ContentProvider {

  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
    db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT,"
        + " data2 INTEGER, data3 TEXT, is_primary INTEGER DEFAULT 0)");
    db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, data2 AS type,"
        + " is_primary AS isprimary, data3 AS label, display_name AS name, contact_id AS person,"
        + " data1 AS number"
        + " FROM data JOIN contacts ON contacts._id = contact_id");
    db.execSQL("CREATE VIEW people AS SELECT _id, display_name AS name FROM contacts");
    return true;
  }

  // The first path segment names the table: contacts or data (new authority), phones or people
  // (old authority).
  private static String table(Uri uri) {
    return uri.getPathSegments().get(0);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return db.update(table(uri), values, selection, selectionArgs);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return db.delete(table(uri), selection, selectionArgs);
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }
}

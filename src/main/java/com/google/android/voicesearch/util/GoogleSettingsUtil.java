package com.google.android.voicesearch.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads Google partner settings from the com.google.settings content provider,
 * falling back to a default value when a setting is missing or unreadable.
 */
public class GoogleSettingsUtil {

  private static final String TAG = GoogleSettingsUtil.class.getSimpleName();
  private static final boolean DBG = false;
  private static final Uri PARTNER_URI = Uri.parse("content://com.google.settings/partner");
  private static final Uri GSERVICES_URI = Uri.parse("content://com.google.android.gsf.gservices");

  public static String getGooglePartnerString(
      ContentResolver resolver, String key, String defaultString) {
    return getSettingString(PARTNER_URI, resolver, key, defaultString);
  }

  public static String getGservicesString(
      ContentResolver resolver, String key, String defaultString) {
    return getSettingString(GSERVICES_URI, resolver, key, defaultString);
  }

  private static String getSettingString(
      Uri contentUri, ContentResolver resolver, String key, String defaultString) {
    String result = null;
    Cursor c = null;
    try {
      // Reads the "value" column of rows whose name equals key.
      c = resolver.query(contentUri, new String[]{"value"}, "name=?", new String[]{key}, null);
      // query may return null, for example when the provider is absent; only the first matching
      // row is used.
      if (c != null && c.moveToFirst()) {
        result = c.getString(c.getColumnIndexOrThrow("value"));
      }
    } catch (Throwable t) {
      // Any failure falls back to the default value.
    } finally {
      // Closed on every path, including after a caught failure.
      if (c != null) {
        c.close();
      }
    }
    // A missing provider, no matching row, a null value or any thrown error all give
    // defaultString.
    return result == null ? defaultString : result;
  }
}

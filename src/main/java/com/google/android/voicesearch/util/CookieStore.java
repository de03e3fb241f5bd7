package com.google.android.voicesearch.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.voicesearch.SharedPreferencesCompat;

/**
 * This class is provide cookie storage for MASF.
 */
public class CookieStore {

  private static final String COOKIE_PREFS_NAME = "MASFLite";
  private static final String PREFERENCE_KEY_COOKIE = "cookie";

  private final SharedPreferences mPrefs;
  private long mCookie;

  public CookieStore(Context context) {
    mPrefs = context.getSharedPreferences(COOKIE_PREFS_NAME, Context.MODE_PRIVATE);
    // Zero marks "not loaded yet"; the stored value is read on first use.
    mCookie = 0;
  }

  public synchronized long getCookie() {
    // We don't need to go to the shared preferences if we already loaded
    // the cookie value.
    if (mCookie == 0) {
      // A stored cookie of zero looks the same as "not loaded", so it is read again from the
      // preferences on every call.
      mCookie = mPrefs.getLong(PREFERENCE_KEY_COOKIE, 0);
    }
    return mCookie;
  }

  public synchronized void setCookie(long cookie) {
    // Don't store the cookie if it's not changed.
    if (mCookie != cookie) {
      SharedPreferencesCompat.apply(mPrefs.edit().putLong(PREFERENCE_KEY_COOKIE, cookie));
      mCookie = cookie;
    }
  }

}

/*
 * Writes debug-level log lines under a fixed tag, but only if enabled at construction, joining all
 * message parts with no separators.
 */
package com.google.android.voicesearch.util;

import android.util.Log;

/**
 * Simple wrapper over Android's {@link Log}
 */
public class Logger {

  private boolean mIsEnabled;
  private String mTag;

  public Logger(boolean isEnabled, String tag) {
    mIsEnabled = isEnabled;
    mTag = tag;
  }

  public void log(Object...msgs) {
    if (mIsEnabled) {
      StringBuilder all = new StringBuilder();
      // String.valueOf turns a null part into "null", so log("n=", 3) writes "n=3".
      for (Object msg : msgs) {
        all.append(String.valueOf(msg));
      }

      Log.d(mTag, all.toString());
    }
  }
}

package com.ixnetix.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's client agent, which reports app sessions to the
 * analytics server. This one sends nothing: it only lets the app's calls run.
 */
public class MobclickAgent {

  public static void onResume(Context context, String appKey, String channel) {
  }

  public static void onPause(Context context) {
  }
}

package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent, which reports app sessions to the analytics server. The
 * SDK the registry serves (6.x) has no onResume(Context, String, String), which the app calls.
 * This one sends nothing: it only lets the app's calls run.
 */
public class MobclickAgent {

  public static void onResume(Context context, String appKey, String channel) {
  }

  public static void onPause(Context context) {
  }
}

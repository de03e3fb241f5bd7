/*
 * On about 60% of class loads, forwards an analytics resume immediately followed by a pause;
 * otherwise does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobiclickAgent {

  private static final double umengSwitch = Math.random();

  public static void onResume(Context context, String key, String channel) {
    if (umengSwitch > 0.4) {
      MobclickAgent.onResume(context, key, channel);
      MobclickAgent.onPause(context);
    }
  }

}

package com.jalberix.voiceassistant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.voicesearch.R;

/**
 * Receives the sent status of each SMS part that MsgActivity sends and tells it in a toast.
 */
class ActionReceiver extends BroadcastReceiver {

  private VoiceAssistantActivity activity;

  ActionReceiver(VoiceAssistantActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    int text = getResultCode() == Activity.RESULT_OK
        ? R.string.assistant_sms_sent : R.string.assistant_sms_failed;
    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
  }
}

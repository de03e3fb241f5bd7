/*
 * A dialog button listener whose click cancels the message dictation through MsgActivity's static
 * cancelRecording, given the stored activity.
 */
package com.jalberix.voiceassistant;

import android.content.DialogInterface;

class MsgCancelListener implements DialogInterface.OnClickListener {

  private MsgActivity activity;

  MsgCancelListener(MsgActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    MsgActivity.cancelRecording(activity);
  }
}

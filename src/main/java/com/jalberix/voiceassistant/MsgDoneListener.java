/*
 * A dialog button listener whose click ends the message dictation through MsgActivity's static
 * stopRecording, given the stored activity.
 */
package com.jalberix.voiceassistant;

import android.content.DialogInterface;

class MsgDoneListener implements DialogInterface.OnClickListener {

  private MsgActivity activity;

  MsgDoneListener(MsgActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    MsgActivity.stopRecording(activity);
  }
}

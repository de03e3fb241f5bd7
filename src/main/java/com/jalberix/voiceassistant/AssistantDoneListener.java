/*
 * A dialog button listener whose click ends the launcher's recording by passing the stored
 * activity to VoiceAssistantActivity's static stopRecording.
 */
package com.jalberix.voiceassistant;

import android.content.DialogInterface;

class AssistantDoneListener implements DialogInterface.OnClickListener {

  private VoiceAssistantActivity activity;

  AssistantDoneListener(VoiceAssistantActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    VoiceAssistantActivity.stopRecording(activity);
  }
}

/*
 * A dialog button listener whose click cancels the launcher's recording by passing the stored
 * activity to VoiceAssistantActivity's static cancelRecording.
 */
package com.jalberix.voiceassistant;

import android.content.DialogInterface;

class AssistantCancelListener implements DialogInterface.OnClickListener {

  private VoiceAssistantActivity activity;

  AssistantCancelListener(VoiceAssistantActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    VoiceAssistantActivity.cancelRecording(activity);
  }
}

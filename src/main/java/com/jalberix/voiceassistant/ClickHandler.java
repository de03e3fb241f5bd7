/*
 * A view click listener that starts a recording in the launcher through VoiceAssistantActivity's
 * static startRecording.
 */
package com.jalberix.voiceassistant;

import android.view.View;

class ClickHandler implements View.OnClickListener {

  private VoiceAssistantActivity activity;

  ClickHandler(VoiceAssistantActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    VoiceAssistantActivity.startRecording(activity);
  }
}

package com.jalberix.voiceassistant;

import java.util.ArrayList;

/**
 * Hands the launcher's results to its {@link ResultHandler} on the main thread.
 */
class AssistantRecognizerListener extends DialogRecognizerListener {

  private VoiceAssistantActivity activity;

  AssistantRecognizerListener(VoiceAssistantActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  void showResults(ArrayList<String> results) {
    activity.handler.obtainMessage(0, results).sendToTarget();
  }
}

package com.jalberix.voiceassistant;

import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * The recording dialogs both activities share: dialog 3 shows the level while recording, dialog 1
 * that the speech is being recognized. Events may come on any thread.
 */
abstract class DialogRecognizerListener implements RecognizerListener {

  private Activity activity;

  DialogRecognizerListener(Activity activity) {
    this.activity = activity;
  }

  // Called with the recognized texts, best first; empty on an error.
  abstract void showResults(ArrayList<String> results);

  // Dismisses the dialog if it was shown; dismissDialog throws for a dialog never shown.
  static void dismiss(Activity activity, int id) {
    try {
      activity.dismissDialog(id);
    } catch (IllegalArgumentException e) {
      // not shown
    }
  }

  @Override
  public void onRmsChanged(float rmsdB) {
    // The title shows the level: one mark per 10 dB.
    Bundle args = new Bundle();
    args.putInt("recognizing", (int) (rmsdB / 10));
    activity.runOnUiThread(() -> activity.showDialog(3, args));
  }

  @Override
  public void onEndOfSpeech() {
    activity.runOnUiThread(() -> {
      dismiss(activity, 3);
      activity.showDialog(1);
    });
  }

  @Override
  public void onResults(Bundle results) {
    showResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
  }

  @Override
  public void onError(int error) {
    // An error can end the recording before the end of speech, with dialog 3 still open.
    activity.runOnUiThread(() -> dismiss(activity, 3));
    showResults(new ArrayList<String>());
  }

  @Override
  public void onReadyForSpeech(Bundle params) {
  }

  @Override
  public void onBeginningOfSpeech() {
  }

  @Override
  public void onBufferReceived(byte[] buffer) {
  }

  @Override
  public void onPartialResults(Bundle partialResults) {
  }

  @Override
  public void onEvent(int eventType, Bundle params) {
  }
}

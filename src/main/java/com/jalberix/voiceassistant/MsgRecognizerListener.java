package com.jalberix.voiceassistant;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Dictation of the message: the best result becomes the message text, and dialog 2 lists all.
 */
class MsgRecognizerListener extends DialogRecognizerListener {

  private MsgActivity activity;

  MsgRecognizerListener(MsgActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  void showResults(ArrayList<String> results) {
    Bundle args = new Bundle();
    args.putCharSequenceArrayList("result", new ArrayList<CharSequence>(results));
    activity.runOnUiThread(() -> {
      dismiss(activity, 1);
      if (!results.isEmpty()) {
        activity.messageText.setText(results.get(0));
      }
      activity.showDialog(2, args);
    });
  }
}

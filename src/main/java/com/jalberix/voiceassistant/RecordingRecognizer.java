/*
 * Puts the VoiceRecognizer calls on top of one recognition controller from the application's
 * container, passing the listener that was set beforehand to each start, stop and cancel.
 */
package com.jalberix.voiceassistant;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.google.android.voicesearch.VoiceSearchApplication;
import com.google.android.voicesearch.speechservice.RecognitionController;

/**
 * A free-form recognition through the app's own engine, the recognition controller of the
 * application's container.
 */
class RecordingRecognizer implements VoiceRecognizer, RecognizerListenerSetter {

  private Context context;
  private RecognitionController controller;
  /**
   * Null until setListener is called; start, stop and cancel pass it as it stands, so it must be
   * set before start.
   */
  private RecognizerListener listener;

  RecordingRecognizer(Context context) {
    this.context = context;
    // Each instance makes its own controller in the constructor, and release hands onDestroy to
    // that same controller.
    controller = VoiceSearchApplication.getContainer(context).createRecognitionController();
  }

  @Override
  public void setListener(RecognizerListener listener) {
    this.listener = listener;
  }

  @Override
  public void start() {
    // The intent carries what a RecognizerIntent caller would send: the free-form language model
    // and this package's name as the calling package.
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
    controller.onStartListening(intent, listener);
  }

  @Override
  public void stop() {
    controller.onStopListening(listener);
  }

  @Override
  public void cancel() {
    controller.onCancel(listener);
  }

  @Override
  public void release() {
    controller.onDestroy();
  }
}

package com.jalberix.voiceassistant;

/**
 * Records speech and recognizes it; results go to the listener set through
 * {@link RecognizerListenerSetter}.
 */
interface VoiceRecognizer {

  void start();

  // Ends recording and recognizes what was said.
  void stop();

  // Drops the recording without a result.
  void cancel();

  void release();
}

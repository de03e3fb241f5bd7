package com.google.speech.proto;

/**
 * Defines a voice for tts.
 */
public interface SynthesisVoice {
  /**
   * The language of the voice.
   */
  final static int LANGUAGE = 1;
  /**
   * The gender of the voice.
   */
  final static int GENDER = 2;
  /**
   * The voice name.
   */
  final static int NAME = 3;
  /**
   * The sample rate of the audio output.
   */
  final static int SAMPLE_RATE = 4;
}

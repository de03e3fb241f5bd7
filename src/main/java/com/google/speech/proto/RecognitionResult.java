/*
 * Int constants 1 to 5 for a recognition result: status, hypothesis, utterance id, waveform data
 * and waveform clipped ratio.
 */
package com.google.speech.proto;

public interface RecognitionResult {
  public static final int STATUS = 1;

  public static final int HYPOTHESIS = 2;

  public static final int UTTERANCE_ID = 3;

  public static final int WAVEFORM_DATA = 4;

  public static final int WAVEFORM_CLIPPED_RATIO = 5;
}

/*
 * Int constants 1 to 4 for audio parameters: encoding, sample rate and two enable flags.
 */
package com.google.speech.proto;

public interface AudioParameters {
  public static final int ENCODING = 1;

  public static final int SAMPLE_RATE = 2;

  public static final int ENDPOINTER_ENABLED = 3;

  public static final int NOISE_CANCELER_ENABLED = 4;
}

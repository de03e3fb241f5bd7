/*
 * Int constants 1 to 3 for a result set: the results, plus the high and low confidence thresholds.
 */
package com.google.speech.proto;

public interface RecognitionResultSetProto {
  public static final int RESULTS = 1;

  public static final int CONFIDENCEHIGHTHRESHOLD = 2;

  public static final int CONFIDENCELOWTHRESHOLD = 3;
}

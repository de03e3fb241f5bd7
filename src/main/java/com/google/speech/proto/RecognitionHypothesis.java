/*
 * Int constants 1 to 5 for a recognition hypothesis: sentence, confidence, interpretation, grammar
 * id and alternates.
 */
package com.google.speech.proto;

public interface RecognitionHypothesis {
  public static final int SENTENCE = 1;

  public static final int CONFIDENCE = 2;

  public static final int INTERPRETATION = 3;

  public static final int GRAMMAR_ID = 4;

  public static final int ALTERNATES = 5;
}

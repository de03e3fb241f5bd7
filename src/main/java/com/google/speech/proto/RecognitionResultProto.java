/*
 * Int constants 1 to 4 for a recognition result: result, confidence, NLCONFIDENCE and grammar
 * context.
 */
package com.google.speech.proto;

public interface RecognitionResultProto {
  public static final int RESULT = 1;

  public static final int CONFIDENCE = 2;

  public static final int NLCONFIDENCE = 3;

  public static final int GRAMMAR_CONTEXT = 4;
}

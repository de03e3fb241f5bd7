/*
 * Int constants 1 to 4 for a recognition slot: name, value, confidence and literal.
 */
package com.google.speech.proto;

public interface RecognitionSlot {
  public static final int NAME = 1;

  public static final int VALUE = 2;

  public static final int CONFIDENCE = 3;

  public static final int LITERAL = 4;
}

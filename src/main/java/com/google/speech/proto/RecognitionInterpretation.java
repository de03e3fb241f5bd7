/*
 * One int constant, 1, for the slot entry of a recognition interpretation.
 */
package com.google.speech.proto;

public interface RecognitionInterpretation {
  public static final int SLOT = 1;
}

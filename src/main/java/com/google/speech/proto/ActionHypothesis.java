/*
 * Two int constants for an action hypothesis: 1 for sentence and 2 for interpretation.
 */
package com.google.speech.proto;

public interface ActionHypothesis {
  public static final int SENTENCE = 1;

  public static final int INTERPRETATION = 2;
}

/*
 * Int constants for an intent API grammar: 13 for the grammar itself, then language model, max
 * n-best and context.
 */
package com.google.speech.proto;

public interface IntentApiGrammar {
  public static final int INTENT_API_GRAMMAR = 13;

  public static final int LANGUAGE_MODEL = 1;

  public static final int MAX_NBEST = 2;

  public static final int RECOGNITION_CONTEXT = 3;
}

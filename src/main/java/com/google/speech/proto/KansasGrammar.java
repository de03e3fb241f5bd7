/*
 * Int constants for this grammar: 15 for the grammar itself and 1 for its id.
 */
package com.google.speech.proto;

public interface KansasGrammar {
  public static final int KANSAS_GRAMMAR = 15;

  public static final int KANSAS_ID = 1;
}

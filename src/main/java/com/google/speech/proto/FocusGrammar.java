/*
 * Int constants for a focus grammar: 14 for the grammar itself, plus entry numbers 1 and 2.
 */
package com.google.speech.proto;

public interface FocusGrammar {
  public static final int FOCUS_GRAMMAR = 14;

  public static final int DEPRECATED_GAIA_ID = 1;

  public static final int GAIA_AUTHENTICATION_TOKEN = 2;
}

/*
 * Int constants for an action response: 25 for the response itself and 1 for its hypothesis.
 */
package com.google.speech.proto;

public interface ActionResponse {
  public static final int ACTION_RESPONSE = 25;

  public static final int HYPOTHESIS = 1;
}

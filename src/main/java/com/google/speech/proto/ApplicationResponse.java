/*
 * Int constants for an application response: 15 for the response itself, 1 for its body and 2 for
 * an error code.
 */
package com.google.speech.proto;

public interface ApplicationResponse {
  public static final int APPLICATION_RESPONSE = 15;

  public static final int RESPONSE = 1;

  public static final int APPLICATION_ERROR_CODE = 2;
}

/*
 * Int constants for an application request: 15 for the request itself and 1 for its input data.
 */
package com.google.speech.proto;

public interface ApplicationRequest {
  public static final int APPLICATION_REQUEST = 15;

  public static final int INPUT_DATA = 1;
}

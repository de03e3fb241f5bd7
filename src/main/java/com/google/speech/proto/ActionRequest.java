/*
 * Int constants for an action request: 24 for the request itself and 100 for maps request data.
 */
package com.google.speech.proto;

public interface ActionRequest {
  public static final int ACTION_REQUEST = 24;

  public static final int MAPS_REQUEST_DATA = 100;
}

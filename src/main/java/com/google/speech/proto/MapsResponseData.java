/*
 * Int constants for maps response data: 17 for the data itself, 1 for priority and 2 for the
 * result.
 */
package com.google.speech.proto;

public interface MapsResponseData {
  public static final int MAPS_RESPONSE_DATA = 17;

  public static final int PRIORITY = 1;

  public static final int MAPS_RESULT = 2;
}

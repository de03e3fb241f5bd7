/*
 * Int constants 1 to 3 for a maps result: query, high confidence and server response.
 */
package com.google.speech.proto;

public interface MapsResult {
  public static final int QUERY = 1;

  public static final int HIGH_CONFIDENCE = 2;

  public static final int SERVER_RESPONSE = 3;
}

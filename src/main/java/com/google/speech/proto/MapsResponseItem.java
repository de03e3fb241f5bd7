/*
 * Two int constants for a maps response item: 1 for the query and 2 for the server response.
 */
package com.google.speech.proto;

public interface MapsResponseItem {
  public static final int QUERY = 1;

  public static final int GMM_SERVER_RESPONSE = 2;
}

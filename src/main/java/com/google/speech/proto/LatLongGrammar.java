/*
 * Int constants for a lat/long grammar: 10 for the grammar itself, 1 for latitude and 2 for
 * longitude.
 */
package com.google.speech.proto;

public interface LatLongGrammar {
  public static final int LAT_LONG_GRAMMAR = 10;

  public static final int LATITUDE = 1;

  public static final int LONGITUDE = 2;
}

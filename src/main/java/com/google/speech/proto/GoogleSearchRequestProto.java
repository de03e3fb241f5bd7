/*
 * Int constants for a search request: entry numbers 1 to 9, listed out of order, and the
 * safe-search filter values 0 for none, 1 for moderate and 2 for strict. The filter values overlap
 * the entry numbers, so context decides which is meant.
 */
package com.google.speech.proto;

public interface GoogleSearchRequestProto {
  public static final int RECOGNITION_RESULT_SET = 2;

  public static final int ATTRIBUTES = 3;

  public static final int APPLICATION_ID = 1;

  public static final int MASF_COOKIE = 4;

  public static final int LAT_LONG = 6;

  public static final int SAFE_SEARCH_FILTER = 7;

  public static final int SAFE_SEARCH_FILTER_NONE_FILTER = 0;

  public static final int SAFE_SEARCH_FILTER_MODERATE_FILTER = 1;

  public static final int SAFE_SEARCH_FILTER_STRICT_FILTER = 2;

  public static final int CLIENT_ID = 8;

  public static final int HTTP_HEADER = 9;

  public static final int UTTERANCE_ID = 5;
}

/*
 * Int constants 1 to 5 for a search response: result, query, page HTML, URL and HTTP header.
 */
package com.google.speech.proto;

public interface GoogleSearchResponseProto {
  public static final int RESULT = 1;

  public static final int RESULT_QUERY = 2;

  public static final int RESULT_PAGE_HTML = 3;

  public static final int RESULT_URL = 4;

  public static final int HTTP_HEADER = 5;
}

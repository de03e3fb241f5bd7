/*
 * Int constants naming field numbers 1 to 5 of a web search response item.
 */
package com.google.speech.proto;

public abstract interface WebSearchResponseItem
{
  public static final int QUERY = 1;
  public static final int URL = 2;
  public static final int PAGE_HTML = 3;
  public static final int PAGE_HTML_ENCODING = 4;
  public static final int HTTP_HEADER = 5;
}

/*
 * Int constants for media data: 16 for the data itself, 20 for its response, and entry numbers 1
 * to 3.
 */
package com.google.speech.proto;

public interface MediaData {
  public static final int MEDIA_DATA = 16;

  public static final int DATA = 1;

  public static final int END_OF_DATA = 2;

  public static final int SEQUENCE_NUMBER = 3;

  public static final int MEDIA_DATA_RESPONSE = 20;
}

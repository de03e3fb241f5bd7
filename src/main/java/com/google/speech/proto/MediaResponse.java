/*
 * One int constant, 16, that identifies a media response.
 */
package com.google.speech.proto;

public interface MediaResponse {
  public static final int MEDIA_RESPONSE = 16;
}

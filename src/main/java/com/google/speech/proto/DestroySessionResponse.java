/*
 * One int constant, 11, that identifies a destroy-session response.
 */
package com.google.speech.proto;

public interface DestroySessionResponse {
  public static final int DESTROY_SESSION_RESPONSE = 11;
}

/*
 * One int constant, 11, that identifies a destroy-session request.
 */
package com.google.speech.proto;

public interface DestroySessionRequest {
  public static final int DESTROY_SESSION_REQUEST = 11;
}

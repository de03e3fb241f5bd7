/*
 * One int constant, 14, that identifies a cancel request.
 */
package com.google.speech.proto;

public interface CancelRequest {
  public static final int CANCEL_REQUEST = 14;
}

/*
 * One int constant, 14, that identifies a cancel response.
 */
package com.google.speech.proto;

public interface CancelResponse {
  public static final int CANCEL_RESPONSE = 14;
}

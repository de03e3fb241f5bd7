/*
 * One int constant, 1, for the response message entry of a multi-response message.
 */
package com.google.speech.proto;

public interface MultiResponseMessage {
  public static final int RESPONSE_MESSAGE = 1;
}

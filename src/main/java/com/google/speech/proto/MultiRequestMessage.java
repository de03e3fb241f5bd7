/*
 * One int constant, 1, for the request message entry of a multi-request message.
 */
package com.google.speech.proto;

public interface MultiRequestMessage {
  public static final int REQUEST_MESSAGE = 1;
}

/*
 * Int constants 1 to 3 for a message header: session id, request id and application id.
 */
package com.google.speech.proto;

public interface MessageHeader {
  public static final int SESSION_ID = 1;

  public static final int REQUEST_ID = 2;

  public static final int APPLICATION_ID = 3;
}

/*
 * Element numbers 1 to 3 for the server URL, binary header and body of a wrapped recognition
 * request.
 */
package com.google.speech.proto;

public interface DoRecognitionRequestWrapperProto {
  public static final int SERVER_URL = 1;

  public static final int BINARY_HEADER = 2;

  public static final int BODY = 3;
}

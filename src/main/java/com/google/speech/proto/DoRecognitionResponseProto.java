/*
 * Element numbers 1 to 5 of a recognition response. DorecognitionMessageTypes nests the result-set
 * type at number 4.
 */
package com.google.speech.proto;

public interface DoRecognitionResponseProto {
  public static final int STATUS_CODE = 1;

  public static final int DESCRIPTION = 2;

  public static final int CONTEXT_DATA = 3;

  public static final int RECOGNITION_RESULT = 4;

  public static final int APPLICATION_DATA = 5;
}

/*
 * Element numbers for a recognition request: 1 is the context and 2 is application data.
 * DorecognitionMessageTypes registers both.
 */
package com.google.speech.proto;

public interface DoRecognitionRequestProto {
  public static final int RECOGNITION_CONTEXT = 1;

  public static final int APPLICATION_DATA = 2;
}

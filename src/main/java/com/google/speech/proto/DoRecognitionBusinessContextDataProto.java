/*
 * Element numbers for business context data: 1 is city and 2 is state. DorecognitionMessageTypes
 * registers both.
 */
package com.google.speech.proto;

public interface DoRecognitionBusinessContextDataProto {
  public static final int CITY = 1;

  public static final int STATE = 2;
}

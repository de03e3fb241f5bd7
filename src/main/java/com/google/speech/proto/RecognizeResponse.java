/*
 * Integer field tags for recognize response messages, covering the recognition result, the
 * response and the application error code.
 */
package com.google.speech.proto;

/** Recognize response format. */
public interface RecognizeResponse {
  final static int RECOGNITION_RESULT = 1;
  final static int RESPONSE = 2;
  final static int APPLICATION_ERROR_CODE = 3;
  final static int RECOGNIZE_RESPONSE = 12;
}

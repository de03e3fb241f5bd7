/*
 * Integer field tags for synthesize response messages, covering the status, the response and the
 * application error code.
 */
package com.google.speech.proto;

/** Synthesize response format. */
public interface SynthesizeResponse {
  final static int STATUS = 1;
  final static int RESPONSE = 2;
  final static int APPLICATION_ERROR_CODE = 3;
  final static int SYNTHESIZE_RESPONSE = 13;
}

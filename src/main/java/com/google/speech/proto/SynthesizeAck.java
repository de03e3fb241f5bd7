package com.google.speech.proto;

/**
 * Synthesize acknowledgement message format.
 */
public interface SynthesizeAck {
  /**
   * 19 differs from SynthesizeRequest and SynthesizeResponse, which both use 13.
   */
  final static int SYNTHESIZE_ACK = 19;
}

package com.google.speech.proto;

/**
 * The request message format.
 */
public interface RequestMessage {
  /**
   * Request header.
   */
  final static int HEADER = 1;
}

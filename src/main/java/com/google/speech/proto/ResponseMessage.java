package com.google.speech.proto;

/**
 * The response message format.
 */
public interface ResponseMessage {
  /**
   * Field tags. HEADER is 1 here, as it is in RequestMessage.
   */
  final static int HEADER = 1;
  final static int STATUS = 2;
  final static int ERROR_DETAIL = 3;
}

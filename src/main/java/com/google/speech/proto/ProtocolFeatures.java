/*
 * Int constants 1 to 4 for protocol features: ack, unsolicited destroy, in-progress responses and
 * recognition alternates.
 */
package com.google.speech.proto;

public interface ProtocolFeatures {
  public static final int ENABLE_ACK = 1;

  public static final int ENABLE_UNSOLICIT_DESTROY = 2;

  public static final int ENABLE_IN_PROGRESS_RESPONSE = 3;

  public static final int ENABLE_RECOGNITION_ALTERNATES = 4;
}

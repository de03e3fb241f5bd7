/*
 * One int constant, 18, that identifies a recognize acknowledgement.
 */
package com.google.speech.proto;

public interface RecognizeAck {
  public static final int RECOGNIZE_ACK = 18;
}

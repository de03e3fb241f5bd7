/*
 * Int constants for a create-session request: 10 for the request itself, and entry numbers 1 to 8
 * for client id, protocol, audio parameters, cookie, locale and other settings.
 */
package com.google.speech.proto;

public interface CreateSessionRequest {
  public static final int CREATE_SESSION_REQUEST = 10;

  public static final int CLIENT_ID = 1;

  public static final int PROTOCOL = 2;

  public static final int INPUT_AUDIO_PARAMETERS = 3;

  public static final int COOKIE = 4;

  public static final int SPECULATIVE = 5;

  public static final int LOCALE = 6;

  public static final int PROTOCOL_FEATURES = 7;

  public static final int CLIENT_EXPERIMENT_CONFIG_HASH = 8;
}

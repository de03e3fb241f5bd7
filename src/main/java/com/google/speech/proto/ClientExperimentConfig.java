/*
 * One int constant, 1, for the client parameters entry of an experiment config.
 */
package com.google.speech.proto;

public interface ClientExperimentConfig {
  public static final int CLIENT_PARAMETERS = 1;
}

package com.google.speech.proto;

/**
 * Recognize request message format.
 */
public interface RecognizeRequest {
  /**
   * Represents one or more embedded (inline) grammars.
   */
  final static int GRAMMAR = 1;
  /**
   * Represents the raw speech data, or the encoded audio or text embedded in a stream.
   */
  final static int INPUT_DATA = 2;
  /**
   * Language code of the spoken text.
   */
  final static int LANGUAGE = 3;
  /**
   * Audio properties.
   */
  final static int AUDIO_PARAMETERS = 4;
  /**
   * Input modality.
   */
  final static int INPUT_MODALITY = 5;

  final static int INPUT_DEVICE = 6;

  final static int CLIENT_APPLICATION_ID = 7;

  /**
   * SNR_DEPRECATED keeps tag 8 taken, and SNR uses 10, so the two are read from different fields.
   */
  final static int SNR_DEPRECATED = 8;
  final static int NOISE_LEVEL = 9;

  final static int SNR = 10;
  /**
   * The number of prologue samples.
   */
  final static int PROLOGUE_LENGTH_SAMPLES = 11;

  final static int SEND_AUDIO_TO_BACKEND = 12;
  /**
   * RECOGNIZE_REQUEST has the same value as RecognizeResponse.RECOGNIZE_RESPONSE and
   * WebSearchGrammar.WEB_SEARCH_GRAMMAR, so 12 alone does not say which is meant.
   */
  final static int RECOGNIZE_REQUEST = 12;

  /**
   * Information characterizing the user's environment (e.g., date/time
   * location).
   */
  final static int INPUT_ENVIRONMENT = 13;
}

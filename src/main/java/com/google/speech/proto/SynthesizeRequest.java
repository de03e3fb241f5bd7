package com.google.speech.proto;

/**
 * The Synthesize request message format.
 */
public interface SynthesizeRequest {
  /**
   * The requested encoding of the output audio
   */
  public final static int ENCODING = 1;
  /**
   * The ssml to synthesize
   */
  public final static int SSML = 2;
  /**
   * The voice to use to synthesize the ssml
   */
  public final static int VOICE = 3;
  /**
   * The chunk size of audio to return
   */
  public final static int AUDIO_CHUNK_SIZE = 4;
  /**
   * REQUEST is field tag 5, after the four tags above.
   */
  public final static int REQUEST = 5;
  /**
   * SynthesizeResponse.SYNTHESIZE_RESPONSE has the same value, 13.
   */
  public final static int SYNTHESIZE_REQUEST = 13;
}

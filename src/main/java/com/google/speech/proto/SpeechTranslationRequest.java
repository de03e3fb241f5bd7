/*
 * Field numbers for the translation request; 18 matches a field that REQUEST_MESSAGE registers.
 */
package com.google.speech.proto;

public interface SpeechTranslationRequest
{
  public static final int SOURCE_LANGUAGE = 1;
  public static final int TARGET_LANGUAGE = 2;
  public static final int SPEECH_TRANSLATION_REQUEST = 18;
}

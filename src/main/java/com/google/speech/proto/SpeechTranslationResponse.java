/*
 * Field numbers for the translation response; 19 matches a field that RESPONSE_MESSAGE registers.
 */
package com.google.speech.proto;

public interface SpeechTranslationResponse
{
  public static final int TRANSLATED_TEXT = 1;
  public static final int ERROR = 2;
  public static final int SPEECH_TRANSLATION_RESPONSE = 19;
}

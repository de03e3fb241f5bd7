package com.google.speech.proto;

/**
 * Represents a grammar to use for speech recognition that contains web search queries.
 */
public interface WebSearchGrammar {
  /**
   * 12 is also the value of RecognizeRequest.RECOGNIZE_REQUEST and
   * RecognizeResponse.RECOGNIZE_RESPONSE.
   */
  final static int WEB_SEARCH_GRAMMAR = 12;
}

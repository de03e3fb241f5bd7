/*
 * Lets a recognizer be told which listener receives its recognition events.
 */
package com.jalberix.voiceassistant;

interface RecognizerListenerSetter {

  void setListener(RecognizerListener listener);
}

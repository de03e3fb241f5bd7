/*
 * Once started, runs VoiceAssistantActivity's static loadContacts for the stored activity on this
 * thread.
 */
package com.jalberix.voiceassistant;

class ContactLoader extends Thread {

  private VoiceAssistantActivity activity;

  ContactLoader(VoiceAssistantActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    VoiceAssistantActivity.loadContacts(activity);
  }
}

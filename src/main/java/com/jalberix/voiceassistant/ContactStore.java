package com.jalberix.voiceassistant;

import java.util.HashMap;

/**
 * Contact names and phone numbers, shared between the launcher, which loads them, and MsgActivity.
 */
class ContactStore {

  static HashMap<String, String> contacts = new HashMap<String, String>();
}

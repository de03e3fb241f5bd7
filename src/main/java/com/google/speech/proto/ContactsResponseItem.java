/*
 * Two int constants for a contacts response item: contact name is 1 and phone number type is 22.
 */
package com.google.speech.proto;

public interface ContactsResponseItem {
  public static final int CONTACT_NAME = 1;

  public static final int PHONE_NUMBER_TYPE = 22;
}

/*
 * Int constants for contacts data: 13 for the data, then contact, priority and high confidence.
 */
package com.google.speech.proto;

public interface ContactsData {
  public static final int CONTACTS_DATA = 13;

  public static final int CONTACT = 1;

  public static final int PRIORITY = 2;

  public static final int HIGH_CONFIDENCE = 3;
}

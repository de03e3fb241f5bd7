/*
 * Int constants for this contact data: 12 for the data itself, then id, contact and language.
 */
package com.google.speech.proto;

public interface KansasContactData {
  public static final int KANSAS_CONTACT_DATA = 12;

  public static final int KANSAS_ID = 1;

  public static final int CONTACT = 2;

  public static final int LANGUAGE = 3;
}

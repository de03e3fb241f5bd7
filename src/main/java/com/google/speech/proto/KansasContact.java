/*
 * Two int constants for this contact: 1 for name and 2 for phone number type.
 */
package com.google.speech.proto;

public interface KansasContact {
  public static final int NAME = 1;

  public static final int PHONE_NUMBER_TYPE = 2;
}

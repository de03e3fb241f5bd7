/*
 * Int constants for this grammar: 16 for the grammar itself, 1 for the image id and 2 for the
 * customer id.
 */
package com.google.speech.proto;

public interface DataHoundGrammar {
  public static final int DATAHOUND_GRAMMAR = 16;

  public static final int IMAGE_ID = 1;

  public static final int CUSTOMER_ID = 2;
}

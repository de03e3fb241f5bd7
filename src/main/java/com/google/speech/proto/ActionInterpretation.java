/*
 * Int constants for action interpretations, covering action kinds, a query and two info codes.
 * Values repeat across groups: ACTION and ACTION_NAVIGATE_TO are both 2, and ACTION_LITERAL and
 * ACTION_MAP_OF are both 4, so a bare value does not tell which one was meant.
 */
package com.google.speech.proto;

public interface ActionInterpretation {
  public static final int ACTION_CALL = 1;

  public static final int ACTION = 2;

  public static final int ACTION_LITERAL = 4;

  public static final int QUERY = 3;

  public static final int ACTION_NAVIGATE_TO = 2;

  public static final int ACTION_MAP_OF = 4;

  public static final int ACTION_DIRECTIONS_TO = 3;

  public static final int CONTACTS_INFO = 101;

  public static final int MAPS_INFO = 100;
}

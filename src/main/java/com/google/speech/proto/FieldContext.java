/*
 * Int constants 1 to 8 for a field context: package name, field name and id, single-line flag,
 * label, hint, input type and IME options.
 */
package com.google.speech.proto;

public interface FieldContext {
  public static final int PACKAGE_NAME = 1;

  public static final int FIELD_NAME = 2;

  public static final int FIELD_ID = 3;

  public static final int SINGLE_LINE = 4;

  public static final int LABEL = 5;

  public static final int HINT = 6;

  public static final int INPUT_TYPE = 7;

  public static final int IME_OPTIONS = 8;
}

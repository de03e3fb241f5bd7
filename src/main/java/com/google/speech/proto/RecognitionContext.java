/*
 * Int constants 1 to 11 for a recognition context. Numbers 2 to 8 match FieldContext name for
 * name, while 1 is application name here instead of package name.
 */
package com.google.speech.proto;

public interface RecognitionContext {
  public static final int APPLICATION_NAME = 1;

  public static final int FIELD_NAME = 2;

  public static final int FIELD_ID = 3;

  public static final int SINGLE_LINE = 4;

  public static final int LABEL = 5;

  public static final int HINT = 6;

  public static final int INPUT_TYPE = 7;

  public static final int IME_OPTIONS = 8;

  public static final int LANGUAGE_MODEL = 9;

  public static final int LANGUAGE = 10;

  public static final int CLIENT_ID = 11;
}

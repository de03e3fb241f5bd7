/*
 * Field number of the only field the TRANSCRIPT descriptor registers.
 */
package com.google.speech.proto;

public interface Transcript
{
  public static final int TRANSCRIPT = 1;
}

/*
 * Declares an empty interface that has no constants and no methods.
 */
package com.google.speech.proto;

public interface Grammar {
}

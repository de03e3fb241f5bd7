package com.google.speech.proto;

/**
 * A single attribute attached to a request.
 */
public interface RequestAttributeProto {
  /**
   * The attribute name.
   */
  final static int NAME = 1;
  /**
   * The attribute value.
   */
  final static int VALUE = 2;
}

package com.google.speech.proto;

/**
 * XML data message format.
 */
public interface XmlData {
  /**
   * XML is field tag 1; XML_DATA, 11, is a separate constant and the two must not be swapped.
   */
  final static int XML = 1;
  final static int XML_DATA = 11;
}

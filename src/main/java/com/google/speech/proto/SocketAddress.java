package com.google.speech.proto;

/** A host and port address. */
public interface SocketAddress {
  /**
   * These are tag numbers, not values; the port number itself goes in field 2.
   */
  final static int HOST = 1;
  final static int PORT = 2;
}

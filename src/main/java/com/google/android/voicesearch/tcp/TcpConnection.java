package com.google.android.voicesearch.tcp;

import com.google.android.voicesearch.protobuf.ProtoBuf;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * This interface abstracts out the TCP connection.
 */
public interface TcpConnection {

  /**
   * Starts the connection.
   */
  public void start(ConnectionCallback callback) throws IOException,
      TimeoutException, InterruptedException;

  /**
   * Send a request to the server.
   */
  public void sendRequest(ProtoBuf request);

  /**
   * @return if the connection is currently connected.
   */
  public boolean isConnected();

  /**
   * Close the connection.
   */
  public void close();

}

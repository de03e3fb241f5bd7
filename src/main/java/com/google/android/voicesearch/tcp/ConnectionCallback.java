package com.google.android.voicesearch.tcp;

import com.google.android.voicesearch.protobuf.ProtoBuf;

/**
 * Callback interface for Tcp connection events.
 */
public interface ConnectionCallback {

  /**
   * This method will be called when a new TCP event is received.
   */
  public void callback(ProtoBuf requestSent, ProtoBuf eventReceived);

  /**
   * This method will be called when TCP connection channel or state has an
   * exception.
   */
  public void exception(Exception ex);

  /**
   * This method will be called when the TCP connection is closed.
   */
  public void closed();

  /**
   * This method will be called when the TCP connection is being closed.
   */
  public void onClosing(TcpConnection connection);

}

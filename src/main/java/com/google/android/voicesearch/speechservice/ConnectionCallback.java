package com.google.android.voicesearch.speechservice;

import com.google.protos.speech.service.SpeechService;

/**
 * Callbacks from the network communication code.
 */
public interface ConnectionCallback {
    /**
     * Indicates that the connection to the server is alive.
     */
    void onConnectionAlive();

    /**
     * Let us know a response message was received.
     *
     * @param response The parsed response.
     */
    void onResponseAvailable(SpeechService.ResponseMessage response);

    /**
     * Indicates that the connection to the server was closed.
     */
    void onConnectionClosed();

    /**
     * Called when an exception occurs on the connection.
     */
    void onException(Exception e);
}

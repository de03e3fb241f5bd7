package com.google.android.voicesearch.speechservice;

/**
 * Exception signalling a failure of the connection with the server.
 */
public class ConnectionException extends Exception {
    /**
     * Thrown when communication with the server fails; callers such as ClientReportSender treat it
     * as a failed upload.
     */
    public ConnectionException() {
        super();
    }

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}

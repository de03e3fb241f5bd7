/*
 * Int constants for a client report request: 17 for the request itself, 2 for the report and 3 for
 * the client id.
 */
package com.google.speech.proto;

public interface ClientReportRequest {
  public static final int CLIENT_REPORT_REQUEST = 17;

  public static final int CLIENT_REPORT = 2;

  public static final int CLIENT_ID = 3;
}

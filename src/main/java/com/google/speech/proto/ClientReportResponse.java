/*
 * One int constant, 17, that identifies a client report response.
 */
package com.google.speech.proto;

public interface ClientReportResponse {
  public static final int CLIENT_REPORT_RESPONSE = 17;
}

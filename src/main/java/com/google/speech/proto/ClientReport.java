/*
 * Int constants for a client report: element numbers 1 to 7, which ClientReportProtoMessageTypes
 * registers, and the values of the perceived request status element.
 */
package com.google.speech.proto;

public interface ClientReport {
  public static final int CLIENT_PERCEIVED_REQUEST_STATUS = 1;

  /**
   * The status values reuse the element numbers. For example, 1 is both BAD_RESPONSE and the
   * CLIENT_PERCEIVED_REQUEST_STATUS element, and 2 is both REQUEST_CANCELED and the
   * CLIENT_SIDE_ERROR element, so a value is read only in context.
   */
  public static final int CLIENT_PERCEIVED_REQUEST_STATUS_NO_CLIENT_ERROR = 0;

  public static final int CLIENT_PERCEIVED_REQUEST_STATUS_BAD_RESPONSE = 1;

  public static final int CLIENT_PERCEIVED_REQUEST_STATUS_REQUEST_CANCELED = 2;

  public static final int CLIENT_PERCEIVED_REQUEST_STATUS_INVALID_SESSION_DEPRECATED = 3;

  public static final int CLIENT_PERCEIVED_REQUEST_STATUS_REQUEST_TIMEOUT = 4;

  public static final int CLIENT_PERCEIVED_REQUEST_STATUS_NETWORK_CONNECTIVITY_ERROR = 5;

  public static final int CLIENT_PERCEIVED_REQUEST_STATUS_TCP_CONNECTION_FAILURE = 6;

  public static final int CLIENT_PERCEIVED_REQUEST_STATUS_CREATE_CONNECTION_FAILURE = 7;

  /**
   * After the status value 7, the next status value is 20, not 8. It is also distinct from the
   * CLIENT_SIDE_ERROR element number, which is 2.
   */
  public static final int CLIENT_PERCEIVED_REQUEST_STATUS_CLIENT_SIDE_ERROR = 20;

  public static final int CLIENT_SIDE_ERROR = 2;

  public static final int REQUEST_ACK_LATENCY_MS = 3;

  public static final int USER_PERCEIVED_LATENCY_MS = 4;

  public static final int SELECTED_NBEST_INDEX = 5;

  public static final int TOTAL_LATENCY_MS = 6;

  public static final int IN_PROGRESS_RESULT_LATENCY_MS = 7;
}

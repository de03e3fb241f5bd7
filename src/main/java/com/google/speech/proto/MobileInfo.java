/*
 * Int constants for mobile info: 11 for the info itself, entry numbers 1 to 4, the cell-id status
 * values (1 for same, 2 for changed) and network type values 1 to 7. ClientReportProtoMessageTypes
 * registers the four entries and nests this message as element 11 of a client report.
 */
package com.google.speech.proto;

public interface MobileInfo {
  public static final int MOBILE_INFO = 11;

  public static final int CELL_ID_STATUS = 1;

  public static final int CELL_ID_STATUS_SAME = 1;

  public static final int CELL_ID_STATUS_CHANGED = 2;

  public static final int SIGNAL_STRENGTH = 2;

  public static final int BANDWIDTH = 3;

  public static final int NETWORK_TYPE = 4;

  public static final int NETWORK_TYPE_WIFI = 1;

  public static final int NETWORK_TYPE_EDGE = 2;

  public static final int NETWORK_TYPE_THREE_G = 3;

  public static final int NETWORK_TYPE_GPRS = 4;

  public static final int NETWORK_TYPE_CDMA = 5;

  public static final int NETWORK_TYPE_CELLULAR = 6;

  public static final int NETWORK_TYPE_WIRED = 7;
}

/*
 * Int constants 1 to 5 for client parameters: a wideband Speex flag, a wifi hifi flag and three
 * bandwidth-estimator thresholds.
 */
package com.google.speech.proto;

public interface ClientParameters {
  public static final int USE_WIDEBAND_SPEEX = 1;

  public static final int ENABLE_HIFI_FOR_WIFI = 2;

  public static final int BANDWIDTH_ESTIMATOR_MEAN_RTT_THRESHOLD_SECS = 3;

  public static final int BANDWIDTH_ESTIMATOR_STDEV_RTT_THRESHOLD_SECS = 4;

  public static final int BANDWIDTH_ESTIMATOR_PACKET_LOSS_THRESHOLD = 5;
}

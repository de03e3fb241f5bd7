package com.google.android.voicesearch.util;

import android.location.Location;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Builds the value of the X-Geo request header from a location: the latitude and longitude in
 * units of 1e-7 degrees and, when known, the accuracy radius in millimetres, as text in URL-safe
 * Base64.
 */
public class XGeoEncoder {

  public String encodeLocation(Location location) {
    String text = String.format(Locale.US, "latitude_e7:%d longitude_e7:%d",
        Math.round(location.getLatitude() * 1e7),
        Math.round(location.getLongitude() * 1e7));
    if (location.hasAccuracy()) {
      text += " radius:" + Math.round(location.getAccuracy() * 1000);
    }
    return Base64.encodeToString(text.getBytes(StandardCharsets.US_ASCII),
        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
  }
}

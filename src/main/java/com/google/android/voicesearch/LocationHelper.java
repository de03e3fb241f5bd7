package com.google.android.voicesearch;

import android.location.Location;

/**
 * Location for the search requests; {@link LocationHelperImpl} or {@link DummyLocationHelper}.
 */
public interface LocationHelper {
    boolean isLocationInitialized();

    Location getLocation();

    boolean shouldSendLocation();

    String getGeoPosition();

    void startLocationService();

    void stopLocationService();
}

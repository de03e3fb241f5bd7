/*
 * A LocationHelper that supplies no location and never asks to send one, while reporting itself
 * initialized so callers need not wait for it.
 */
package com.google.android.voicesearch;

import android.location.Location;

public class DummyLocationHelper implements LocationHelper {
    public String getGeoPosition() {
        return null;
    }

    @Override
    public Location getLocation() {
        return null;
    }

    @Override
    public void startLocationService() {
    }

    @Override
    public void stopLocationService() {
    }

    @Override
    public boolean shouldSendLocation() {
        return false;
    }

    @Override
    public boolean isLocationInitialized() {
        return true;
    }
}

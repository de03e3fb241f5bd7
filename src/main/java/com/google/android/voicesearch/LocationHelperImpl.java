package com.google.android.voicesearch;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gsf.UseLocationForServices;

public class LocationHelperImpl implements LocationHelper {

    private final static String TAG = LocationHelperImpl.class.getSimpleName();

    // request updates at most every two minutes
    private static final long LOCATION_UPDATES_MIN_TIME_INTERVAL_MILLIS = 2 * 60 * 1000;

    // minimum distance moved between listener updates
    private static final float LOCATION_UPDATES_MIN_DISTANCE_METERS = 500f; // ~.3 miles

    /**
     * Every callback is ignored. Location is read only through getLastKnownLocation in
     * getLocation. stopLocationService removes updates by this same instance, and it is shared by
     * all helpers, so stopping one helper stops updates for all of them.
     */
    private static final LocationListener NOOP_LOCATION_LISTENER = new LocationListener() {
        public void onLocationChanged(Location location) {
        }
        public void onProviderDisabled(String provider) {
        }
        public void onProviderEnabled(String provider) {
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private final Context mContext;

    public LocationHelperImpl(Context context) {
        mContext = context;
    }

    public static boolean hasGoogleSettingsProvider(Context context) {
        return context.getPackageManager()
                .resolveContentProvider("com.google.settings", 0) != null;
    }

    @Override
    public boolean isLocationInitialized() {
        // 2 means the user has not made a choice yet
        return UseLocationForServices.getUseLocationForServices(mContext) != 2;
    }

    @Override
    public Location getLocation() {
       if (shouldSendLocation()) {
           LocationManager locationManager =
               (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
           Location location = null;
           try {
               location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
           } catch (IllegalArgumentException e) {
               // no network location provider, fall back to gps below
           }
           if (location == null) {
               try {
                   location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
               } catch (IllegalArgumentException e) {
                   // no gps location provider either
               }
           }
           // Returns null when neither the network nor the gps provider has a cached fix.
           return location;
       } else {
           return null;
       }
    }

    /**
     * Returns whether or not we should provide location-related information to the server. This
     * is driven by the user's preference.
     */
    @Override
    public boolean shouldSendLocation() {
        // Only value 1 permits sending. Every other value, including the unset value 2, returns
        // false.
        return UseLocationForServices.getUseLocationForServices(mContext) == 1;
    }

    /**
     * Returns the user location if they have allowed us to access it, or null otherwise.
     * @return The user's current location
     */
    @Override
    public String getGeoPosition() {
        final Location location = getLocation();
        if (location == null) {
            return null;
        }

        final StringBuilder position = new StringBuilder();
        // Produces "latitude;longitude", plus " epu=accuracy" when known, e.g. "37.42;-122.08
        // epu=30.0".
        position.append(location.getLatitude()).append(";").append(location.getLongitude());
        if (location.hasAccuracy()) {
          position.append(" epu=").append(location.getAccuracy());
        }

        return position.toString();
    }

    /**
     * Request location updates from the network provider, but if missing, fall back to the gps
     * provider.
     */
    @Override
    public void startLocationService() {
        final LocationManager locationManager =
                (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            // LocationManager throws IllegalArgumentException for a provider that does not exist,
            // which triggers the GPS fallback.
            requestLocationUpdates(locationManager, LocationManager.NETWORK_PROVIDER);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "no network location provider, switching to gps");
            try {
                requestLocationUpdates(locationManager, LocationManager.GPS_PROVIDER);
            } catch (IllegalArgumentException e1) {
                Log.w(TAG, "no network or gps location provider, can't get a location");
            }
        }
    }

    @Override
    public void stopLocationService() {
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
                .removeUpdates(NOOP_LOCATION_LISTENER);
    }

    private void requestLocationUpdates(LocationManager locationManager,
            String locationProvider) {
        locationManager.requestLocationUpdates(locationProvider,
                LOCATION_UPDATES_MIN_TIME_INTERVAL_MILLIS,
                LOCATION_UPDATES_MIN_DISTANCE_METERS,
                NOOP_LOCATION_LISTENER);
    }
}

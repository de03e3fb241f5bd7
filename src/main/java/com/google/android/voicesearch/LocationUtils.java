/*
 * Reads the device's network location for voice search, but only when the stored location setting
 * allows it. Reading and sending are gated by that setting: 2 means no choice yet, 1 means
 * allowed. initLocationService either asks the user through the hosting activity's opt-in dialog
 * or starts updates. setLocationOptIn stores the answer and starts updates when it is yes. Updates
 * go to a listener that does nothing; getLocation and the formatting methods read the provider's
 * last known fix instead. The factory refuses to build an instance when the settings content
 * provider cannot be resolved.
 */
package com.google.android.voicesearch;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gsf.UseLocationForServices;

import java.net.URLEncoder;

public class LocationUtils {
    private static final String TAG = LocationUtils.class.getSimpleName();

    /**
     * Shared by startLocationService and stopLocationService, so removeUpdates cancels the same
     * registration that requestLocationUpdates made.
     */
    private static final LocationListener NOOP_LOCATION_LISTENER = new LocationListener() {

        public void onLocationChanged(Location location) {
        }

        public void onProviderEnabled(String s) {
        }

        public void onProviderDisabled(String s) {
        }

        public void onStatusChanged(String s, int i, Bundle bundle) {
        }
    };

    private final Context mContext;

    public static LocationUtils createLocationUtils(Context context) {
        // Failing here keeps every instance able to reach the settings provider that the
        // UseLocationForServices calls depend on.
        if (!hasGoogleSettingsProvider(context)) {
            throw new UnsupportedOperationException("GoogleSettingsProvider not found");
        }
        return new LocationUtils(context);
    }

    private static boolean hasGoogleSettingsProvider(Context context) {
        return context.getPackageManager().resolveContentProvider("com.google.settings", 0) != null;
    }

    private LocationUtils(Context context) {
        mContext = context;
    }

    public boolean isLocationInitialized() {
        // 2 means the user has not chosen a setting yet
        return UseLocationForServices.getUseLocationForServices(mContext) != 2;
    }

    public Location getLocation() {
        // Returns null when location use is not allowed, and also when the network provider has no
        // last known fix.
        return shouldSendLocation()
                ? ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                : null;
    }

    public boolean shouldSendLocation() {
        // 1 means the user allowed location use
        return UseLocationForServices.getUseLocationForServices(mContext) == 1;
    }

    /**
     * Builds "latitude;longitude" and appends " epu=accuracy" only when the fix has an accuracy.
     * For example, 37.42, -122.08 and accuracy 30.0 give "37.42;-122.08 epu=30.0". Returns null
     * when getLocation does.
     */
    public String getGeoPosition() {
        String result;
        Location location = getLocation();
        if (location == null) {
            result = null;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(location.getLatitude()).append(";").append(location.getLongitude());
            if (location.hasAccuracy()) {
                builder.append(" epu=").append(location.getAccuracy());
            }
            result = builder.toString();
        }
        return result;
    }

    public void startLocationService() {
        LocationManager locationManager =
                (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Asks for network updates at most every 120000 ms (2 minutes) or 500 m of movement.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 2 * 60 * 1000, 500, NOOP_LOCATION_LISTENER);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Network location provider unavailable", e);
        }
    }

    public void stopLocationService() {
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(
                NOOP_LOCATION_LISTENER);
    }

    /**
     * Starts location updates once the user has answered the opt-in and returns true. Until then
     * it shows the recognition screen's opt-in dialog, which answers through setLocationOptIn,
     * and returns false.
     */
    public boolean initLocationService() {
        // The context must be an Activity here, because the dialog is shown through it.
        if (!isLocationInitialized()) {
            ((Activity) mContext).showDialog(RecognitionActivity.OPT_IN_DIALOG);
            return false;
        }
        if (shouldSendLocation()) {
            startLocationService();
        }
        return true;
    }

    public void setLocationOptIn(boolean optIn) {
        UseLocationForServices.setUseLocationForServices(mContext, optIn);
        if (optIn) {
            startLocationService();
        }
    }

    /** The location setting: 1 when the user allows location use. */
    public int getConsent() {
        return UseLocationForServices.getUseLocationForServices(mContext);
    }

    /** A search POST body carrying getGeoPosition() as "devloc", or null without a location. */
    public byte[] getLocationPostData() {
        String position = getGeoPosition();
        // URL-encodes the position, so the example "37.42;-122.08 epu=30.0" becomes
        // "devloc=37.42%3B-122.08+epu%3D30.0".
        return position == null ? null : ("devloc=" + URLEncoder.encode(position)).getBytes();
    }
}

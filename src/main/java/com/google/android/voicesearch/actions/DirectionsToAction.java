/*
 * Builds a maps directions action for a spoken destination. The constructor hands the location,
 * the maps activity component and the "directions_to" resource prefix to AbstractMapsAction.
 * getIntentData turns the stored query into a maps URL that uses it as the destination (daddr).
 * The icon getters pick the directions drawables, and CREATOR rebuilds the action through the
 * superclass Parcel constructor.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.voicesearch.R;

/**
 * DirectionsToAction represents the "directions to the airport" or "driving directions to the airport" commands.
 */
public class DirectionsToAction extends AbstractMapsAction {

    private static final String STRING_RESOURCE_PREFIX = "directions_to";

    public DirectionsToAction(Context context, String location, boolean sAutoSend) {
        super(context, 3, STRING_RESOURCE_PREFIX,
                "com.google.android.apps.maps/com.google.android.maps.MapsActivity",
                location, sAutoSend);
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.action_directions;
    }

    @Override
    public int getListIcon() {
        return R.drawable.action_directions_disambig;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.action_directions_qsb;
    }

    public Uri getIntentData(Context context) {
        // The query is URL-encoded before being appended, so spaces or an "&" in the spoken place
        // stay inside the daddr value.
        return Uri.parse("http://maps.google.com/?daddr=" + urlEncode(mQuery));
    }

    public static final Parcelable.Creator<DirectionsToAction> CREATOR =
            new Parcelable.Creator<DirectionsToAction>() {
        public DirectionsToAction createFromParcel(Parcel in) {
            return new DirectionsToAction(in);
        }

        public DirectionsToAction[] newArray(int size) {
            return new DirectionsToAction[size];
        }
    };

    private DirectionsToAction(Parcel in) {
        // All state lives in the superclass, so nothing extra is read here.
        super(in);
    }

}

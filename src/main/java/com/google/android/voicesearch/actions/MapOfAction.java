/*
 * Shows a place on a map. The location and the maps activity component go to AbstractMapsAction
 * with the "map_of" prefix. getIntentData builds a maps URL that searches for the stored query
 * through the q parameter. The icons select the map drawables, and CREATOR rebuilds the action
 * through the superclass Parcel constructor.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.voicesearch.R;

/**
 * MapOfAction represents the "map of the airport" command.
 */
public class MapOfAction extends AbstractMapsAction {

    private static final String STRING_RESOURCE_PREFIX = "map_of";

    public MapOfAction(Context context, String location, boolean sAutoSend) {
        super(context, 4, STRING_RESOURCE_PREFIX,
                "com.google.android.apps.maps/com.google.android.maps.MapsActivity",
                location, sAutoSend);
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.action_map;
    }

    @Override
    public int getListIcon() {
        return R.drawable.action_map_disambig;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.action_map_qsb;
    }

    public Uri getIntentData(Context context) {
        // Encoding the query keeps spaces and reserved characters inside the q value.
        return Uri.parse("http://maps.google.com/?q=" + urlEncode(mQuery));
    }

    public static final Parcelable.Creator<MapOfAction> CREATOR =
            new Parcelable.Creator<MapOfAction>() {
        public MapOfAction createFromParcel(Parcel in) {
            return new MapOfAction(in);
        }

        public MapOfAction[] newArray(int size) {
            return new MapOfAction[size];
        }
    };

    private MapOfAction(Parcel in) {
        // Nothing beyond the superclass state is parceled, so nothing extra is read here.
        super(in);
    }

}

/*
 * Launches turn-by-turn navigation to a spoken destination. It targets the maps navigation
 * activity and builds a maps directions URL with the destination as daddr plus "&nav=1". It
 * reports itself unsupported unless the Gservices navigation setting equals 1, and only then asks
 * the superclass. All state, including Parcel handling, comes from AbstractMapsAction.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.VoiceSearchApplication;

/**
 * NavigateToAction represents the "navigate to the airport" command.
 */
public class NavigateToAction extends AbstractMapsAction {

    private static final String NAVIGATION_INTENT_COMPONENT =
            "com.google.android.apps.maps/com.google.android.maps.driveabout.app.NavigationActivity";
    /**
     * Appended after the encoded destination, so the query "airport" gives a URL ending in
     * ?daddr=airport&nav=1.
     */
    private static final String NAVIGATE_INTENT_DATA_SUFFIX = "&nav=1";
    private static final String STRING_RESOURCE_PREFIX = "navigate_to";

    public NavigateToAction(Context context, String location, boolean autoSend) {
        super(context, 2, STRING_RESOURCE_PREFIX,
                NAVIGATION_INTENT_COMPONENT, location, autoSend);
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.action_navigate;
    }

    @Override
    public int getListIcon() {
        return R.drawable.action_navigate_disambig;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.action_navigate_qsb;
    }

    @Override
    public Uri getIntentData(Context context) {
        // Encoding the query first keeps an "&" in the destination from splitting it off before
        // the nav flag.
        return Uri.parse("http://maps.google.com/?daddr=" + urlEncode(mQuery)
                + NAVIGATE_INTENT_DATA_SUFFIX);
    }

    public static final Parcelable.Creator<NavigateToAction> CREATOR =
            new Parcelable.Creator<NavigateToAction>() {
                public NavigateToAction createFromParcel(Parcel in) {
                    return new NavigateToAction(in);
                }

                public NavigateToAction[] newArray(int size) {
                    return new NavigateToAction[size];
                }
            };

    @Override
    public boolean isSupportedOnDevice(Context context) {
        // Any value other than 1, including 0, disables navigation; the superclass check runs only
        // when this passes.
        if (VoiceSearchApplication.getContainer(context).getGservicesHelper()
                .getNavigationEnabled() != 1) {
            return false;
        }
        return super.isSupportedOnDevice(context);
    }

    private NavigateToAction(Parcel in) {
        super(in);
    }

}

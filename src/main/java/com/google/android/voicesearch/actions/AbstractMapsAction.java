/*
 * Base class for actions that open a maps activity. It stores the query text and the target
 * activity as a flattened component string, and always uses the view intent action. It supplies
 * the shared list title, result dialog and unsupported-action texts. The parcel constructor and
 * writeToParcel must keep the same order: query, then component.
 */
package com.google.android.voicesearch.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.StringUtils;
import com.google.android.voicesearch.TimeoutDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Contains attributes common to map-related actions and marks the actions as being
 * handled by Google Maps.
 */
public abstract class AbstractMapsAction extends VoiceAction {

    protected final String mQuery;
    /**
     * Stored in flattened package/class form, and parsed only when getIntentComponent is called.
     */
    private final String mIntentComponent;

    public static final String MAPS_INTENT_DATA_PREFIX = "http://maps.google.com/?q=";
    public static final String DIRECTIONS_INTENT_DATA_PREFIX = "http://maps.google.com/?daddr=";
    public static final String MAPS_INTENT_COMPONENT =
            "com.google.android.apps.maps/com.google.android.maps.MapsActivity";

    protected AbstractMapsAction(Context context, int id, String stringResourcePrefix,
            String intentComponent, String query, boolean userConfirm) {
        super(context, id, Intent.ACTION_VIEW, stringResourcePrefix, true, false, userConfirm);
        mQuery = query;
        mIntentComponent = intentComponent;
    }

    AbstractMapsAction(Parcel in) {
        super(in);
        // Fields are read in the order writeToParcel writes them.
        mQuery = in.readString();
        mIntentComponent = in.readString();
    }

    @Override
    public String toString() {
        return mQuery;
    }

    @Override
    public String getListTitleHtml(Context context) {
        return "<b>" + getActionString() + "</b> " + mQuery;
    }

    @Override
    public String getQuery() {
        return mQuery;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mQuery);
        out.writeString(mIntentComponent);
    }

    /**
     * Every Java platform must support UTF-8, so the fallback to an empty string is not expected
     * to run. Spaces in the input become '+' in the result.
     */
    protected static String urlEncode(String s) {
        String encoded;
        try {
            encoded = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Should not happen.
            encoded = "";
        }
        return encoded;
    }

    @Override
    public ComponentName getIntentComponent() {
        // unflattenFromString splits the stored string at its slash into package and class, as in
        // MAPS_INTENT_COMPONENT. A string without a slash yields null.
        return ComponentName.unflattenFromString(mIntentComponent);
    }

    @Override
    public void prepareResultDialog(Context context, TimeoutDialog dialog) {
        // The query is the dialog's main text, and the button uses the go string.
        dialog.update(getActionString(), mQuery, null, getCountdownIcon(),
                R.string.go);
    }

    @Override
    public String getUnsupportedActionDialogMessage(Context context) {
        return context.getString(R.string.unsupported_action_dialog_message_maps_actions);
    }

    @Override
    public String getUnsupportedActionDialogMarketUrl(Context context) {
        // The market URL comes from the string resource unless StringUtils finds an override for
        // it.
        return StringUtils.getStringResourceOrGservicesOverride(context,
                R.string.unsupported_action_market_url_maps_actions);
    }
}

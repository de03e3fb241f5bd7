/*
 * Voice action that carries the recognized query text itself, given the VOICE_SEARCH_RESULTS
 * action string and the browser resource prefix. It parcels the query after the superclass state,
 * always reports support, and never offers a shortcut.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.voicesearch.R;

public class ShowRawResultAction extends VoiceAction {

    private static final String STRING_RESOURCE_PREFIX = "browser";
    private final String mQuery;

    public static final Parcelable.Creator<ShowRawResultAction> CREATOR =
            new Parcelable.Creator<ShowRawResultAction>() {
        @Override
        public ShowRawResultAction createFromParcel(Parcel source) {
            return new ShowRawResultAction(source);
        }

        @Override
        public ShowRawResultAction[] newArray(int size) {
            return new ShowRawResultAction[size];
        }
    };

    public ShowRawResultAction(Context context, String query, boolean confirm) {
        super(context,
                -2,
                "android.speech.action.VOICE_SEARCH_RESULTS",
                STRING_RESOURCE_PREFIX,
                false, false, confirm);
        // The query is stored as given, null included; toString and getQuery both return this same
        // value.
        mQuery = query;
    }

    private ShowRawResultAction(Parcel source) {
        super(source);
        // Reads the query after the superclass state, mirroring the order in writeToParcel;
        // changing either side alone would misread the parcel.
        mQuery = source.readString();
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.google_watermark;
    }

    @Override
    public int getListIcon() {
        return R.drawable.google_watermark;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.google_watermark;
    }

    @Override
    public String toString() {
        return mQuery;
    }

    @Override
    public String getQuery() {
        return mQuery;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mQuery);
    }

    @Override
    public Uri getIntentData(Context context) {
        return null;
    }

    @Override
    public boolean isSupportedOnDevice(Context context) {
        return true;
    }

    @Override
    public boolean shouldAddShortcut() {
        return false;
    }
}

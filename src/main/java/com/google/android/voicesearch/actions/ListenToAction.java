/*
 * Starts media playback for a spoken search. It fires the MEDIA_PLAY_FROM_SEARCH action with no
 * data URI and passes the query in the SearchManager.QUERY extra, both for the launch intent and
 * for shortcuts. When the action is unsupported, the dialog uses a listen-to message and a market
 * URL resolved through StringUtils. The first-time-use message appears only when that URL is
 * non-empty. Only the query is parceled beyond the superclass state.
 */
package com.google.android.voicesearch.actions;

import android.app.SearchManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.StringUtils;
import com.google.android.voicesearch.TimeoutDialog;

import java.util.ArrayList;

public class ListenToAction extends VoiceAction {

    private static final String STRING_RESOURCE_PREFIX = "listen_to";

    /**
     * Same value as the platform's MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH.
     */
    public static final String ACTION_MEDIA_PLAY_FROM_SEARCH =
            "android.media.action.MEDIA_PLAY_FROM_SEARCH";

    private String mQuery;

    public ListenToAction(Context context, String query, boolean sAutoSend) {
        super(context, 18, ACTION_MEDIA_PLAY_FROM_SEARCH, STRING_RESOURCE_PREFIX, true,
                false, sAutoSend);
        mQuery = query;
    }

    public ListenToAction(Parcel in) {
        super(in);
        // Reads only the query, matching the single string added in writeToParcel.
        mQuery = in.readString();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mQuery);
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.action_listen;
    }

    @Override
    public int getListIcon() {
        return R.drawable.action_listen_disambig;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.action_listen_qsb;
    }

    @Override
    public String getListTitleHtml(Context context) {
        return "<b>" + getActionString() + "</b> " + mQuery;
    }

    @Override
    public Uri getIntentData(Context context) {
        // There is no data URI; the receiving app gets the query from the extras instead.
        return null;
    }

    @Override
    public Bundle getIntentExtras(Context context, ArrayList<VoiceAction> recoResults) {
        Bundle extras = new Bundle();
        // Each call builds a fresh Bundle that holds only the query.
        extras.putString(SearchManager.QUERY, mQuery);
        return extras;
    }

    @Override
    public Bundle getShortcutExtras(Context context, ArrayList<VoiceAction> recoResults) {
        // Shortcuts carry the same single query extra as a direct launch, so replaying a shortcut
        // searches for the same text again.
        return getIntentExtras(context, recoResults);
    }

    @Override
    public void prepareResultDialog(Context context, TimeoutDialog dialog) {
        dialog.update(getActionString(), mQuery, null, getCountdownIcon(), R.string.go);
    }

    @Override
    public String getUnsupportedActionDialogMessage(Context context) {
        return context.getString(R.string.unsupported_action_dialog_message_listen_to);
    }

    @Override
    public String getUnsupportedActionDialogMarketUrl(Context context) {
        // Resolved by StringUtils from the listen-to market URL resource.
        return StringUtils.getStringResourceOrGservicesOverride(context,
                R.string.unsupported_action_market_url_listen_to);
    }

    @Override
    public String getFirstTimeUseDialogMessage(Context context) {
        // A null or empty market URL suppresses the first-time message, and null is returned.
        if (TextUtils.isEmpty(getUnsupportedActionDialogMarketUrl(context))) {
            return null;
        }
        return context.getString(R.string.first_time_use_dialog_message_listen_to);
    }

    public static final Parcelable.Creator<ListenToAction> CREATOR =
            new Parcelable.Creator<ListenToAction>() {
                public ListenToAction createFromParcel(Parcel in) {
                    return new ListenToAction(in);
                }

                public ListenToAction[] newArray(int size) {
                    return new ListenToAction[size];
                }
            };

}

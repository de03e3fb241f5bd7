/*
 * Opens a web address named by voice. The name, a readable form of the URL and the URL itself are
 * kept. The URL becomes the ACTION_VIEW intent data, while the name and readable URL label the
 * list entry and the countdown dialog. After the superclass state, the three strings travel
 * through a Parcel in the fixed order name, display URL, URL.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.TimeoutDialog;

/**
 * GoToAction represents the "go to www.google.com" command.
 */
public class GoToAction extends VoiceAction {

    private static final String STRING_RESOURCE_PREFIX = "go_to";

    private final String mName;
    private final String mDisplayUrl;
    private final String mUrl;

    public GoToAction(Context context, String name, String displayUrl, String url,
            boolean shouldAutoSend) {
        super(context, 17, Intent.ACTION_VIEW, STRING_RESOURCE_PREFIX, true, false,
                shouldAutoSend);
        mName = name;
        mDisplayUrl = displayUrl;
        mUrl = url;
    }

    public GoToAction(Parcel in) {
        super(in);
        // The order must match writeToParcel: name, display URL, then the full URL.
        mName = in.readString();
        mDisplayUrl = in.readString();
        mUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mDisplayUrl);
        dest.writeString(mUrl);
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.action_website;
    }

    @Override
    public int getListIcon() {
        return R.drawable.action_website_disambig;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.action_website_qsb;
    }

    @Override
    public String getListTitleHtml(Context context) {
        // The bold action string is followed by the name, inserted into the HTML as is.
        return "<b>" + getActionString() + "</b> " + mName;
    }

    @Override
    public String getListSubtitleHtml() {
        // The subtitle shows the readable form of the URL, while the intent is built from mUrl.
        return mDisplayUrl;
    }

    @Override
    public Uri getIntentData(Context context) {
        // mUrl is parsed unchanged; the display URL never reaches the intent.
        return Uri.parse(mUrl);
    }

    @Override
    public boolean shouldPersistDisambig() {
        return false;
    }

    @Override
    public void prepareResultDialog(Context context, TimeoutDialog dialog) {
        // The dialog repeats the list's content: the name as title and the readable URL below it.
        dialog.update(getActionString(), mName, mDisplayUrl, getCountdownIcon(), R.string.go);
    }

    public static final Parcelable.Creator<GoToAction> CREATOR =
            new Parcelable.Creator<GoToAction>() {
                public GoToAction createFromParcel(Parcel in) {
                    return new GoToAction(in);
                }

                public GoToAction[] newArray(int size) {
                    return new GoToAction[size];
                }
            };
}

/*
 * Wraps the voice search results action, with no intent data URI. The constructor passes type -1,
 * the "android.speech.action.VOICE_SEARCH_RESULTS" action and the "post_buzz" prefix to
 * VoiceAction. The action opts out of shortcuts. Its icons reuse the navigation drawables, and it
 * adds no fields beyond what VoiceAction parcels.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.voicesearch.R;

public class PostBuzzAction extends VoiceAction {

    private static final String STRING_RESOURCE_PREFIX = "post_buzz";

    public PostBuzzAction(Context context, boolean shouldAutoSend) {
        super(context, -1, "android.speech.action.VOICE_SEARCH_RESULTS", STRING_RESOURCE_PREFIX,
                true, false, shouldAutoSend);
    }

    @Override
    public boolean shouldAddShortcut() {
        // Returns false, so no shortcut is created for this action.
        return false;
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
    public String toString() {
        return null;
    }

    public Uri getIntentData(Context context) {
        // The intent carries no data URI.
        return null;
    }

    public static final Parcelable.Creator<PostBuzzAction> CREATOR =
            new Parcelable.Creator<PostBuzzAction>() {
        public PostBuzzAction createFromParcel(Parcel in) {
            return new PostBuzzAction(in);
        }

        public PostBuzzAction[] newArray(int size) {
            return new PostBuzzAction[size];
        }
    };

    private PostBuzzAction(Parcel in) {
        // No fields of its own, so only the superclass state is read.
        super(in);
    }

}

/*
 * Opens a contact's record with an ACTION_VIEW intent whose data is the contact URI. The contact's
 * name serves as list title, query text and dialog subject. A photo URI, when given, replaces the
 * default QSB icon. The Parcel round trip carries the contact URI and name after the superclass
 * fields but not the photo URI, so a restored instance falls back to the superclass icon.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.TimeoutDialog;

public class DisplayContactAction extends VoiceAction {

    private static final String STRING_RESOURCE_PREFIX = "display_contact";

    private final Uri mContactUri;
    private final Uri mPhotoUri;
    private final String mName;

    public DisplayContactAction(Context context, Uri contactUri, Uri photoUri, String name,
            boolean sAutoSend) {
        super(context, 11, Intent.ACTION_VIEW, STRING_RESOURCE_PREFIX, false,
                false, sAutoSend);
        mContactUri = contactUri;
        mPhotoUri = photoUri;
        mName = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written right after the superclass fields; the Parcel constructor reads the URI and then
        // the name in the same order, so both sides must change together.
        dest.writeParcelable(mContactUri, 0);
        dest.writeString(mName);
    }

    @Override
    public Spanned getListSubtitle() {
        // No subtitle is shown under the contact's name in a list.
        return null;
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.action_contact;
    }

    @Override
    public int getListIcon() {
        return R.drawable.action_contact_disambig;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.action_contact_qsb;
    }

    @Override
    public Uri getQsbIconUri(Context context) {
        // Uses the contact's photo when one was supplied; otherwise the icon URI comes from the
        // superclass.
        if (mPhotoUri != null) {
            return mPhotoUri;
        }
        return super.getQsbIconUri(context);
    }

    @Override
    public boolean shouldWatchForQuickReturns() {
        return true;
    }

    @Override
    public String getListTitleHtml(Context context) {
        return mName;
    }

    @Override
    public String getQuery() {
        return mName;
    }

    @Override
    public Uri getIntentData(Context context) {
        return mContactUri;
    }

    @Override
    public String toString() {
        return mContactUri.toString();
    }

    @Override
    public void prepareResultDialog(Context context, TimeoutDialog dialog) {
        // The dialog shows the action string and the contact name with no subtitle, and uses the
        // go label on its button.
        dialog.update(getActionString(), mName, null, getCountdownIcon(), R.string.go);
    }

    private DisplayContactAction(Parcel in) {
        super(in);
        // A null class loader makes Parcel use the default loader to rebuild the Uri.
        mContactUri = in.readParcelable(null);
        // The photo URI is never written to the Parcel, so a restored action has none and
        // getQsbIconUri uses the superclass result.
        mPhotoUri = null;
        mName = in.readString();
    }

    public static final Parcelable.Creator<DisplayContactAction> CREATOR =
            new Parcelable.Creator<DisplayContactAction>() {
                public DisplayContactAction createFromParcel(Parcel in) {
                    return new DisplayContactAction(in);
                }

                public DisplayContactAction[] newArray(int size) {
                    return new DisplayContactAction[size];
                }
            };
}

/*
 * Represents calling one number of a contact. The constructor turns the phone type id into a
 * localized label. The name, label, number and optional photo URI then feed the list title, the
 * result dialog, the search-box icon and the call intent. The label is stored as resolved text, so
 * the parcel carries the text rather than the type id.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.TimeoutDialog;

/**
 * Dial a phone number from within the user's contacts.
 */
public class CallContactAction extends VoiceAction {

    private static final String STRING_RESOURCE_PREFIX = "call_contact";
    private static final int SOUND_ID = R.raw.dialing;

    private final String mName;
    private final String mNumber;
    private final String mNumberTypeLabel;
    private final Uri mPhotoUri;

    /**
     * This is only the scheme: Uri.fromParts adds the colon and encodes the number as the
     * scheme-specific part.
     */
    private static final String DATA_PREFIX = "tel";

    public static final Parcelable.Creator<CallContactAction> CREATOR =
            new Parcelable.Creator<CallContactAction>() {
                @Override
                public CallContactAction createFromParcel(Parcel in) {
                    return new CallContactAction(in);
                }

                @Override
                public CallContactAction[] newArray(int size) {
                    return new CallContactAction[size];
                }
            };

    public CallContactAction(Context context, String name, int numberTypeId, String number,
            Uri photoUri, boolean userConfirm) {
        super(context, 1, Intent.ACTION_CALL,
                STRING_RESOURCE_PREFIX, true, false, userConfirm);
        mName = name;
        // getTypeLabelResource maps the ContactsContract phone type id to a string resource, which
        // is read through the given context.
        mNumberTypeLabel =
                context.getString(
                        ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(numberTypeId));
        mNumber = number;
        mPhotoUri = photoUri;
    }

    private CallContactAction(Parcel in) {
        super(in);
        mName = in.readString();
        mNumberTypeLabel = in.readString();
        mNumber = in.readString();
        // An empty string read back means no photo, matching how writeToParcel stores a null
        // photo.
        String photoUriString = in.readString();
        if (TextUtils.isEmpty(photoUriString)) {
            mPhotoUri = null;
        } else {
            mPhotoUri = Uri.parse(photoUriString);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mName);
        out.writeString(mNumberTypeLabel);
        out.writeString(mNumber);
        // Strings are written in the order the parcel constructor reads them. A null photo is
        // written as an empty string.
        out.writeString(mPhotoUri == null ? "" : mPhotoUri.toString());
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.action_dial;
    }

    @Override
    public int getListIcon() {
        return R.drawable.action_dial_disambig;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.action_dial_qsb;
    }

    @Override
    public Uri getQsbIconUri(Context context) {
        // When the contact has a photo, it replaces the default search-box icon.
        return mPhotoUri != null ? mPhotoUri : super.getQsbIconUri(context);
    }

    @Override
    public String getListTitleHtml(Context context) {
        return "<b>" + getActionString() + "</b> " + mName + " - " + mNumberTypeLabel;
    }

    @Override
    public String getListSubtitleHtml() {
        return mNumber;
    }

    @Override
    public String toString() {
        // Produces the name, a dash, the type label, a colon and the number, as in "name - label:
        // number".
        return mName + " - " + mNumberTypeLabel + ": " + mNumber;
    }

    @Override
    public Uri getIntentData(Context context) {
        // Unlike the other call actions, the number is encoded here, so characters such as # are
        // escaped rather than read as a URI fragment.
        return Uri.fromParts(DATA_PREFIX, mNumber, null);
    }

    @Override
    public void prepareResultDialog(Context context, TimeoutDialog dialog) {
        dialog.update(getActionString(), mName + " - " + mNumberTypeLabel, mNumber,
                getCountdownIcon(), R.string.dial);
    }

    @Override
    public int getSoundId() {
        return SOUND_ID;
    }

}

/*
 * Represents a call to a business by its name, optional address and phone number. The number is
 * formatted once, at construction. The formatted copy feeds the list subtitle and the result
 * dialog, while the raw number goes into a tel: URI for the call intent. All four strings are
 * parceled, so a restored action keeps its formatted number.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.TimeoutDialog;

/**
 * Dial a business (not a specific phone number from a contact).
 */
public class CallBusinessAction extends VoiceAction {

    private static final String STRING_RESOURCE_PREFIX = "call_business";
    private static final int SOUND_ID = R.raw.dialing;

    private final String mName;
    private final String mAddress;
    private final String mNumber;
    private final String mFormattedNumber;

    private static final String DATA_PREFIX = "tel:";

    public static final Parcelable.Creator<CallBusinessAction> CREATOR =
            new Parcelable.Creator<CallBusinessAction>() {
                @Override
                public CallBusinessAction createFromParcel(Parcel in) {
                    return new CallBusinessAction(in);
                }

                @Override
                public CallBusinessAction[] newArray(int size) {
                    return new CallBusinessAction[size];
                }
            };

    public CallBusinessAction(Context context, String name, String address, String number,
            boolean userConfirm) {
        super(context, 12, Intent.ACTION_CALL,
                STRING_RESOURCE_PREFIX, true, false, userConfirm);
        mName = name;
        mAddress = address;
        mNumber = number;
        // Formatting happens only here. The result travels through the parcel and is not
        // recomputed when the action is restored.
        mFormattedNumber = PhoneNumberUtils.formatNumber(mNumber);
    }

    private CallBusinessAction(Parcel in) {
        super(in);
        // The read order matches writeToParcel: name, address, number, then formatted number.
        mName = in.readString();
        mAddress = in.readString();
        mNumber = in.readString();
        mFormattedNumber = in.readString();
    }

    @Override
    public String toString() {
        return mNumber;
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
    public String getListTitleHtml(Context context) {
        return "<b>" + getActionString() + "</b> " + mName;
    }

    @Override
    public String getListSubtitleHtml() {
        // A null address leaves only the formatted number. Otherwise the address and the formatted
        // number are joined by an HTML line break, giving address<br>number.
        return mAddress == null ? mFormattedNumber : (mAddress + "<br>" + mFormattedNumber);
    }

    @Override
    public Uri getIntentData(Context context) {
        // The raw number, not the formatted one, is appended to the tel: prefix without encoding.
        return Uri.parse(DATA_PREFIX + mNumber);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mName);
        out.writeString(mAddress);
        out.writeString(mNumber);
        out.writeString(mFormattedNumber);
    }

    @Override
    public void prepareResultDialog(Context context, TimeoutDialog dialog) {
        dialog.update(getActionString(), mName, null, getCountdownIcon(), R.string.dial);
        // The address and formatted number are passed in a separate call after the title update.
        dialog.setBusinessInfo(mAddress, mFormattedNumber);
    }

    @Override
    public int getSoundId() {
        return SOUND_ID;
    }
}

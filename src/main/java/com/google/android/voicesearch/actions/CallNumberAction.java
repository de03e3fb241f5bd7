/*
 * Represents dialing a bare phone number with no contact or business attached. The raw number
 * serves as the search query and goes into the tel: URI. A formatted copy, made once at
 * construction, is used for the list title and the result dialog.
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
 * Dial a specific phone number.
 */
public class CallNumberAction extends VoiceAction {

    private static final String STRING_RESOURCE_PREFIX = "call_number";
    private static final int SOUND_ID = R.raw.dialing;

    private final String mNumber;
    private final String mFormattedNumber;

    private static final String DATA_PREFIX = "tel:";

    public static final Parcelable.Creator<CallNumberAction> CREATOR =
            new Parcelable.Creator<CallNumberAction>() {
                @Override
                public CallNumberAction createFromParcel(Parcel in) {
                    return new CallNumberAction(in);
                }

                @Override
                public CallNumberAction[] newArray(int size) {
                    return new CallNumberAction[size];
                }
            };

    public CallNumberAction(Context context, String number, boolean userConfirm) {
        super(context, 10, Intent.ACTION_CALL,
                STRING_RESOURCE_PREFIX, true, false, userConfirm);
        mNumber = number;
        // formatNumber runs only once. The formatted copy is parceled and read back rather than
        // recomputed.
        mFormattedNumber = PhoneNumberUtils.formatNumber(mNumber);
    }

    /**
     * Unlike the other call actions' parcel constructors, this one is public. It reads fields in
     * the order writeToParcel writes them: number, then formatted number.
     */
    public CallNumberAction(Parcel in) {
        super(in);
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
        return "<b>" + getActionString() + "</b> " + mFormattedNumber;
    }

    @Override
    public String getQuery() {
        // The search query is the raw number, not the formatted one.
        return mNumber;
    }

    @Override
    public Uri getIntentData(Context context) {
        // The URI is built by plain concatenation and Uri.parse, with no encoding of the number.
        return Uri.parse(DATA_PREFIX + mNumber);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mNumber);
        out.writeString(mFormattedNumber);
    }

    @Override
    public void prepareResultDialog(Context context, TimeoutDialog dialog) {
        // Only the formatted number is shown. The raw one is used for dialing.
        dialog.update(getActionString(), mFormattedNumber, null, getCountdownIcon(), R.string.dial);
    }

    @Override
    public int getSoundId() {
        return SOUND_ID;
    }
}

/*
 * Turns a recognized email command into a note the user sends to themself. The constructor copies
 * the to, cc, bcc, subject and message slots from an existing SendEmailAction and keeps the
 * recorded audio URI only under auto-send. getIntentExtras starts from the email extras, appends
 * the chosen account to the recipients, falls back to the action string as subject and attaches
 * the audio as a stream. getIntentType switches to "audio/amr" under the same auto-send and
 * account conditions.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.voicesearch.R;

import java.util.ArrayList;

/**
* NoteToSelfAction handles the "note to self" commands. It can email an audio recording to
* the user. This is a subclass of SendEmailAction that creates the Intent that sends the
* audio file to the user.
*/
public class NoteToSelfAction extends SendEmailAction {

    private static final String STRING_RESOURCE_PREFIX = "note_to_self";

    private Uri mAudioFileUri = null;

    /**
     * Prepare NoteToSelfAction with existing values from a SendEmailAction.
     */
    public NoteToSelfAction(Context context, SendEmailAction sendEmailAction, Uri audioFileUri,
            boolean autoSend) {
        // The casts expect ContactsValue in the address slots and TextValue in subject and
        // message; a slot missing from the source passes null.
        super(context, 6,
                (ContactsValue) sendEmailAction.getSlotValue("to"),
                (ContactsValue) sendEmailAction.getSlotValue("cc"),
                (ContactsValue) sendEmailAction.getSlotValue("bcc"),
                (TextValue) sendEmailAction.getSlotValue("subject"),
                (TextValue) sendEmailAction.getSlotValue("message"),
                STRING_RESOURCE_PREFIX, autoSend);

        // Without auto-send the audio URI stays null, so no stream is ever attached and a null
        // string is parceled.
        if (sAutoSend) {
            mAudioFileUri = audioFileUri;
        }
    }

    private NoteToSelfAction(Parcel in) {
        super(in);
        final String uriString = in.readString();
        // The null string written for a missing URI maps back to a null URI.
        mAudioFileUri = uriString == null ? null : Uri.parse(uriString);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The URI travels as its string form, or null when absent, to match the Parcel
        // constructor.
        dest.writeString(mAudioFileUri == null ? null : mAudioFileUri.toString());
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.action_note;
    }

    @Override
    public int getListIcon() {
        return R.drawable.action_note_disambig;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.action_note_qsb;
    }

    @Override
    public String getListTitleHtml(Context context) {
        // The title is just the bold action string, with no subtitle appended.
        return buildListTitle(null);
    }

    /**
     * Handle Account inserted if necessary
     */
    @Override
    public Bundle getIntentExtras(Context context, ArrayList<VoiceAction> recoResults) {
        Bundle bundle = super.getIntentExtras(context, recoResults);
        // Starts from an empty Bundle when the superclass supplies none.
        if (bundle == null) {
            bundle = new Bundle();
        }
        String[] emailAddresses = bundle.getStringArray(Intent.EXTRA_EMAIL);
        // With no account chosen, the recipients stay as the superclass set them.
        if (mAccount != null) {
            if (emailAddresses == null || emailAddresses.length == 0) {
                bundle.putStringArray(Intent.EXTRA_EMAIL, new String[]{mAccount});
            } else {
                // Existing recipients keep their order and the account is added last; two
                // addresses become three.
                String[] newRecipients = new String[emailAddresses.length + 1];
                System.arraycopy(emailAddresses, 0, newRecipients, 0, emailAddresses.length);
                newRecipients[emailAddresses.length] = mAccount;
                bundle.putStringArray(Intent.EXTRA_EMAIL, newRecipients);
            }
        }
        String subject = bundle.getString(Intent.EXTRA_SUBJECT);
        if (TextUtils.isEmpty(subject)) {
            // A null or empty subject is replaced by the action string.
            bundle.putString(Intent.EXTRA_SUBJECT, getActionString());
        }

        // Audio is attached only when a URI exists, auto-send is on and an account is set, the
        // same condition getIntentType uses.
        if (mAudioFileUri != null && sAutoSend && mAccount != null) {
            bundle.putParcelable(Intent.EXTRA_STREAM, mAudioFileUri);
        }
        return bundle;
    }

    @Override
    public String getIntentType() {
        // Reports the AMR audio type exactly when the stream can be attached; otherwise the
        // superclass type is used.
        return sAutoSend && (mAccount != null) ? "audio/amr" : super.getIntentType();
    }

    @Override
    protected boolean toIsPrimarySlot() {
        return false;
    }

    @Override
    public String getSlotToReceiveAccountSelection() {
        // An account picked in the selector goes into the "to" slot.
        return "to";
    }

    public static final Parcelable.Creator<NoteToSelfAction> CREATOR =
            new Parcelable.Creator<NoteToSelfAction>() {
        public NoteToSelfAction createFromParcel(Parcel in) {
            return new NoteToSelfAction(in);
        }

        public NoteToSelfAction[] newArray(int size) {
            return new NoteToSelfAction[size];
        }
    };

}

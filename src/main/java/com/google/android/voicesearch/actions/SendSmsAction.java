/*
 * Builds a text-message voice action with two primary slots, the recipients and the message, and
 * turns them into an smsto URI plus an EXTRA_TEXT extra. The superclass is given ACTION_AUTO_SEND,
 * and shouldWaitForActivityResult reports that the launched activity's result should be awaited.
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
import com.google.android.voicesearch.StringUtils;
import com.google.android.voicesearch.VoiceSearchApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Command to send an SMS/IM text message.
 */
public class SendSmsAction extends MultislotVoiceAction {

    /*
     * Google Voice.
     */
    public static final String ACTION_AUTO_SEND =
            "com.google.android.apps.googlevoice.action.AUTO_SEND";
    /**
     * Maximum length of SMS messages.
     */
    private static final int MAX_SMS_LENGTH = 440;

    /**
     * Prefix handed to the superclass; getPrefix() is later passed into the slot label lookups.
     */
    private static final String STRING_RESOURCE_PREFIX = "send_sms";

    public static final Parcelable.Creator<SendSmsAction> CREATOR =
            new Parcelable.Creator<SendSmsAction>() {
                @Override
                public SendSmsAction createFromParcel(Parcel source) {
                    return new SendSmsAction(source);
                }

                @Override
                public SendSmsAction[] newArray(int size) {
                    return new SendSmsAction[size];
                }
            };

    public SendSmsAction(
            Context context,
            ContactsValue contacts,
            TextValue body,
            boolean confirm) {
        super(context, 14,
                ACTION_AUTO_SEND,
                STRING_RESOURCE_PREFIX,
                false, confirm);

        String lang = VoiceSearchApplication.getContainer(context).getLanguagePrefManager()
                .getLanguageSetting();
        String toString = StringUtils.getText(
                context, lang, "_slot_", getPrefix(), "to").toString();
        String messageString = StringUtils.getText(
                context, lang, "_slot_", getPrefix(), "message").toString();

        // Both slots are primary; the message slot alone also receives MAX_SMS_LENGTH as its last
        // argument.
        addPrimarySlot(
                new SlotSpec("to",
                        toString,
                        1,
                        0,
                        false));
        addPrimarySlot(
                new SlotSpec("message",
                        messageString,
                        3,
                        1,
                        true,
                        MAX_SMS_LENGTH));
        // Values are stored as given; getIntentData and getIntentExtras read them back by these
        // slot names and cast them to ContactsValue and TextValue.
        setSlotValue("to", contacts);
        setSlotValue("message", body);
    }

    private SendSmsAction(Parcel source) {
        super(source);
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.action_sms;
    }

    @Override
    public int getListIcon() {
        return R.drawable.action_sms_disambig;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.action_sms_qsb;
    }

    @Override
    public String getListTitleHtml(Context context) {
        return buildListTitle();
    }

    /**
     * Each contact's address is collected in list order and joined with commas into a single smsto
     * URI. For contacts with addresses 111 and 222, the scheme-specific part is "111,222".
     */
    @Override
    public Uri getIntentData(Context context) {
        ContactsValue contacts = (ContactsValue) getSlotValue("to");
        List<String> addresses = new ArrayList<String>();
        for (int i = 0; i < contacts.size(); i++) {
            addresses.add(contacts.get(i).getAddress());
        }
        return Uri.fromParts("smsto", TextUtils.join(",", addresses), null);
    }

    /**
     * Only the message text travels as an extra; the recipients travel in the URI from
     * getIntentData.
     */
    @Override
    public Bundle getIntentExtras(Context context, ArrayList<VoiceAction> actionList) {
        Bundle extras = new Bundle();
        extras.putString(Intent.EXTRA_TEXT, ((TextValue) getSlotValue("message")).getText());
        return extras;
    }

    /**
     * Passes null when the to slot has no value, so the superclass helper gets no recipient text.
     */
    private String buildListTitle() {
        ContactsValue toContact = (ContactsValue) getSlotValue("to");
        String toText = toContact == null ? null : toContact.asString();
        return buildListTitle(toText);
    }

    @Override
    public boolean shouldWaitForActivityResult() {
        return true;
    }

    /**
     * Shortcuts use plain ACTION_SENDTO rather than the auto-send action string given to the
     * superclass.
     */
    @Override
    public String getShortcutIntentAction() {
        return Intent.ACTION_SENDTO;
    }
}

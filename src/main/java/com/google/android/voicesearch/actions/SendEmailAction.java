/*
 * Builds an email-sending voice action from recipient, cc, bcc, subject and body slot values, then
 * turns them into an intent. Two static flags are filled by determineGmailInstalled and then
 * determineAutoSend, and are shared by every instance. Together with the inherited account, they
 * decide the route: intents go either to a GMAIL_PACKAGE activity with ACTION_SEND or
 * ACTION_AUTO_SEND, or to an implicit ACTION_SENDTO with a mailto URI. getIntentExtras packs the
 * slots into the standard email extras, and the shortcut methods reuse it with a narrower target
 * and fewer extras.
 */
package com.google.android.voicesearch.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.StringUtils;
import com.google.android.voicesearch.VoiceSearchApplication;

import java.util.ArrayList;

/**
 * Action that initiates sending an email. Supports the following fields:
 *
 * <ul>
 * <li>Recipients
 * <li>Cc / Bcc list
 * <li>Subject
 * <li>Text body
 * </ul>
 */
public class SendEmailAction extends MultislotVoiceAction {

    private static final String PLAIN_TEXT_INTENT_TYPE = "text/plain";
    protected static final String GMAIL_PACKAGE = "com.google.android.gm";
    private static final String GMAIL_NON_AUTO_SEND_ACTIVITY = "com.google.android.gm.ComposeActivityGmail";
    private static final String GMAIL_AUTO_SEND_ACTIVITY = "com.google.android.gm.AutoSendActivity";
    private static final ComponentName GMAIL_COMPONENT_NON_AUTO_SEND =
            new ComponentName(GMAIL_PACKAGE, GMAIL_NON_AUTO_SEND_ACTIVITY);
    private static final ComponentName GMAIL_COMPONENT_AUTO_SEND =
            new ComponentName(GMAIL_PACKAGE, GMAIL_AUTO_SEND_ACTIVITY);

    private static final String EXTRA_ACCOUNT = "com.google.android.gm.extra.ACCOUNT";
    private static final String EXTRA_ACCOUNT_OLD = "account";
    private static final String STRING_RESOURCE_PREFIX = "send_email";
    private static final String TAG = "SendEmailAction";

    // The version number of the auto send Gmail app that first supported
    // {@link SendEmailAction#ACTION_AUTO_SEND}.
    private static final int AUTO_SEND_GMAIL_MIN_VERSION = 132;

    private static final String ACTION_AUTO_SEND = "com.google.android.gm.action.AUTO_SEND";

    /**
     * Cached once per process and shared by all instances; null means not yet checked.
     * determineAutoSend unboxes it, so it must be set before that method runs.
     */
    protected static Boolean sGmailInstalled;
    /**
     * Result of the version check in determineAutoSend; null means unchecked.
     * requiresMailAccountSelector reads it without a null check, so it relies on a constructor or
     * isSupportedOnDevice having filled it.
     */
    protected static Boolean sAutoSend;

    /**
     * Recreates an action from a parcel through the protected Parcel constructor, which hands all
     * state to the superclass.
     */
    public static final Parcelable.Creator<SendEmailAction> CREATOR =
            new Parcelable.Creator<SendEmailAction>() {
                @Override
                public SendEmailAction createFromParcel(Parcel source) {
                    return new SendEmailAction(source);
                }

                @Override
                public SendEmailAction[] newArray(int size) {
                    return new SendEmailAction[size];
                }
            };

    /**
     * Uses the default resource prefix; callers that need other slot wording use the longer
     * constructor with a different prefix.
     */
    protected SendEmailAction(Context context,
            int id,
            ContactsValue toContact,
            ContactsValue ccContacts,
            ContactsValue bccContacts,
            TextValue subject,
            TextValue body,
            boolean confirm) {
        this(context,
                id,
                toContact,
                ccContacts,
                bccContacts,
                subject,
                body,
                STRING_RESOURCE_PREFIX,
                confirm);
    }

    protected SendEmailAction(Context context,
            int id,
            ContactsValue toContact,
            ContactsValue ccContacts,
            ContactsValue bccContacts,
            TextValue subject,
            TextValue body,
            String stringResourcePrefix,
            boolean confirm) {
        // ACTION_AUTO_SEND is handed to the superclass as the action string, while the intent
        // action actually returned is chosen by getIntentAction at call time.
        super(context, id, ACTION_AUTO_SEND, stringResourcePrefix, false, confirm);

        // Each slot's display label is fetched for the current language setting, with getPrefix()
        // passed into the lookup.
        String lang = VoiceSearchApplication.getContainer(context).getLanguagePrefManager()
                .getLanguageSetting();
        String toString = StringUtils.getText(
                context, lang, "_slot_", getPrefix(), "to").toString();
        String messageString = StringUtils.getText(
                context, lang, "_slot_", getPrefix(), "message").toString();
        String subjectString = StringUtils.getText(
                context, lang, "_slot_", getPrefix(), "subject").toString();
        String ccString = StringUtils.getText(
                context, lang, "_slot_", getPrefix(), "cc").toString();
        String bccString = StringUtils.getText(
                context, lang, "_slot_", getPrefix(), "bcc").toString();
        // toIsPrimarySlot is called during construction, so a subclass override runs before that
        // subclass's own field initializers and must not depend on them.
        if (toIsPrimarySlot()) {
            addPrimarySlot(
                    new SlotSpec("to", toString, 0, 0, false));
        } else {
            addAdditionalSlot(
                    new SlotSpec("to", toString, 0, 0, false));
        }

        // The message slot is always primary and subject, cc and bcc are always additional; only
        // the to slot's placement varies.
        addPrimarySlot(
                new SlotSpec(
                        "message", messageString, 3,
                        4, true));
        addAdditionalSlot(
                new SlotSpec(
                        "subject", subjectString, 2,
                        3, false));
        addAdditionalSlot(new SlotSpec("cc", ccString, 0, 1, false));
        addAdditionalSlot(new SlotSpec("bcc", bccString, 0, 2, false));

        // Null arguments are stored as they are; getIntentExtras later skips any slot whose value
        // is null.
        setSlotValue("to", toContact);
        setSlotValue("cc", ccContacts);
        setSlotValue("bcc", bccContacts);
        setSlotValue("subject", subject);
        setSlotValue("message", body);

        // Order matters: determineAutoSend unboxes sGmailInstalled, so determineGmailInstalled
        // must run first. Both return at once when their flag is already cached.
        determineGmailInstalled(context);
        determineAutoSend(context);
    }

    /**
     * Public entry point that fixes the action id and uses the default prefix.
     */
    public SendEmailAction(Context context,
            ContactsValue toContact,
            ContactsValue ccContacts,
            ContactsValue bccContacts,
            TextValue subject,
            TextValue body,
            boolean confirm) {
        this(context, 13, toContact, ccContacts,
                bccContacts, subject, body, confirm);
    }

    /**
     * Hook for subclasses; returning false moves the to slot into the additional slots.
     */
    protected boolean toIsPrimarySlot() {
        return true;
    }

    protected SendEmailAction(Parcel source) {
        super(source);
    }

    @Override
    public int getCountdownIcon() {
        return R.drawable.action_email;
    }

    @Override
    public int getListIcon() {
        return R.drawable.action_email_disambig;
    }

    @Override
    public int getQsbIcon() {
        return R.drawable.action_email_qsb;
    }

    @Override
    public String getListTitleHtml(Context context) {
        return buildListTitle();
    }

    /**
     * Example: with the mail app installed, an account set and versionCode 132 or higher, this
     * yields ACTION_AUTO_SEND. With versionCode 131 it yields ACTION_SEND, and with no account or
     * no app it yields ACTION_SENDTO. getIntentComponent, getIntentData and getIntentType branch
     * on the same condition, so the four parts stay consistent.
     */
    @Override
    public String getIntentAction() {
        return sGmailInstalled && mAccount != null
                ? (sAutoSend ? ACTION_AUTO_SEND : Intent.ACTION_SEND)
                : Intent.ACTION_SENDTO;
    }

    @Override
    public ComponentName getIntentComponent() {
        return sGmailInstalled && mAccount != null
                ? (sAutoSend ? GMAIL_COMPONENT_AUTO_SEND : GMAIL_COMPONENT_NON_AUTO_SEND)
                : null;
    }

    /**
     * In the fallback case an empty mailto URI lets any handler of ACTION_SENDTO answer, with
     * recipients carried only in the extras. The explicit path sends no data and sets the
     * text/plain type instead.
     */
    @Override
    public Uri getIntentData(Context context) {
        return sGmailInstalled && mAccount != null
                ? null
                : Uri.fromParts("mailto", "", null);
    }

    @Override
    public String getIntentType() {
        return sGmailInstalled && mAccount != null ? PLAIN_TEXT_INTENT_TYPE : null;
    }

    @Override
    public Bundle getIntentExtras(Context context, ArrayList<VoiceAction> actionList) {
        Bundle extras = new Bundle();
        // Without an account no account key is written at all, which matches the ACTION_SENDTO
        // fallback that getIntentAction picks in that case.
        if (mAccount != null) {
            extras.putString(EXTRA_ACCOUNT, mAccount);
            extras.putString(EXTRA_ACCOUNT_OLD, mAccount);
        }
        ContactsValue toContact = (ContactsValue) getSlotValue("to");
        ContactsValue ccContacts = (ContactsValue) getSlotValue("cc");
        ContactsValue bccContacts = (ContactsValue) getSlotValue("bcc");
        TextValue subject = (TextValue) getSlotValue("subject");
        TextValue body = (TextValue) getSlotValue("message");

        String[] toAddress;
        String[] ccAddress;
        String[] bccAddress;
        // Each field is added only when both its slot value and the converted array or text are
        // non-null, so an empty field leaves its key absent rather than storing null.
        if (toContact != null) {
            toAddress = toContact.asStringArray();
            if (toAddress != null) {
                extras.putStringArray(Intent.EXTRA_EMAIL, toAddress);
            }
        }

        if (ccContacts != null) {
            ccAddress = ccContacts.asStringArray();
            if (ccAddress != null) {
                extras.putStringArray(Intent.EXTRA_CC, ccAddress);
            }
        }

        if (bccContacts != null) {
            bccAddress = bccContacts.asStringArray();
            if (bccAddress != null) {
                extras.putStringArray(Intent.EXTRA_BCC, bccAddress);
            }
        }

        String subjectText = null;
        if (subject != null) {
            subjectText = subject.getText();
            if (subjectText != null) {
                extras.putString(Intent.EXTRA_SUBJECT, subjectText);
            }
        }

        String bodyText = null;
        if (body != null) {
            bodyText = body.getText();
            if (bodyText != null) {
                extras.putString(Intent.EXTRA_TEXT, bodyText);
            }
        }

        return extras;
    }

    /**
     * Probes only the non-auto-send compose activity; a missing package or activity throws
     * NameNotFoundException and is recorded as false. The lookup runs at most once until
     * isSupportedOnDevice clears the cache.
     */
    private static void determineGmailInstalled(Context context) {
        if (sGmailInstalled == null) {
            try {
                context.getPackageManager().getActivityInfo(GMAIL_COMPONENT_NON_AUTO_SEND, 0);
                sGmailInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                sGmailInstalled = false;
            }
        }
    }

    /**
     * Example: versionCode 140 stores true and 120 stores false. If the app is already known to be
     * absent, false is stored without querying the package manager, and a package removed between
     * the two checks also ends as false.
     */
    private static void determineAutoSend(Context context) {
        if (sAutoSend == null) {
            if (!sGmailInstalled) {
                sAutoSend = false;
                return;
            }
            PackageManager pm = context.getPackageManager();
            try {
                sAutoSend = pm.getPackageInfo(GMAIL_COMPONENT_NON_AUTO_SEND.getPackageName(),
                        0).versionCode >= AUTO_SEND_GMAIL_MIN_VERSION;
            } catch (PackageManager.NameNotFoundException e) {
                sAutoSend = false;
            }
        }
    }

    /**
     * Takes the to slot's string form, passing null when there is no recipient value.
     */
    private String buildListTitle() {
        ContactsValue toContact = (ContactsValue) getSlotValue("to");
        String toText = toContact == null ? null : toContact.asString();
        return buildListTitle(toText);
    }

    @Override
    public boolean requiresMailAccount() {
        return true;
    }

    /**
     * Both caches are cleared and refilled in the same order as in the constructor, so later
     * intent choices by every instance reflect the current install state.
     */
    @Override
    public boolean isSupportedOnDevice(Context context) {
        // Retest as user may have de/installed Gmail
        sGmailInstalled = null;
        determineGmailInstalled(context);
        sAutoSend = null;
        determineAutoSend(context);
        return super.isSupportedOnDevice(context);
    }

    @Override
    public boolean requiresMailAccountSelector() {
        // True only in the auto-send case; this unboxes sAutoSend directly.
        return sAutoSend;
    }

    /**
     * Shortcuts never use auto-send: with an app and an account they target the compose activity
     * via ACTION_SEND, otherwise ACTION_SENDTO.
     */
    @Override
    public String getShortcutIntentAction() {
        return sGmailInstalled && mAccount != null ? Intent.ACTION_SEND : Intent.ACTION_SENDTO;
    }

    @Override
    public ComponentName getShortcutIntentComponent() {
        return sGmailInstalled && mAccount != null ? GMAIL_COMPONENT_NON_AUTO_SEND : null;
    }

    /**
     * Starts from a copy of the full intent extras, then drops body and subject, so the shortcut
     * keeps only the account keys and the to, cc and bcc addresses.
     */
    @Override
    public Bundle getShortcutExtras(Context context, ArrayList<VoiceAction> actionList) {
        Bundle extras = new Bundle(getIntentExtras(context, actionList));
        extras.remove(Intent.EXTRA_TEXT);
        extras.remove(Intent.EXTRA_SUBJECT);

        return extras;
    }

    @Override
    public String getUnsupportedActionDialogMessage(Context context) {
        return context.getString(R.string.unsupported_action_dialog_message_send_email);
    }

    @Override
    public String getUnsupportedActionDialogMarketUrl(Context context) {
        return StringUtils.getStringResourceOrGservicesOverride(
                context, R.string.unsupported_action_market_url_send_email);
    }
}

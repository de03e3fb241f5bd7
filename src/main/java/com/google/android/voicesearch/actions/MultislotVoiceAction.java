package com.google.android.voicesearch.actions;

import android.content.Context;
import android.os.Parcel;

import com.google.android.voicesearch.VoiceSearchApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
* MultislotVoiceAction is the base class for text to speech post actions, which involve more than one slots.
*/
public abstract class MultislotVoiceAction extends VoiceAction {

    public static final String GENERAL_STRING_RESOURCE_PREFIX = "multislot";

    protected ArrayList<SlotSpec> mPrimarySlots = new ArrayList<SlotSpec>();
    protected ArrayList<SlotSpec> mAdditionalSlots = new ArrayList<SlotSpec>();
    protected HashMap<String, SlotValue> mSlotValues = new HashMap<String, SlotValue>();
    protected String mAccount = null;

    MultislotVoiceAction(Context context, int type, String action, String stringTemplatePrefix,
            boolean shouldConfirm,
            boolean shouldWatchForQuickReturns) {
        super(context, type, action, stringTemplatePrefix, shouldConfirm, true,
                shouldWatchForQuickReturns);
    }

    MultislotVoiceAction(Parcel in) {
        super(in);

        // Layout: key count, key array, one SlotValue per key in array order, then the primary and
        // additional slot lists. This must mirror writeToParcel exactly. The key array is
        // pre-sized because readStringArray fills an array of matching length.
        int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);
        for (int i = 0; i < size; i++) {
            // Values are read with the application class loader so that SlotValue subclasses can
            // be resolved.
            mSlotValues.put(keys[i],
                    (SlotValue) in.readParcelable(VoiceSearchApplication.class.getClassLoader()));
        }
        in.readList(mPrimarySlots, SlotSpec.class.getClassLoader());
        in.readList(mAdditionalSlots, SlotSpec.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        Set<String> keys = mSlotValues.keySet();
        // The keys are taken once, and this one array supplies the count, the names and the value
        // order, so they always line up.
        final String[] array = keys.toArray(new String[keys.size()]);
        dest.writeInt(array.length);
        dest.writeStringArray(array);
        for (int i = 0; i < array.length; i++) {
            // A null value is written as a null parcelable and reads back as null under the same
            // key.
            dest.writeParcelable(mSlotValues.get(array[i]), 0);
        }
        dest.writeList(mPrimarySlots);
        dest.writeList(mAdditionalSlots);
    }

    @Override
    public boolean shouldPersistDisambig() {
        return false;
    }

    /**
     * Returns the primary slots that have no value, or null if all of them are filled.
     */
    public List<SlotSpec> getInvalidSlots() {
        // A missing slot and an empty slot both count as invalid. Additional slots are never
        // checked.
        List<SlotSpec> invalidSlots = new ArrayList<SlotSpec>();
        for (SlotSpec slotSpec : mPrimarySlots) {
            SlotValue slotval = getSlotValue(slotSpec.getIdentifier());
            if (slotval == null || slotval.isEmpty()) {
                invalidSlots.add(slotSpec);
            }
        }
        return invalidSlots.isEmpty() ? null : invalidSlots;
    }

    /**
     * Primary slots are required to be present, in order to complete the action. All subclasses of
     * MultislotVoiceAction should supply at least one primary slot.
     */
    protected void addPrimarySlot(SlotSpec slot) {
        mPrimarySlots.add(slot);
    }

    public ArrayList<SlotSpec> getPrimarySlots() {
        // Returns the live list, not a copy. Changes to it alter this action and what gets
        // parcelled.
        return mPrimarySlots;
    }

    /**
     * Additional slots are optional parameters that can supplement a primary slot.
     */
    protected void addAdditionalSlot(SlotSpec slot) {
        mAdditionalSlots.add(slot);
    }

    public ArrayList<SlotSpec> getAdditionalSlots() {
        // Returns the live list, not a copy.
        return mAdditionalSlots;
    }

    /**
     * setSlotValue updates the value of a MultislotVoiceAction's slot, as identified by identifier
     */
    public SlotValue setSlotValue(String identifier, SlotValue value) {
        // Returns the previous value for the identifier, or null. Storing null or an empty value
        // makes a primary slot invalid.
        return mSlotValues.put(identifier, value);
    }

    public SlotValue getSlotValue(String identifier) {
        return mSlotValues.get(identifier);
    }

    public String buildListTitle(String subtitle) {
        StringBuilder title = new StringBuilder();
        title.append("<b>");
        title.append(getActionString());
        title.append("</b>");
        // A whitespace-only subtitle is dropped. "Send" with "Bob" gives "<b>Send</b> - Bob".
        if (subtitle != null && subtitle.trim().length() > 0) {
            title.append(" - ");
            title.append(subtitle);
        }
        return title.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        sb.append(": {");
        sb.append("\n");
        // Null values are skipped. Order follows the HashMap, and the last entry keeps its
        // trailing ", ".
        for (String identifier : mSlotValues.keySet()) {
            SlotValue val = mSlotValues.get(identifier);
            if (val != null) {
                sb.append(identifier);
                sb.append(": ");
                sb.append(val.toString());
                sb.append(", ");
            }
        }
        sb.append(" }");
        return sb.toString();
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public String getAccount() {
        return mAccount;
    }

    /**
     * Override this and return true in subclasses if the action needs to know which account the
     * user wishes to use.
     */
    public boolean requiresMailAccount() {
        return false;
    }

    /**
     * Override this and return true in subclasses if the user needs to be allowed to select a mail
     * account to use.
     */
    public boolean requiresMailAccountSelector() {
        return false;
    }

    /**
     * Override this and return a SlotValue identifier for multislot actions that need an
     * account-specific contact address to be shown in the selector UI.
     */
    public String getSlotToReceiveAccountSelection() {
        return null;
    }

}

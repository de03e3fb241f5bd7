/*
 * Builds and runs the editor for one multislot voice action. setAction turns each slot spec of the
 * action into a slot view and splits the views into filled and empty lists. Each created slot
 * writes its value back into the held action through a value listener. inputAction copies
 * recognized values from another action into the matching slots, validateSlots marks the slots the
 * action reports as invalid, and setAccounts picks a mail account, shows it and passes it to a
 * chosen slot. setAction must run before these, since they all read the held action.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.StringUtils;
import com.google.android.voicesearch.VoiceSearchApplication;
import com.google.android.voicesearch.actions.Contact;
import com.google.android.voicesearch.actions.ContactsValue;
import com.google.android.voicesearch.actions.CorrectionTextValue;
import com.google.android.voicesearch.actions.MultislotVoiceAction;
import com.google.android.voicesearch.actions.SlotSpec;
import com.google.android.voicesearch.actions.SlotValue;
import com.google.android.voicesearch.actions.TextValue;
import com.google.android.voicesearch.util.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays one multislot action, with the payload slots attached.
 */
public class VoiceActionEditor extends SlotGroup {

    private static final String TAG = "VoiceActionEditor";

    private final AccountHelper mAccountHelper;

    /**
     * The action being edited. setAction sets it, and slot value listeners, account choices and
     * setAccounts keep it current.
     */
    private MultislotVoiceAction mAction;

    private TextView mTitle;
    /**
     * Accounts offered in the popup. It stays null until setAccounts runs, and while it is null,
     * clicks on the selected account do nothing.
     */
    private String[] mAccounts;
    private TextView mSelectedAccount;
    /**
     * Row holding the account selector. setAction hides it, and it is shown only when more than
     * one account is available and the action asks for a selector.
     */
    private View mAccountBar;

    public VoiceActionEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAccountHelper = VoiceSearchApplication.getContainer(context).getAccountHelper();
        // The header and the account selector are inflated once, here. setAction only refills
        // their contents.
        initHeader();
        initAccountSelector();
    }

    private void initAccountSelector() {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout accountSelector = (LinearLayout) layoutInflater
                .inflate(R.layout.action_account, this, false);
        setAccountSelectorView(accountSelector);
        mAccountBar = accountSelector.findViewById(R.id.account_selector);
        mSelectedAccount = (TextView) accountSelector.findViewById(R.id.account_from);
        TextView accountFromLabel = (TextView) accountSelector.findViewById(R.id.account_from_label);
        String language = VoiceSearchApplication
                .getContainer(getContext()).getLanguagePrefManager().getLanguageSetting();
        // The "from" label is looked up for the language chosen in the language preference, then
        // placed into the slot title format.
        CharSequence label = StringUtils.getText(getContext(), language, "_slot_", "multislot", "from");
        accountFromLabel.setText(getContext().getString(R.string.slot_title_format, label));
        mSelectedAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no account list there is nothing to choose, so the click is ignored.
                if (mAccounts != null) {
                    final AccountsPopup popup;
                    popup = AccountsPopup.createAlternatesPopup(getContext(), mAccounts);
                    popup.setListener(new AccountsPopup.Listener() {
                        @Override
                        public void onItemSelected(AccountsPopup sender, int which) {
                            // A choice updates four things in step: the action's account, the slot
                            // that receives account selections, the displayed account, and the
                            // last-used account kept by the account helper, which setAccounts
                            // reads back.
                            String account = (String) sender.getAdapter().getItem(which);
                            mAction.setAccount(account);
                            forwardAccountToSlot(account);
                            mSelectedAccount.setText(account);
                            mAccountHelper.setLastUsedGmailAccount(account);
                        }
                    });
                    TextView textView = (TextView) v;
                    getPopupManager().setupPopup(popup);
                    // The popup is anchored to the span that covers the whole text of the clicked
                    // view, from 0 to its length.
                    getPopupManager().showPopup(popup, AccountsPopup.getTextSelectionPopupPoint(textView, 0,
                            textView.getText().length()));
                }
            }
        });
    }

    private void initHeader() {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout header = (LinearLayout) layoutInflater
                .inflate(R.layout.action_header, this, false);
        setHeaderView(header);
        mTitle = (TextView) header.findViewById(R.id.editor_title);
    }

    /**
     * Sets the action to be edited.
     */
    public void setAction(final MultislotVoiceAction action) {
        mAction = action;

        // Primary slots always go to the filled list and cannot be deleted, whatever their value.
        // Additional slots are split by whether they are empty, and they can be deleted.
        List<SlotView> filledSlots = new ArrayList<SlotView>();
        for (final SlotSpec spec : action.getPrimarySlots()) {
            SlotView slot = createSlot(spec, action.getSlotValue(spec.getIdentifier()));
            filledSlots.add(slot);
            slot.setCanDelete(false);
        }

        List<SlotView> emptySlots = new ArrayList<SlotView>();
        for (final SlotSpec spec : action.getAdditionalSlots()) {
            SlotView slot = createSlot(spec, action.getSlotValue(spec.getIdentifier()));
            // For example, an additional slot with no value lands in emptySlots, and one with a
            // value joins filledSlots after all the primary slots.
            if (!slot.isEmpty()) {
                filledSlots.add(slot);
            } else {
                emptySlots.add(slot);
            }
            slot.setCanDelete(true);
        }

        setSlots(filledSlots, emptySlots);

        // Initialize user-visible action title.
        String actionTitleFormat = getContext().getString(R.string.action_title_format);
        mTitle.setText(String.format(actionTitleFormat, action.getActionString()));

        // The bar is hidden first. It is shown only if all of these hold: the action needs a mail
        // account and a selector, it already has an account, the selected-account view exists, and
        // more than one account was supplied. With a single account there is nothing to pick, so
        // the bar stays hidden.
        mAccountBar.setVisibility(View.GONE);
        if (!(!mAction.requiresMailAccount()
                || !mAction.requiresMailAccountSelector()
                || mAction.getAccount() == null
                || mAccounts == null
                || mSelectedAccount == null
                || mAccounts.length <= 1)) {
            mSelectedAccount.setText(mAction.getAccount());
            mAccountBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks every invalid slot; returns false if any slot is invalid.
     */
    public boolean validateSlots() {
        final List<SlotSpec> invalidSlots = mAction.getInvalidSlots();
        boolean isValid = true;
        // A null list means no slot is invalid. Any non-null list, even an empty one, makes the
        // result false.
        if (invalidSlots != null) {
            isValid = false;
            for (SlotSpec invalidSlotSpec : invalidSlots) {
                // Each invalid spec is matched to its slot view by identifier, so that view can
                // show its invalid state.
                SlotView slot = getSlotWithIdentifier(invalidSlotSpec.getIdentifier());
                slot.showInvalid();
            }
        }
        return isValid;
    }

    /**
     * Sets the fields of mAction given the fields of action. Returns true if any slot changed.
     */
    public boolean inputAction(MultislotVoiceAction action) {
        boolean changed = false;
        // The |= operator does not short-circuit, so every slot is processed even after one
        // reports a change. Slot identifiers come from the edited action, while the values come
        // from the given action.
        for (SlotSpec slotSpec : mAction.getPrimarySlots()) {
            changed |= inputActionSlot(action, slotSpec.getIdentifier());
        }
        for (SlotSpec slotSpec : mAction.getAdditionalSlots()) {
            changed |= inputActionSlot(action, slotSpec.getIdentifier());
        }
        return changed;
    }

    private boolean inputActionSlot(MultislotVoiceAction action, String slotIdentifier) {
        boolean changed = false;
        // Returns false without touching the slot in three cases: the identifier has no slot view,
        // the slot does not take voice input, or the given action holds no value for it.
        SlotView slot = getSlotWithIdentifier(slotIdentifier);
        if (slot == null) {
            Log.w(TAG, "Slot with unknown identifier input.");
            return false;
        }
        if (!slot.isSupportingVoiceInput()) {
            return false;
        }
        final SlotValue value = action.getSlotValue(slotIdentifier);
        if (value != null) {
            changed |= inputSlotValue(slot, value);
        }
        return changed;
    }

    /**
     * Returns the action in the current state of its slots.
     */
    public MultislotVoiceAction getAction() {
        return mAction;
    }

    /**
     * Replaces the text slots of action with correction values collected from the actions
     * in the list that have the same action string.
     */
    public static void makeActionCorrectable(MultislotVoiceAction action,
            final List<MultislotVoiceAction> actions) {
        // Primary and additional slots are handled the same way. A slot whose type is not a text
        // type keeps its value.
        for (final SlotSpec spec : action.getPrimarySlots()) {
            makeSlotCorrectable(action, actions, spec);
        }
        for (final SlotSpec spec : action.getAdditionalSlots()) {
            makeSlotCorrectable(action, actions, spec);
        }
    }

    private static void makeSlotCorrectable(MultislotVoiceAction action,
            final List<MultislotVoiceAction> actions, final SlotSpec spec) {
        int type = spec.getType();
        // Only text slots (types 3 and 2) are correctable.
        if (type == 3 || type == 2) {
            // The helper's result is stored even when it is null.
            CorrectionTextValue correctionTextValue =
                    correctionTextValueForSlot(spec.getIdentifier(), action, actions);
            action.setSlotValue(spec.getIdentifier(), correctionTextValue);
        }
    }

    private static CorrectionTextValue correctionTextValueForSlot(String slotName,
            MultislotVoiceAction action, List<MultislotVoiceAction> allActions) {
        // The edited action's own text comes first, then the texts of other actions with the same
        // action string, in list order. For example, if the edited action has "hi" and two
        // matching actions have "high" and null, the result holds "hi" and "high". If no matching
        // action has a value, null is returned.
        List<String> values = new ArrayList<String>();
        boolean isEmpty = true;
        for (MultislotVoiceAction otherAction : allActions) {
            if (!otherAction.getActionString().equals(action.getActionString())) {
                continue;
            }
            // This cast requires every value held in a text slot to be a TextValue.
            TextValue value = (TextValue) otherAction.getSlotValue(slotName);
            if (otherAction == action) {
                // The edited action's entry is inserted at index 0, so it stays first wherever
                // that action sits in the list. A missing value becomes an empty string, but it
                // does not count as content.
                values.add(0, value == null ? "" : value.getText());
                if (value != null) {
                    isEmpty = false;
                }
            } else if (value != null) {
                String actionValue = value.getText();
                // Other actions contribute only non-null texts, so they never add empty entries.
                if (actionValue != null) {
                    values.add(value.getText());
                    isEmpty = false;
                }
            }
        }
        return isEmpty ? null : new CorrectionTextValue(values.toArray(new String[values.size()]));
    }

    public void setAccounts(String[] accounts) {
        mAccounts = accounts;
        // This reads mAction, so setAction must run first. The account list is stored even when
        // the action needs no mail account.
        if (mAction.requiresMailAccount() && mAccounts != null && mAccounts.length > 0) {
            // A negative index from the helper is clamped to 0, so the first account is chosen.
            // For example, -1 gives accounts[0].
            int accountIndex = Math.max(0, mAccountHelper.getLastUsedGmailAccountIndex(accounts));
            mAction.setAccount(accounts[accountIndex]);
            forwardAccountToSlot(accounts[accountIndex]);
            if (mSelectedAccount != null) {
                mSelectedAccount.setText(accounts[accountIndex]);
            }
            // Unlike setAction, this can only show the bar, never hide it.
            if (mAccounts.length > 1 && mAction.requiresMailAccountSelector()) {
                mAccountBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void forwardAccountToSlot(String account) {
        // Nothing happens when the action names no slot to receive the account.
        String slotIdentifier = mAction.getSlotToReceiveAccountSelection();
        if (slotIdentifier != null) {
            // The account string is wrapped in a single Contact, with its other constructor fields
            // left empty or zero, so it can be set on the target slot as a ContactsValue.
            Contact contact = new Contact("", account, "", 0);
            ContactsValue accountValue = new ContactsValue(contact);
            SlotView to = getSlotWithIdentifier(slotIdentifier);
            to.setSlotValue(accountValue);
        }
    }

    /**
     * The slot view class is chosen by spec type. Types 3 and 2 make text slots, with 2 built as a
     * title. Types 0 and 1 make contact slots, and 4 makes a time slot. Any other type yields
     * null.
     */
    private SlotView createSlot(final SlotSpec spec, final SlotValue initialValue) {
        SlotView slot = null;
        int type = spec.getType();
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PopupManager popupManager = getPopupManager();
        KeyboardStateTracker keyboardStateTracker = getKeyboardStateTracker();
        if (type == 3) {
            slot = TextSlot.createTextSlot(getContext(), this, popupManager, keyboardStateTracker,
                    this, spec,
                    initialValue, false /* isTitle */);
        } else if (type == 2) {
            slot = TextSlot.createTextSlot(getContext(), this, popupManager, keyboardStateTracker,
                    this, spec,
                    initialValue, true /* isTitle */);
        } else if (type == 0 || type == 1) {
            slot = ContactSlot.createContactSlot(getContext(), this, popupManager,
                    keyboardStateTracker, this, spec,
                    initialValue);
        } else if (type == 4) {
            slot = TimeSlot.createTimeSlot(getContext(), this, popupManager, keyboardStateTracker,
                    this, spec,
                    initialValue);
        }
        if (slot != null) {
            SlotView.ValueListener valueListener = new SlotView.ValueListener() {
                @Override
                public void onValueChange(SlotView sender) {
                    mAction.setSlotValue(spec.getIdentifier(), sender.getSlotValue());
                }
            };
            slot.addValueListener(valueListener);
            // The listener also runs once right away, so mAction holds the slot's initial value
            // before any edit.
            valueListener.onValueChange(slot);

            // initRecognizedTraker receives the action and the slot identifier after the value has
            // been synced into the action.
            slot.initRecognizedTraker(getContext(), mAction, spec.getIdentifier());
        }
        return slot;
    }
}

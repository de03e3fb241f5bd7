/*
 * Handles touches and correction popups for a ContactSlot. startCorrection either opens an add
 * popup at the cursor when no contact span is given, or selects the span's text and opens an
 * alternates popup. That list merges address-book matches for the contact's name with the
 * recognizer's alternates attached to the range, with duplicate addresses removed. Choosing an
 * item replaces the range with the address plus ", ", reattaches the recognizer alternates and
 * reformats the list; delete, edit, mic and cancel change or refresh the slot. The popup callbacks
 * keep the range bounds taken when it opened.
 */
package com.google.android.voicesearch.actioneditor;

import android.graphics.Point;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;

import com.google.android.voicesearch.actions.Contact;
import com.google.android.voicesearch.actions.ContactAlternates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactSlotBehavior extends BaseSlotBehavior<ContactSlot> {

    // Only display 5 for suggestions on top of the contact name, if it's not in keyboard mode.
    private static final int MAX_ALTERNATES_NOT_KEYBOARD_MODE = 5;

    public ContactSlotBehavior(ContactSlot slot) {
        super(slot);
    }

    /**
     * Keeps the first contact for each address and drops later ones; j walks down so a removal
     * never shifts an index still to be checked. Example: addresses a, b, a, c, b become a, b, c.
     */
    private void removeDuplicates(List<Contact> list) {
        for (int i = 0; i < list.size(); i++) {
            Contact currentContact = list.get(i);
            for (int j = list.size() - 1; j >= i + 1; j--) {
                Contact removeContact = list.get(j);
                if (currentContact.getAddress().equals(removeContact.getAddress())) {
                    list.remove(j);
                }
            }
        }
    }

    private void showAlternates(final ContactSpan contactSpan) {
        mSlot.getEditableText();
        // startCorrection has already set this selection to the span's range before calling in.
        final int start = mSlot.getSelectionStart();
        final int end = mSlot.getSelectionEnd();
        final ContactAlternates realAlternates = mSlot.getAlternates(start, end);
        List<Contact> alternatesList = new ArrayList<Contact>();
        Contact[] alternates = ContactsUtils.getContactAlternates(mSlot.getContext(),
                contactSpan.getContact().getName(), mSlot.getAddressType());
        // When the slot's address type is 0, the address-book matches are reordered by
        // ContactsUtils.sortForType before merging.
        if (mSlot.getAddressType() == 0) {
            ContactsUtils.sortForType(alternates, 2);
        }
        // Address-book matches go in first, so deduplication keeps them over recognizer alternates
        // with the same address.
        alternatesList.addAll(Arrays.asList(alternates));

        // Add the recognizer's alternates to the list.
        if (realAlternates != null) {
            alternatesList.addAll(realAlternates.getContacts());
        }
        removeDuplicates(alternatesList);

        // The array order matches contactStrings, so the popup index passed to onItemSelected
        // selects the right contact.
        final Contact[] contacts = alternatesList.toArray(new Contact[alternatesList.size()]);
        SpannableString[] contactStrings = ContactsUtils.getContactRepresentations(
                mSlot.getContext(), contacts);
        // Only limit the number of suggestions when it's not in keyboard mode.
        int maxAlternates = mSlot.isInKeyboardMode() ? -1
                : MAX_ALTERNATES_NOT_KEYBOARD_MODE;
        final CorrectionPopup popup = CorrectionPopup.createAlternatesPopup(mSlot.getContext(),
                contactStrings, true, maxAlternates);
        // A blank or whitespace-only range has nothing to delete, so the delete action is turned
        // off.
        if (mSlot.getText().subSequence(start, end).toString().trim().length() == 0) {
            popup.disableDelete();
        }
        if (mSlot.isInKeyboardMode()) {
            popup.disableKeyboard();
        }
        popup.setListener(new CorrectionPopup.Listener() {
            @Override
            public void onItemSelected(CorrectionPopup popup, int which) {
                // Tracking is suspended around the programmatic replace and formatting, then
                // resumed before the selection is logged.
                mSlot.getRecognizedTextTracker().setSuspend(true);
                Editable editable = mSlot.getEditableText();
                String address = contacts[which].toAddressString();
                // The range is replaced by the address plus a ", " separator; the start and end
                // captured when the popup opened are assumed to still be valid.
                editable.replace(start, end, address + ", ");
                if (realAlternates != null) {
                    // The span covers only the address, not the separator, and is exclusive at
                    // both ends so text typed at its edges is not included.
                    editable.setSpan(realAlternates, start, start + address.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mSlot.formatContactsList();
                mSlot.refreshAppearance();
                mSlot.getRecognizedTextTracker().setSuspend(false);
                mSlot.getRecognizedTextTracker().logSuggestionSelection();
            }

            @Override
            public void onDeleteClick(CorrectionPopup popup) {
                mSlot.getRecognizedTextTracker().logDelete();
                Editable editable = mSlot.getEditableText();
                editable.replace(start, end, "");
                mSlot.formatContactsList();
                mSlot.refreshAppearance();
            }

            @Override
            public void onEditClick(CorrectionPopup popup) {
                mSlot.beginEditing();
                mSlot.refreshAppearance();
            }

            @Override
            public void onMicClick(CorrectionPopup popup) {
                mSlot.getRecognizedTextTracker().logVoiceInput();
                mSlot.getSlotContainer().toggleRecognizing(mSlot);
                mSlot.refreshAppearance();
            }

            @Override
            public void onCancel(CorrectionPopup popup) {
                if (!mSlot.isInKeyboardMode()) {
                    // Outside keyboard mode, cancelling collapses the selection to the end of the
                    // range.
                    mSlot.setSelection(end);
                }
                mSlot.refreshAppearance();
            }
        });
        mSlot.refreshAppearance();
        Point p = ArrowPopup.getTextSelectionPopupPoint(mSlot, start, end);
        mSlot.getPopupManager().showPopup(popup, p);
    }

    private void showAddPopup(Point anchor) {
        // This popup lists no items and delete is disabled, so only edit, mic and cancel do
        // anything.
        final CorrectionPopup popup = new CorrectionPopup(mSlot.getContext());
        popup.disableDelete();
        if (mSlot.isInKeyboardMode()) {
            popup.disableKeyboard();
        }
        popup.setListener(new CorrectionPopup.Listener() {
            @Override
            public void onItemSelected(CorrectionPopup popup, int item) { /* Can't happen... */
            }

            @Override
            public void onDeleteClick(CorrectionPopup popup) { /* Can't happen... */
            }

            @Override
            public void onEditClick(CorrectionPopup popup) {
                // The cursor is moved to the end first so typed text appends after the existing
                // contacts.
                mSlot.setSelection(mSlot.length());
                mSlot.beginEditing();
            }

            @Override
            public void onMicClick(CorrectionPopup popup) {
                // Editing ends before recognition starts, and the cursor goes to the end where
                // recognized text will land.
                mSlot.endEditing();
                mSlot.setSelection(mSlot.length());
                mSlot.getSlotContainer().toggleRecognizing(mSlot);
            }

            @Override
            public void onCancel(CorrectionPopup popup) {
                mSlot.refreshAppearance();
            }
        });
        mSlot.refreshAppearance();
        // Don't use the correction popup as a list in the "add" case.
        popup.disableList();
        mSlot.getPopupManager().showPopup(popup, anchor);
    }

    public void startCorrection(ContactSpan cs) {
        // A null span means add mode: the popup points at a zero-width range at the current
        // cursor.
        if (cs == null) {
            final int start = mSlot.getSelectionStart();
            Point p = ArrowPopup.getTextSelectionPopupPoint(mSlot, start, start);
            mSlot.requestFocus();
            showAddPopup(p);
        } else {
            Editable editable = mSlot.getEditableText();
            mSlot.requestFocus();
            // Selecting the span's range is needed because showAlternates reads the slot selection
            // to find what to replace.
            mSlot.setSelection(editable.getSpanStart(cs), editable.getSpanEnd(cs));
            showAlternates(cs);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event, int off) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mSlot.requestFocus();
        } else if (action == MotionEvent.ACTION_UP) {
            List<ContactSpan> spans = ((ContactSlot) mSlot).getSpans(event, ContactSpan.class);
            if (spans.size() > 0) {
                ContactSpan span = spans.get(0);
            }
            // A negative offset moves the cursor to the end of the text.
            mSlot.setSelection(off < 0 ? mSlot.length() : off);
        }
        // The event is never consumed, so the slot's default touch handling still runs.
        return false;
    }
}

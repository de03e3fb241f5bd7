/*
 * Edits a comma-separated list of contacts of the form "name <address>" that follows the slot's
 * title text, and keeps that text annotated with spans. refreshContactSpans cuts the body at
 * commas into ContactSpan ranges. refreshHighlights colors each range's name and address parts,
 * and refreshLineEllipsis collapses a lone contact to one line outside keyboard mode. Entering
 * keyboard mode reformats the list and opens a ContactsAutoCompletePopup filtered by the name
 * under the cursor; leaving it hides the angle brackets and schedules a refresh for the next
 * pre-draw. Incoming values are resolved to addresses through ContactsUtils before insertion, and
 * getSlotValue parses the text back as RFC 822 addresses.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ReplacementTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.TextAppearanceSpan;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.VoiceSearchApplication;
import com.google.android.voicesearch.actions.Contact;
import com.google.android.voicesearch.actions.ContactAlternates;
import com.google.android.voicesearch.actions.ContactsValue;
import com.google.android.voicesearch.actions.CorrectionContact;
import com.google.android.voicesearch.actions.SlotSpec;
import com.google.android.voicesearch.actions.SlotValue;
import com.google.android.voicesearch.actions.TextValue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactSlot extends SlotView {
    private static final String TAG = "ContactSlot";
    /**
     * Created in init and registered as a slot behavior; onClick starts a correction only while it
     * is enabled.
     */
    private ContactSlotBehavior mContactSlotBehavior;
    /**
     * Display-only transformation that swaps each '<' and '>' for another character;
     * setAngleBracketsEnabled(true) installs it.
     */
    private TransformationMethod mAngleBracketHider;
    /**
     * Non-null only between startAutoCompleting and stopAutoCompleting; every method that uses it
     * checks for null first.
     */
    private ContactsAutoCompletePopup mAutoCompletePopup;
    /**
     * True after construction, activation or deletion until the next onPreDraw, which then
     * refreshes the appearance and, in keyboard mode, opens auto-completion.
     */
    private boolean firstAppearance = true;
    /**
     * Set when keyboard mode ends, so that the next onPreDraw refreshes and requests layout
     * outside of drawing.
     */
    private boolean mNeedsRelayout = false;

    public ContactSlot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the layout and maps the spec type to an address type (spec type 1 gives 0, any
     * other gives 1). It then runs init.
     */
    public static ContactSlot createContactSlot(Context context, ViewGroup parent,
            PopupManager popupManager, KeyboardStateTracker keyboardStateTracker,
            SlotContainer slotParent, SlotSpec slotSpec, SlotValue slotValue) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ContactSlot contactSlot = (ContactSlot) inflater.inflate(R.layout.contact_slot,
                parent, false);
        // TODO: this is a sloppy mapping between contact types
        contactSlot.setAddressType(slotSpec.getType() == 1 ? 0 : 1);
        contactSlot.init(popupManager, keyboardStateTracker, slotParent, slotSpec, slotValue);
        return contactSlot;
    }

    @Override
    public void init(PopupManager popupManager, KeyboardStateTracker keyboardStateTracker,
            SlotContainer slotParent, SlotSpec slotSpec, SlotValue slotValue) {
        super.init(popupManager, keyboardStateTracker, slotParent, slotSpec, slotValue);
        // multi-line, no suggestions
        setRawInputType(655360);
        mContactSlotBehavior = new ContactSlotBehavior(this);
        addSlotBehavior(mContactSlotBehavior);
        mAngleBracketHider = new ReplacementTransformationMethod() {
            @Override
            protected char[] getReplacement() {
                return new char[] {
                        '\ufeff', '\ufeff'
                };
            }

            @Override
            protected char[] getOriginal() {
                return new char[] {
                        '<', '>'
                };
            }
        };
        // Starts with no transformation, so the raw '<' and '>' stay visible until
        // exitKeyboardMode installs the hider.
        setAngleBracketsEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Passes the ContactSpan under the cursor to the correction behavior. It passes null when
        // there is no cursor or the cursor is on no contact; while the behavior is disabled a
        // click does nothing.
        if (mContactSlotBehavior.isEnabled()) {
            int selPoint = getSelectionStart();
            ContactSpan span = null;

            if (selPoint >= 0) {
                ContactSpan[] spans = getEditableText().getSpans(selPoint, selPoint,
                        ContactSpan.class);
                if (spans.length > 0) {
                    span = spans[0];
                }
            }

            mContactSlotBehavior.startCorrection(span);
        }
    }

    public void setAddressType(int type) {
        mAddressType = type;
    }

    /**
     * Either 0 or 1 when set by createContactSlot; contact lookups and the auto-complete adapter
     * both receive it.
     */
    private int mAddressType;

    public int getAddressType() {
        return mAddressType;
    }

    /**
     * Refresh the contact slot appearance, first by coloring the appropriate sections of text,
     * then by applying the single-line ellipsis where needed
     */
    public void refreshAppearance() {
        refreshHighlights();
        refreshLineEllipsis();
    }

    @Override
    protected void onValueChanged() {
        // Every value change re-colors the text and pushes the name under the cursor to the popup
        // filter.
        refreshAppearance();
        refreshAutoCompletePopup();
    }

    @Override
    protected void onParentScrolled() {
        // A parent scroll only moves an open popup to follow the cursor; the filter is left
        // unchanged.
        refreshAutoCompletePopupPosition();
    }

    /**
     * Returns the address alternates suggestion span for the given range, or null if it doesn't
     * exist
     */
    public ContactAlternates getAlternates(int start, int end) {
        Editable editableText = getEditableText();
        ContactAlternates[] spans = editableText.getSpans(start, end, ContactAlternates.class);

        // When several ContactAlternates spans overlap the range, the first one returned by
        // getSpans wins.
        if (spans.length == 0)
            return null;
        return spans[0];
    }

    /**
     * Prepares the field for being edited in the 'list' form, with contacts entries prepped for
     * auto-complete sources, in a comma-delimited format.
     */
    public void formatContactsList() {
        // The spans are rebuilt first, so the loop works on the current comma-separated tokens.
        refreshContactSpans();
        Editable editableText = getEditableText();
        ContactSpan[] contactSpans = editableText.getSpans(0, length(), ContactSpan.class);
        SpannableStringBuilder resultantText = new SpannableStringBuilder();

        for (int i = 0; i < contactSpans.length; i++) {
            ContactSpan contactSpan = contactSpans[i];
            // The last entry has no "next" entry.
            ContactSpan nextSpan = i < contactSpans.length - 1 ? contactSpans[i + 1]
                    : null;
            int start = editableText.getSpanStart(contactSpan);
            int end = editableText.getSpanEnd(contactSpan);
            ContactAlternates alternates = getAlternates(start, end);
            String string = editableText.subSequence(start, end).toString().trim();

            // Blank tokens, such as the space between two adjacent commas, are dropped, which
            // collapses repeated separators.
            if (string.length() > 0) {
                resultantText.append(string);
                // The alternates attached to the old range are carried over to the trimmed copy,
                // so corrections survive the rewrite.
                if (alternates != null) {
                    resultantText.setSpan(alternates, resultantText.length() - string.length(),
                            resultantText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                String strippedNextStr = null;
                if (nextSpan != null) {
                    strippedNextStr = editableText.subSequence(editableText.getSpanStart(nextSpan),
                            editableText.getSpanEnd(nextSpan)).toString().trim();
                }
                boolean shouldEndWithComma = nextSpan == null || strippedNextStr.length() == 0;

                // A ", " follows an entry in keyboard mode, whenever there are more than two
                // tokens, or when a non-blank entry comes next. Example: the body "Ann <a@x>, Bob"
                // outside keyboard mode. "Ann <a@x>" gets ", " because " Bob" is non-blank, and
                // "Bob" is the last of two tokens and gets none, which gives "Ann <a@x>, Bob". In
                // keyboard mode the result is "Ann <a@x>, Bob, ".
                if (isInKeyboardMode() || contactSpans.length > 2 || !shouldEndWithComma) {
                    resultantText.append(", ");
                }
            }
        }

        setSelection(length());

        // The title prefix is kept. Everything after it is swapped for the rebuilt list while the
        // recognized-text tracker is suspended, and the tracker is resumed afterward.
        getRecognizedTextTracker().setSuspend(true);
        getEditableText().replace(getTitle().length(), length(), "");
        getEditableText().insert(length(), resultantText);
        getRecognizedTextTracker().setSuspend(false);
    }

    /**
     * Removes all span instances of the given type
     */
    private <T> void removeAllSpansOfType(Class<T> type) {
        Editable editableText = getEditableText();
        Object[] appearanceSpans = editableText.getSpans(0, length(), type);

        for (Object appearanceSpan : appearanceSpans) {
            editableText.removeSpan(appearanceSpan);
        }
    }

    private void removeAllHighlights() {
        removeAllSpansOfType(ContactAppearanceSpan.class);
    }

    private void removeAllContactSpans() {
        removeAllSpansOfType(ContactSpan.class);
    }

    private void removeAllEllipsisSpans() {
        removeAllSpansOfType(OneLineContactSpan.class);
    }

    /**
     * Group 1 is the text up to the next comma or the end of input. Example: "a, b" yields "a" at
     * 0-1, then " b" at 2-4, then an empty match at the end, which refreshContactSpans skips.
     */
    private static final Pattern TOKENIZE_PATTERN = Pattern.compile("([^,]*)([,]|$)");

    private void refreshContactSpans() {
        // Old ContactSpans are dropped, so each call rebuilds them from the current text. Only the
        // body after the title is tokenized, and each match offset is shifted by the title length
        // back into whole-text positions.
        removeAllContactSpans();
        Editable editableText = getEditableText();
        int titleLen = getTitle().length();
        CharSequence bodyText = editableText.subSequence(titleLen, length());

        Matcher matcher = TOKENIZE_PATTERN.matcher(bodyText.toString());

        while (matcher.find()) {
            String tokenString = matcher.group(1);
            int start = matcher.start(1);
            int end = matcher.end(1);

            // Avoiding breaking SPAN_EXCLUSIVE_EXCLUSIVE rules
            if (tokenString.length() > 0) {
                editableText.setSpan(new ContactSpan(tokenString), titleLen + start, titleLen + end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void refreshHighlights() {
        // The colors and contact spans are rebuilt from scratch. ContactSpan offsets are relative
        // to the token start: for "Ann <a@x>" starting at 10, the name style covers 10-14 and the
        // address style covers 14-19, brackets included.
        removeAllHighlights();
        refreshContactSpans();

        Editable editableText = getEditableText();
        ContactSpan[] spans = editableText.getSpans(0, length(), ContactSpan.class);

        for (ContactSpan span : spans) {
            int fromStart = editableText.getSpanStart(span);
            int fromEnd = editableText.getSpanEnd(span);
            int nameStart = span.getNameStart();
            int nameEnd = span.getNameEnd();
            int addressStart = span.getAddressStart();
            int addressEnd = span.getAddressEnd();

            // Avoiding breaking SPAN_EXCLUSIVE_EXCLUSIVE rules
            if (nameEnd - nameStart > 0) {
                editableText
                        .setSpan(new ContactAppearanceSpan(getContext(),
                                R.style.contacts_list_highlight), fromStart + nameStart, fromStart
                                + nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A token without '<' has a zero-length address range, with both ends at the token
            // length, so it gets only the name style.
            if (addressEnd - addressStart > 0) {
                editableText.setSpan(new ContactAppearanceSpan(getContext(),
                        R.style.contacts_list_main), fromStart + addressStart, fromStart
                        + addressEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void refreshLineEllipsis() {
        // Earlier ellipsis spans are removed even when none is added back, so keyboard mode and a
        // non-empty selection show the full text.
        removeAllEllipsisSpans();

        if (isInKeyboardMode() || getSelectionEnd() - getSelectionStart() != 0) {
            return;
        }

        Editable editableText = getEditableText();
        ContactSpan[] spans = editableText.getSpans(0, length(), ContactSpan.class);

        // Only a slot holding exactly one contact is collapsed. Its color spans are cleared first,
        // so when refreshAppearance runs, the ellipsis replaces the highlights it has just
        // applied.
        if (spans.length != 1)
            return;

        removeAllHighlights();

        ContactSpan span = spans[0];
        Contact contact = span.getContact();
        Layout layout = getLayout();

        if (layout != null) {
            // The limit is the width left after the title's end, minus one pixel: a 480-pixel
            // layout whose title ends at x=100 gives 379. Without a layout no ellipsis is set.
            int widthLimit = getLayout().getWidth()
                    - (int) (layout.getPrimaryHorizontal(getTitle().length())) - 1;

            editableText.setSpan(new OneLineContactSpan(getContext(), contact, widthLimit),
                    editableText.getSpanStart(span), editableText.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void scrollToVisible() {
        getSlotContainer().scrollToSlot(this);
    }

    private void refreshAutoCompletePopupPosition() {
        if (mAutoCompletePopup != null) {
            // The popup anchors at the cursor end, passed as a zero-length selection.
            int position = getSelectionEnd();
            Point selectionPopupPoint = ArrowPopup.getTextSelectionPopupPoint(this, position,
                    position);
            mAutoCompletePopup.moveCompleting(selectionPopupPoint);
        }
    }

    private void refreshAutoCompletePopup() {
        if (mAutoCompletePopup != null) {
            // The filter is the name part of the contact under the cursor. An open popup also
            // scrolls the slot into view before it is re-anchored.
            mAutoCompletePopup.setCompletionConstraint(getCurrentAutoCompletePart());
            if (mAutoCompletePopup.isShown()) {
                scrollToVisible();
            }
            refreshAutoCompletePopupPosition();
        }
    }

    private ContactSpan getCurrentContact() {
        // Returns the first ContactSpan found at the cursor end. It returns null when there is no
        // cursor or no contact there.
        int curPos = getSelectionEnd();

        if (curPos < 0)
            return null;

        Editable value = getEditableText();
        ContactSpan[] contactSpans = value.getSpans(curPos, curPos, ContactSpan.class);

        if (contactSpans.length == 0) {
            return null;
        }

        return contactSpans[0];
    }

    private String getCurrentAutoCompletePart() {
        ContactSpan contactSpan = getCurrentContact();

        if (contactSpan == null) {
            // The empty string makes setCompletionConstraint dismiss a visible popup.
            return "";
        }

        return contactSpan.getContact().getName();
    }

    private void startAutoCompleting() {
        // Builds a new popup for this slot's address type, sets it up and begins completing at the
        // cursor. It only appears once its adapter reports results; the show listener then scrolls
        // the slot into view and re-anchors the popup.
        mAutoCompletePopup = new ContactsAutoCompletePopup(getContext(), getPopupManager(),
                mAddressType);
        mAutoCompletePopup.setShowListener(new ContactsAutoCompletePopup.ShowListener() {
            public void popupWillShow(ContactsAutoCompletePopup popup) {
                // scrolling to visible again, in case this is triggered by
                // onParentScrolled()
                scrollToVisible();
                int position = getSelectionEnd();
                Point selectionPopupPoint = ArrowPopup.getTextSelectionPopupPoint(ContactSlot.this,
                        position, position);
                mAutoCompletePopup.moveCompleting(selectionPopupPoint);
            }
        });

        mAutoCompletePopup.setListener(new CorrectionPopup.Listener() {
            public void onEditClick(CorrectionPopup sender) {
            }

            public void onDeleteClick(CorrectionPopup sender) {
                // Deletes the text of the contact under the cursor, then reformats so that
                // leftover separators collapse, and re-colors the list.
                Editable editableText = getEditableText();

                ContactSpan contactSpan = getCurrentContact();
                if (contactSpan != null) {
                    int start = editableText.getSpanStart(contactSpan);
                    int end = editableText.getSpanEnd(contactSpan);
                    editableText.replace(start, end, "");

                    formatContactsList();
                    refreshAppearance();
                }
            }

            public void onMicClick(CorrectionPopup sender) {
                // Puts the cursor at the end before the container toggles recognition for this
                // slot.
                setSelection(ContactSlot.this.length());
                getSlotContainer().toggleRecognizing(ContactSlot.this);
            }

            public void onItemSelected(CorrectionPopup sender, int position) {
                // Replaces the contact under the cursor with the chosen entry's address string
                // plus ", ", then reformats and re-colors. With no contact under the cursor the
                // choice is ignored.
                Editable editableText = getEditableText();
                Contact contact = ((ContactsUtils.ContactsAdapter) sender.getAdapter())
                        .getContactAtIndex(position);

                ContactSpan contactSpan = getCurrentContact();
                if (contactSpan != null) {
                    int start = editableText.getSpanStart(contactSpan);
                    int end = editableText.getSpanEnd(contactSpan);
                    editableText.replace(start, end, contact.toAddressString() + ", ");

                    formatContactsList();
                    refreshAppearance();
                }
            }

            public void onCancel(CorrectionPopup sender) {
            }
        });

        int point = getSelectionEnd();
        Point selectionPopupPoint = ArrowPopup.getTextSelectionPopupPoint(
                this, point, point);

        // Show the completing dropdown
        getPopupManager().setupPopup(mAutoCompletePopup);
        mAutoCompletePopup.beginCompleting(selectionPopupPoint);
    }

    private void stopAutoCompleting() {
        // Ends completion and drops the popup, so a later startAutoCompleting builds a new one; it
        // does nothing when no popup exists.
        if (mAutoCompletePopup != null) {
            mAutoCompletePopup.endCompleting();
            mAutoCompletePopup = null;
        }
    }

    @Override
    public void deleteSlot() {
        super.deleteSlot();
        // Resetting firstAppearance makes the next draw refresh the slot again.
        firstAppearance = true;
    }

    @Override
    public void onActivation() {
        super.onActivation();
        firstAppearance = true;
    }

    /**
     * HACK: Sometimes we don't know if the slot will be showing, so we'll do refreshAppearance() on
     * the first draw, since it won't necessarily cause a layout request
     */
    @Override
    public boolean onPreDraw() {
        if (mNeedsRelayout || firstAppearance) {
            // Don't request layout in onDraw, only in onPreDraw
            refreshAppearance();
            requestLayout();
            mNeedsRelayout = false;
        }

        // Only the first draw after activation or deletion may open auto-completion, and only
        // while the slot is already in keyboard mode.
        if (firstAppearance) {
            if (isInKeyboardMode()) {
                // Check if auto complete needs to be shown already
                startAutoCompleting();
            }
            firstAppearance = false;
        }

        return super.onPreDraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window ends auto-completion and releases the popup.
        stopAutoCompleting();
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        refreshAutoCompletePopup();
    }

    @Override
    public void onKeyboardChanged(boolean shown) {
        super.onKeyboardChanged(shown);

        // A hidden keyboard ends auto-completion. A shown keyboard only refreshes the filter and
        // position of a popup that already exists.
        if (!shown) {
            stopAutoCompleting();
        } else {
            refreshAutoCompletePopup();
        }
    }

    private void setAngleBracketsEnabled(boolean enabled) {
        // The selection is captured before the transformation changes and restored after it, when
        // there was one (start >= 0).
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (enabled) {
            setTransformationMethod(mAngleBracketHider);
        } else {
            setTransformationMethod(null);
        }
        if (selectionStart >= 0) {
            setSelection(selectionStart, selectionEnd);
        }
    }

    @Override
    protected void enterKeyboardMode() {
        super.enterKeyboardMode();

        // Raw brackets are shown for editing, the single-contact ellipsis is cleared, and the list
        // is reformatted before auto-completion opens at the cursor.
        setAngleBracketsEnabled(false);
        refreshLineEllipsis();
        formatContactsList();
        startAutoCompleting();
    }

    @Override
    protected void exitKeyboardMode() {
        super.exitKeyboardMode();

        // Brackets are hidden for display and the list is reformatted and re-colored.
        // mNeedsRelayout makes the next onPreDraw refresh once more and request layout.
        setAngleBracketsEnabled(true);
        refreshLineEllipsis();
        formatContactsList();
        refreshAppearance();
        mNeedsRelayout = true;
    }

    private Contact resolveContact(Contact correctionContact) {
        // Returns the input unchanged when it has no name or already has an address. Otherwise the
        // first stored contact matching the name for this slot's address type wins. With no match,
        // the missing address is logged and the input is returned still without an address, which
        // inputContact treats as failure.
        String name = correctionContact.getName();

        if (name == null)
            return correctionContact;

        if (correctionContact.hasAddress())
            return correctionContact;

        Contact[] matchingContacts = ContactsUtils.getContactAlternates(getContext(), name,
                mAddressType);

        // TODO: remove after have some better filtering going between phone and mail
        final int addressType = getAddressType();

        if (addressType == 0) {
            // For voice search, prefer mobile to land-line
            ContactsUtils.sortForType(matchingContacts, 2);
        }
        if (matchingContacts.length > 0)
            return matchingContacts[0];

        VoiceSearchApplication.getContainer(getContext()).getVoiceSearchLogger()
                .contactMissingAddress(addressType);
        return correctionContact;
    }

    private ContactAlternates resolveAlternatesFromContact(Contact contact) {
        // Only a CorrectionContact carries alternates. Each alternate is resolved like the main
        // contact and is kept only if it ends up with an address, so the result may be an empty
        // list.
        ContactAlternates correctionAlternates = null;

        if (contact instanceof CorrectionContact) {
            correctionAlternates = ((CorrectionContact) contact).getAlternates();
        }

        if (correctionAlternates == null)
            return null;

        List<Contact> filteredAlternates = new ArrayList<Contact>();

        for (Contact alternate : correctionAlternates.getContacts()) {
            Contact resolvedContact = resolveContact(alternate);
            if (resolvedContact != null && resolvedContact.hasAddress())
                filteredAlternates.add(resolvedContact);
        }

        return new ContactAlternates(filteredAlternates);
    }

    /**
     * Inserts the given contact into the slot's text
     */
    private boolean inputContact(Contact ogContact) {
        // A null name fails at once. On success, the address string is wrapped in ", " on both
        // sides and given to inputString; formatContactsList drops the resulting blank tokens. The
        // alternates span covers only the address text, and highlights are rebuilt afterward.
        // Returns false, having inserted nothing, when no address was found.
        String name = ogContact.getName();

        if (name == null)
            return false;

        ContactAlternates correctionAlternates = resolveAlternatesFromContact(ogContact);
        Contact correctionContact = resolveContact(ogContact);

        if (correctionContact.hasAddress()) {
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    correctionContact.toAddressString());
            if (correctionAlternates != null) {
                builder.setSpan(correctionAlternates, 0, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            SpannableStringBuilder inputBuilder = new SpannableStringBuilder();
            inputBuilder.append(", ");
            inputBuilder.append(builder);
            inputBuilder.append(", ");
            inputString(inputBuilder, null);
            refreshHighlights();
            return true;
        }

        return false;
    }

    @Override
    public SlotValue getSlotValue() {
        // Parses the string value as an RFC 822 address list, and each token becomes a Contact;
        // for example "Ann <a@x>" gives name "Ann" and address "a@x".
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(getStringValue());

        List<Contact> contacts = new ArrayList<Contact>();

        for (Rfc822Token token : tokens) {
            contacts.add(new Contact(token.getName(), token.getAddress(), "", 0));
        }

        ContactsValue contactsValue = new ContactsValue(contacts);
        return contactsValue;
    }

    @Override
    public boolean inputSlotValue(SlotValue slotValue) {
        if (slotValue instanceof TextValue) {
            TextValue text = (TextValue) slotValue;
            // A plain TextValue is treated as a name with no address and resolved through the
            // contact lookup.
            return inputContact(new Contact(text.getText(), "", "", 0));
        } else if (slotValue instanceof ContactsValue) {
            ContactsValue contactsValue = (ContactsValue) slotValue;
            // The result is true when at least one contact was inserted. The list is reformatted
            // once, after the loop.
            boolean result = false;
            for (int i = 0; i < contactsValue.size(); i++) {
                result |= inputContact(contactsValue.get(i));
            }
            formatContactsList();
            return result;
        } else {
            Log.w(TAG, "Inputted SlotValue of unexpected type: "
                    + slotValue.getClass());
            return false;
        }
    }

    @Override
    public void setSlotValue(SlotValue slotValue) {
        // Clears everything after the title first; a null value leaves the body empty.
        getEditableText().replace(getTitle().length(), length(), "");
        if (slotValue != null) {
            inputSlotValue(slotValue);
        }
    }

    /**
     * A distinct subclass lets removeAllHighlights remove only the colors this class added, by
     * type.
     */
    private static class ContactAppearanceSpan extends TextAppearanceSpan {
        public ContactAppearanceSpan(Context context, int appearance) {
            super(context, appearance);
        }
    }
}

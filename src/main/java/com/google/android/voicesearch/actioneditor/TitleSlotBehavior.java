/*
 * Handles touches on the title part of a slot, marked by a dedicated appearance span. A release
 * inside the title selects the whole slot text and opens a correction popup that has no alternates
 * list, whose buttons delete the slot, start editing, or stop editing and toggle voice
 * recognition. The popup is shown only when a title span is found, and it is anchored to the
 * current selection, or to the end of the text when there is none.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.voicesearch.R;

/**
 * An implementation of SlotBehavior to support editing the title of a slot.
 */
public class TitleSlotBehavior extends BaseSlotBehavior<SlotView> {
    private static final String TAG = "TitleSlotBehavior";

    /**
     * Touches on the last two characters of the title are not treated as title touches; for a
     * title of length 5 only offsets 0 to 2 count.
     */
    private static final int TITLE_TOUCH_SLOP_CHARS = 2;

    /** Span marking the title text of a slot. */
    static class SlotTitleSpan extends TextAppearanceSpan {
        /**
         * Applies the slot title style; its presence in the text is what allows the title popup to
         * be shown.
         */
        public SlotTitleSpan(Context context) {
            super(context, R.style.slot_title_main);
        }
    }

    public TitleSlotBehavior(SlotView slot) {
        super(slot);
    }

    /** Returns a Point corresponding to the selection that can be used to anchor popup windows. */
    private Point getTitlePopupPoint() {
        int start = mSlot.getSelectionStart();
        int end = mSlot.getSelectionEnd();
        // A negative start or end means there is no selection, so the anchor collapses to the end
        // of the text.
        if (start < 0 || end < 0) {
            end = mSlot.length();
            start = end;
        }
        return ArrowPopup.getTextSelectionPopupPoint(mSlot, start, end);
    }

    /** Shows the slot popup. */
    public void showTitlePopup() {
        SlotTitleSpan span = getSlotTitleSpan();
        if (span == null) {
            Log.w(TAG, "No slot title span found.");
            return;
        }

        Point anchorPoint = getTitlePopupPoint();

        CorrectionPopup popup = new CorrectionPopup(mSlot.getContext());
        // Delete stays enabled unless the slot is empty and the slot refuses deletion.
        if (mSlot.isEmpty() && !mSlot.canDelete()) {
            popup.disableDelete();
        }
        if (mSlot.isInKeyboardMode()) {
            popup.disableKeyboard();
        }
        popup.setListener(new CorrectionPopup.Listener() {
            @Override
            public void onItemSelected(CorrectionPopup popup, int which) {
            }

            @Override
            public void onDeleteClick(CorrectionPopup popup) {
                mSlot.deleteSlot();
            }

            @Override
            public void onEditClick(CorrectionPopup popup) {
                mSlot.beginEditing();
            }

            @Override
            public void onMicClick(CorrectionPopup popup) {
                // Editing is ended before recognition is toggled, so the slot leaves edit mode
                // before voice input starts or stops.
                mSlot.endEditing();
                mSlot.getSlotContainer().toggleRecognizing(mSlot);
            }

            @Override
            public void onCancel(CorrectionPopup popup) {
            }
        });
        // The title popup offers buttons only, which is why its item callback does nothing.
        popup.disableList();
        mSlot.getPopupManager().showPopup(popup, anchorPoint);
    }

    /** Returns the slot title span from this slot, or null if one was not found. */
    private SlotTitleSpan getSlotTitleSpan() {
        Editable buffer = mSlot.getEditableText();
        // Searches the whole text and takes the first span found when several exist.
        SlotTitleSpan[] spans = buffer.getSpans(0, mSlot.length(), SlotTitleSpan.class);
        if (spans.length == 0) {
            return null;
        }
        return spans[0];
    }

    @Override
    public boolean onTouch(MotionEvent event, int offset) {
        int action = event.getAction();
        // Down, move and up events inside the title are all consumed by returning true, but only
        // the release focuses the slot, selects all of its text and opens the popup; any other
        // touch returns false.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE) && offset >= 0
                && offset < mSlot.getTitle().length() - TITLE_TOUCH_SLOP_CHARS) {
            if (action == MotionEvent.ACTION_UP) {
                mSlot.requestFocus();
                mSlot.setSelection(0, mSlot.length());
                showTitlePopup();
            }
            return true;
        }
        return false;
    }
}

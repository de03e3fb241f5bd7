package com.google.android.voicesearch.actioneditor;

import android.graphics.Point;
import android.text.Editable;
import android.view.MotionEvent;

import com.google.android.voicesearch.actions.CorrectionTextValue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * An implementation of SlotBehavior to support text correction.
 */
public class CorrectionSlotBehavior extends BaseSlotBehavior<TextSlot> {
    private int mSelectionEnd;
    private int mSelectionStart;

    public CorrectionSlotBehavior(TextSlot slot) {
        super(slot);
    }

    /** Sets the selection based on a pair of touch indices. */
    private void refreshSelection(int position1, int position2) {
        if (!mSlot.isInCorrectionMode()) {
            mSlot.setSelection(position2);
            return;
        }

        String text = mSlot.getText().toString();
        int startIndex;
        int endIndex;
        // Touching at or past the end, or an unset negative index, drops any selection and parks
        // the cursor at the end of the text.
        if (position1 != mSlot.length() && position1 >= 0 && position2 >= 0) {
            // Order the pair so a backward drag yields the same range as a forward one.
            if (position2 < position1) {
                startIndex = position2;
                endIndex = position1;
            } else {
                startIndex = position1;
                endIndex = position2;
            }

            // A tap or one-character drag that starts on a space selects nothing; the cursor goes
            // to the touch point instead.
            if (text.charAt(startIndex) == ' ' && endIndex <= startIndex + 1) {
                // Move cursor position to where we first touched if we touched a single space.
                mSlot.setSelection(endIndex);
                return;
            }
        } else {
            mSlot.setSelection(mSlot.length());
            return;
        }

        // Move position to the previous space
        startIndex = Math.max(0, text.lastIndexOf(" ", startIndex - 1) + 1);

        // Move position2 to the next space
        endIndex = text.indexOf(" ", endIndex);
        // Use the end of the text if there is no following space.
        if (endIndex < 0) {
            endIndex = mSlot.length();
        }

        mSlot.setSelection(startIndex, endIndex);
    }

    /** Returns a Point corresponding to the selection that can be used to anchor popup windows. */
    private Point getSelectionPoint() {
        int start = mSlot.getSelectionStart();
        int end = mSlot.getSelectionEnd();
        return ArrowPopup.getTextSelectionPopupPoint(mSlot, start, end);
    }

    /**
     * Determines the size of the intersection of the given ranges. If no intersection exists, then
     * the result will be non-positive.
     */
    private int intersectSelections(int s1, int e1, int s2, int e2) {
        // Overlap of [s1,e1) and [s2,e2) as min(e1,e2) - max(s1,s2). Example: (2,6) with (4,9)
        // gives 2; (0,2) with (5,8) gives -3.
        return s2 <= s1 ? (e2 >= e1 ? e1 - s1 : e2 - s1) : (e2 >= e1 ? e1 - s2 : e2 - s2);
    }

    /**
     * Finds the correction spans over the current selection, ordered by their intersection with
     * the given range.
     */
    private CorrectionTextValue[] getBestCorrectionSpans(final int selStart, final int selEnd) {
        final Editable buffer = mSlot.getEditableText();
        // The end is reduced by one so a span that only touches the selection's end is not
        // returned.
        CorrectionTextValue[] spans = buffer.getSpans(
                mSlot.getSelectionStart(), mSlot.getSelectionEnd() - 1, CorrectionTextValue.class);
        // Descending sort puts the largest overlap first, and ties go to the shorter span.
        Arrays.sort(spans, new Comparator<CorrectionTextValue>() {
            public int score1(CorrectionTextValue span) {
                int start = buffer.getSpanStart(span);
                int end = buffer.getSpanEnd(span);
                return intersectSelections(selStart, selEnd, start, end);
            }

            public int score2(CorrectionTextValue span) {
                return buffer.getSpanEnd(span) - buffer.getSpanStart(span);
            }

            @Override
            public int compare(CorrectionTextValue span1, CorrectionTextValue span2) {
                int score1_1 = score1(span1);
                int score1_2 = score1(span2);
                if (score1_1 != score1_2) {
                    // Order by the size of the intersection with the selection.
                    return score1_2 - score1_1;
                }
                // If the intersections are the same, choose the smallest.
                return score2(span1) - score2(span2);
            }
        });
        return spans;
    }

    /** Returns an array of alternates. If there are no alternates, an empty array will be returned. */
    public String[] getAlternates() {
        final int selStart = mSlot.getSelectionStart();
        final int selEnd = mSlot.getSelectionEnd();

        Editable buffer = mSlot.getEditableText();
        CorrectionTextValue[] spans = getBestCorrectionSpans(selStart, selEnd);
        String[] result;
        if (spans.length == 0) {
            result = new String[0];
        } else {
            // Use the best option.
            CorrectionTextValue span = spans[0];
            int start = buffer.getSpanStart(span);
            int end = buffer.getSpanEnd(span);

            // Get the alternates given offsets into the current result list.
            int correctionStart = Math.max(start, selStart);
            int correctionEnd = Math.min(end, selEnd);

            List<String> alternates = span.getAlternates(buffer.subSequence(start, end).toString(),
                    correctionStart - start, correctionEnd - start,
                    mSlot.isSelectionAtStartOfSentence());
            // An empty selection disables delete in the popup.
            result = alternates.toArray(new String[alternates.size()]);
        }
        return result;
    }

    public void selectWordsAtCursor() {
        refreshSelection(mSlot.getSelectionStart(), mSlot.getSelectionEnd());
    }

    /**
     * Shows a correction popup (with alternates) for the current selection.
     */
    public void startCorrection() {
        String[] alternates = getAlternates();
        showCorrectionPopup(getSelectionPoint(), alternates);
    }

    /**
     * Shows the text correction popup using the specified alternates.
     *
     * @param anchorPosition the center bottom or top of the popup.
     * @param alternates the list of text to display in the alternate suggestions list.
     */
    public void showCorrectionPopup(Point anchorPosition, final String[] alternates) {
        CorrectionPopup popup = CorrectionPopup.createAlternatesPopup(mSlot.getContext(),
                alternates, true, -1);
        // Offsets are captured now so the callbacks act on the range shown, even if the selection
        // later changes.
        final int start = mSlot.getSelectionStart();
        final int end = mSlot.getSelectionEnd();
        if (start == end) {
            popup.disableDelete();
        }
        if (mSlot.isInKeyboardMode()) {
            popup.disableKeyboard();
        }
        popup.setListener(new CorrectionPopup.Listener() {
            @Override
            public void onItemSelected(CorrectionPopup popup, int which) {
                // Suspending the tracker keeps this replacement from being logged as typing; the
                // suggestion is logged on its own afterwards.
                mSlot.getRecognizedTextTracker().setSuspend(true);
                mSlot.getEditableText().replace(start, end, alternates[which]);
                mSlot.getRecognizedTextTracker().setSuspend(false);
                mSlot.getRecognizedTextTracker().logSuggestionSelection();
            }

            @Override
            public void onDeleteClick(CorrectionPopup popup) {
                mSlot.getRecognizedTextTracker().logDelete();
                mSlot.deleteBetween(start, end);
            }

            @Override
            public void onEditClick(CorrectionPopup popup) {
                mSlot.beginEditing();
            }

            @Override
            public void onMicClick(CorrectionPopup popup) {
                mSlot.getRecognizedTextTracker().logVoiceInput();
                mSlot.getSlotContainer().toggleRecognizing(mSlot);
            }

            @Override
            public void onCancel(CorrectionPopup popup) {
            }
        });
        mSlot.getPopupManager().showPopup(popup, anchorPosition);
    }

    @Override
    public boolean onTouch(MotionEvent event, int offset) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mSlot.requestFocus();
            // A press anchors both ends at the touched offset; later moves only change the end.
            mSelectionStart = offset;
            mSelectionEnd = offset;
            refreshSelection(mSelectionStart, mSelectionEnd);
        } else if (action == MotionEvent.ACTION_MOVE) {
            mSelectionEnd = offset;
            int oldSelEnd = mSlot.getSelectionEnd();
            refreshSelection(mSelectionStart, mSelectionEnd);
            // If the selection has changed, cancel the long press.  This catches the situation
            // where the user selects in one direction, then backs down and releases at the
            // the initial position.
            if (oldSelEnd != mSlot.getSelectionEnd()) {
                mSlot.cancelLongPress();
            }
        } else if (action != MotionEvent.ACTION_UP || offset != mSlot.length()
                && mSlot.getSelectionStart() == mSlot.length() && mSlot.isInCorrectionMode()) {
            if (action == MotionEvent.ACTION_CANCEL) {
                mSlot.setSelected(false);
                // If we have selected on this entry, we'll put the cursor at
                // the start of the selection.
                if (mSelectionStart >= 0 && mSelectionStart < mSlot.length()) {
                    mSlot.setSelection(mSelectionStart);
                }
            } else {
                // Reset the anchor to -1 so a later cancel leaves the cursor alone.
                mSelectionStart = mSelectionEnd = -1;
            }
        }

        // Returning false lets the view's default touch handling continue.
        return false;
    }
}

/*
 * Slot for free text whose value follows the title prefix and can carry CorrectionTextValue spans
 * marking recognized phrases. Values enter through inputSlotValue, which capitalizes at sentence
 * starts, inserts through the base inputString and attaches the correction span over the inserted
 * range; refreshHighlights then puts a HighlightSpan on each word inside those spans that has
 * alternates. The base text watcher calls onValueChanged after every edit, which redraws
 * highlights while in correction mode and closes any popup. Keyboard mode changes remove or
 * restore highlights, and clicks hand off to the CorrectionSlotBehavior to start a correction.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.actions.CorrectionTextValue;
import com.google.android.voicesearch.actions.SlotSpec;
import com.google.android.voicesearch.actions.SlotValue;
import com.google.android.voicesearch.actions.TextValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSlot extends SlotView {
  private static final String TAG = "TextSlot";

  /**
   * Group 2 captures each run of non-whitespace and group 1 the text start or the whitespace
   * before it, so "call  mom" yields words at 0..4 and 6..9.
   */
  private static final Pattern TOKENIZE_PATTERN = Pattern.compile("(^|\\s+)(\\S+)");

  private CorrectionSlotBehavior mSelectionBehavior;

  public TextSlot(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public static TextSlot createTextSlot(Context context, ViewGroup root,
      PopupManager popupManager, KeyboardStateTracker keyboardStateTracker,
      SlotContainer slotContainer, SlotSpec spec, SlotValue value, boolean recalcWidth) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with attachToRoot false, so the caller adds the slot to a parent itself.
    TextSlot slot = (TextSlot) inflater.inflate(R.layout.text_slot, root, false);
    // Uses the six-argument init, which also creates the correction behavior that onClick relies
    // on.
    slot.init(popupManager, keyboardStateTracker, slotContainer, spec, value, recalcWidth);
    return slot;
  }

  public void init(PopupManager popupManager, KeyboardStateTracker keyboardStateTracker,
      SlotContainer slotContainer, SlotSpec spec, SlotValue value, boolean recalcWidth) {
    // The base init runs setSlotValue, so an initial value is inserted and highlighted before
    // mSelectionBehavior exists; the title behavior is registered there first, so it gets the
    // first chance at each touch before the correction behavior.
    super.init(popupManager, keyboardStateTracker, slotContainer, spec, value);

    if (recalcWidth) {
      // drop the layout weight so the slot is not stretched over the remaining space
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getLayoutParams());
      params.weight = 0;
      setLayoutParams(params);
    }

    mSelectionBehavior = new CorrectionSlotBehavior(this);
    addSlotBehavior(mSelectionBehavior);
  }

  /**
   * Starts a correction for the selection, or for the words at the cursor if nothing is selected.
   */
  public void onClick(View v) {
    if (mSelectionBehavior.isEnabled()) {
      if (!hasSelection()) {
        mSelectionBehavior.selectWordsAtCursor();
      }
      mSelectionBehavior.startCorrection();
    }
  }

  public boolean isInCorrectionMode() {
    // when in keyboard mode, allow correction mode when a hard keyboard is visible
    return !isInKeyboardMode() || isHardKeyboardVisible();
  }

  @Override
  protected void onValueChanged() {
    // highlight any alternate text at new value
    if (isInCorrectionMode()) {
      refreshHighlights();
    }
    // Dismissed on every edit, in or out of correction mode, so no popup stays open after the text
    // changes.
    getPopupManager().dismissCurrentPopup();
  }

  public String capitalizeString(String s) {
    if (s.length() < 1) {
      return s;
    }
    // Only the first character is upper-cased, with the default locale; "call mom" becomes "Call
    // mom".
    return s.substring(0, 1).toUpperCase() + s.substring(1);
  }

  public void deleteBetween(int selStart, int selEnd) {
    Editable editable = getEditableText();
    editable.replace(selStart, selEnd, "");
    // After removing the range, a double space left at the seam is collapsed; deleting "b" at 2..3
    // from "a b c" leaves "a  c", whose spaces at 1 and 2 become "a c".
    if (selStart < length()) {
      boolean endSpace = editable.charAt(selStart) == ' ';
      boolean beginSpace = editable.charAt(selStart - 1) == ' ';
      if (endSpace && beginSpace) {
        editable.replace(selStart, selStart + 1, "");
      }
    }
  }

  public boolean isIndexAtStartOfSentence(int indexIntoEditText) {
    if (indexIntoEditText < getTitle().length()) {
      return false;
    }
    // getCapsMode works on the value alone, so the offset is shifted past the title; it returns
    // nonzero when sentence capitalization applies there, such as at the value's start or after a
    // sentence end.
    int indexIntoValue = indexIntoEditText - getTitle().length();
    return TextUtils.getCapsMode(getStringValue(), indexIntoValue, TextUtils.CAP_MODE_SENTENCES) != 0;
  }

  public boolean isSelectionAtStartOfSentence() {
    return isIndexAtStartOfSentence(getSelectionStart());
  }

  private void removeAllHighlights() {
    Editable editable = getEditableText();
    // remove highlight spans
    for (HighlightSpan span : editable.getSpans(0, length(), HighlightSpan.class)) {
      editable.removeSpan(span);
    }
  }

  private CorrectionTextValue[] getPhraseSpans() {
    return getEditableText().getSpans(0, length(), CorrectionTextValue.class);
  }

  private void addHighlightsForSpan(CorrectionTextValue phrase) {
    Editable editable = getEditableText();
    int wordStart = editable.getSpanStart(phrase);
    int wordEnd = editable.getSpanEnd(phrase);
    String wordsInPhrase = editable.subSequence(wordStart, wordEnd).toString();
    // Words are matched in the phrase's own text, so match offsets are relative to wordStart and
    // are shifted back when the span is set; "call mom" spanning from 10 highlights 10..14 and
    // 15..18 when both words have alternates.
    Matcher matcher = TOKENIZE_PATTERN.matcher(wordsInPhrase);
    while (matcher.find()) {
      int wordStartInPhrase = matcher.start(2);
      int wordEndInPhrase = matcher.end(2);
      // highlight every word that has alternates
      if (phrase.getAlternates(wordsInPhrase, wordStartInPhrase, wordEndInPhrase,
          isIndexAtStartOfSentence(wordStart + wordStartInPhrase)).size() > 0) {
        HighlightSpan span = new HighlightSpan(getContext());
        editable.setSpan(span, wordStartInPhrase + wordStart, wordEndInPhrase + wordStart,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }

  private void refreshHighlights() {
    // Clearing first keeps highlights from piling up on repeated refreshes and drops those on
    // words that no longer have alternates.
    removeAllHighlights();
    // add back all highlights
    CorrectionTextValue[] phrases = getPhraseSpans();
    for (CorrectionTextValue phrase : phrases) {
      addHighlightsForSpan(phrase);
    }

  }

  /**
   * Removes String token highlights, if the tablet is in keyboard mode and a hard keyboard is not
   * visible.
   */
  @Override
  protected void enterKeyboardMode() {
    super.enterKeyboardMode();
    if (!isInCorrectionMode()) {
      removeAllHighlights();
    }
  }

  @Override
  protected void exitKeyboardMode() {
    super.exitKeyboardMode();
    // Highlights are rebuilt here without checking isInCorrectionMode.
    refreshHighlights();
  }

  @Override
  public TextValue getSlotValue() {
    // Holds only the text after the title; correction spans are not carried into the returned
    // value.
    return new TextValue(getStringValue());
  }

  /**
   * Clears the slot value and inputs the given value, if any.
   */
  @Override
  public void setSlotValue(SlotValue value) {
    // The old value is cleared before inputting and stays cleared even when inputSlotValue rejects
    // the new value's type.
    getEditableText().replace(getTitle().length(), length(), "");
    if (value != null) {
      inputSlotValue(value);
    }
  }

  /**
   * TextSlot can accept a {@link CorrectionTextValue}, which replaces the selected text in the
   * slot.
   */
  @Override
  public boolean inputSlotValue(SlotValue value) {
    if (value == null) {
      Log.w(TAG, "Tried to input null value");
      return false;
    }
    if (value instanceof CorrectionTextValue) {
      CorrectionTextValue correctionValue = (CorrectionTextValue) value;
      String text = correctionValue.getText();
      // Checked at the selection start before insertion, so text placed at the value's start or
      // after a sentence end is capitalized.
      if (isSelectionAtStartOfSentence()) {
        text = capitalizeString(text);
      }
      int[] modifiedBounds = new int[2];
      // inputString may pad with spaces and fills modifiedBounds with the inserted range, its end
      // clipped to the title length plus the max length, so the span covers the padding too.
      inputString(text, modifiedBounds);
      getEditableText().setSpan(correctionValue, modifiedBounds[0], modifiedBounds[1],
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Every correction span, old and new, is re-tokenized for highlights regardless of keyboard
      // mode.
      refreshHighlights();
    } else {
      Log.w(TAG, "Inputed SlotValue of unexpected type: " + value.getClass());
      return false;
    }
    return true;
  }
}

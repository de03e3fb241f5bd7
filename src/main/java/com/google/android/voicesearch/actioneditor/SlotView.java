package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Region;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.actions.SlotSpec;
import com.google.android.voicesearch.actions.SlotValue;
import com.google.android.voicesearch.actions.VoiceAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * A slot is a TextView, Slot adds the ability to inject values.
 */
public abstract class SlotView extends EditText implements View.OnClickListener, View.OnTouchListener {
  private static final String TAG = "Slot";
  /**
   * Context-menu items that act on the slot text; they are removed from the menu and ignored while
   * the slot value is empty.
   */
  private static final HashSet<Integer> MENU_ITEM_WITH_TEXT = new HashSet<Integer>(Arrays.asList(
      android.R.id.addToDictionary, android.R.id.copy, android.R.id.copyUrl, android.R.id.cut,
      android.R.id.selectAll, android.R.id.stopSelectingText, android.R.id.startSelectingText));

  private KeyboardStateTracker mKeyboardStateTracker;
  private PopupManager mPopupManager;
  private String mTitle = null;
  private SlotSpec mSpec;
  private SlotContainer mSlotContainer;

  private List<ValueListener> mListeners = new ArrayList<ValueListener>();
  private List<SlotBehavior> mBehaviors = new ArrayList<SlotBehavior>();
  private boolean mCanDelete = false;
  private TitleSlotBehavior.SlotTitleSpan mTitleSpan;
  private TextAppearanceSpan mInvalidSlotTitleSpan;
  private TitleSlotBehavior mTitleSlotBehavior;
  private boolean mWillShowPopup = false;
  private boolean mShowKeyboard = false;
  protected RecognizedTextTracker mRecognizedTextTracker = new RecognizedTextTracker();
  protected boolean mCheckIsTextEditor = false;

  public interface ValueListener {
    void onValueChange(SlotView source);
  }

  public interface SlotBehavior {
    boolean onTouch(MotionEvent event, int offset);

    boolean isEnabled();
  }

  public SlotView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void init(PopupManager popupManager, KeyboardStateTracker keyboardStateTracker,
      SlotContainer slotContainer, SlotSpec spec, SlotValue value) {
    // mSpec is only assigned here, so a second init is ignored rather than adding the title to the
    // text twice.
    if (mSpec != null) {
      Log.w(TAG, "Slots cannot be inited more than once.");
      return;
    }

    mPopupManager = popupManager;
    mKeyboardStateTracker = keyboardStateTracker;
    mSlotContainer = slotContainer;
    mSpec = spec;

    // Must run before the length filter, because the title is part of the edit text and its length
    // is added to the limit.
    initTitle();
    int maxLength = spec.getMaxLength();
    if (maxLength > 0) {
      // The filter covers the whole text. For example, with maxLength 20 and a 4-character title,
      // at most 24 characters are kept.
      setFilters(new InputFilter[] { new InputFilter.LengthFilter(
          maxLength + mTitle.length()) });
    }

    // Set before the watcher is added, so the initial value neither notifies listeners nor calls
    // onValueChanged.
    setSlotValue(value);
    initWatcher();
    setOnClickListener(this);
    setOnTouchListener(this);
  }

  public void initRecognizedTraker(Context context, VoiceAction action, String asrSource) {
    mRecognizedTextTracker = new RecognizedTextTracker(context, action, asrSource, this);
    // The tracker only listens for text changes if the slot already has a value at this point; an
    // empty slot gets a disabled tracker.
    if (isEmpty()) {
      mRecognizedTextTracker.disable();
    } else {
      addTextChangedListener(getRecognizedTextTracker());
    }
  }

  public RecognizedTextTracker getRecognizedTextTracker() {
    return mRecognizedTextTracker;
  }

  @Override
  public boolean onCheckIsTextEditor() {
    return mCheckIsTextEditor;
  }

  /**
   * The title is the leading text of the editable, covered by mTitleSpan from 0 to its length.
   * Every value accessor starts at mTitle.length().
   */
  private void initTitle() {
    mTitle = String.format(getContext().getString(R.string.slot_title_format), mSpec.getTitle());
    mTitleSlotBehavior = new TitleSlotBehavior(this);
    addSlotBehavior(mTitleSlotBehavior);
    setText(mTitle);
    mTitleSpan = new TitleSlotBehavior.SlotTitleSpan(getContext());
    mInvalidSlotTitleSpan = new TextAppearanceSpan(getContext(), R.style.slot_title_invalid);
    getEditableText().setSpan(mTitleSpan, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  private void initWatcher() {
    addTextChangedListener(new TextWatcher() {
      private SpannableStringBuilder save = null;

      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Copy of the whole text and its spans, taken before each edit so that an edit that
        // damaged the title can be reverted.
        save = new SpannableStringBuilder(getEditableText());
      }

      public void afterTextChanged(Editable s) {
        boolean revertEdit = false;
        // The check only runs when the title span started at 0. It reverts if the span no longer
        // covers exactly [0, title length).
        int saveSpaneStart = save.getSpanStart(mTitleSpan);
        if (saveSpaneStart == 0) {
          // if the title is currently touching the start of the slot, make sure its still there
          revertEdit = getEditableText().getSpanStart(mTitleSpan) != 0
              || getEditableText().getSpanEnd(mTitleSpan) != mTitle.length();
        }
        if (revertEdit) {
          // setText runs this watcher again. The restored text passes the check, so the revert
          // happens only once.
          setText(save);
        }

        // Listeners are notified even when the edit was reverted.
        if (mListeners != null) {
          for (ValueListener listener : mListeners) {
            listener.onValueChange(SlotView.this);
          }
        }
        // remove the invalid title span if the value changed
        getEditableText().removeSpan(mInvalidSlotTitleSpan);

        onValueChanged();
      }
    });

  }

  protected void onValueChanged() {
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    // onCheckIsTextEditor reports true only while the input connection is built and false at all
    // other times.
    mCheckIsTextEditor = true;
    InputConnection connection = super.onCreateInputConnection(outAttrs);
    mCheckIsTextEditor = false;
    return connection;
  }

  @Override
  protected void onSelectionChanged(int selStart, int selEnd) {
    // Keeps the cursor and selection out of the title. For example, with a 4-character title,
    // (1,6) becomes (4,6) and (1,2) ends as a cursor at 4. mTitle is null until init.
    if (mTitle != null) {
      if (selStart < mTitle.length()) {
        setSelection(mTitle.length(), selEnd);
      }
      if (selEnd < mTitle.length()) {
        setSelection(mTitle.length());
      }
    }
  }

  private int getOffset(int x, int y) {
    // Converts local coordinates in edit view to a character offset.
    // Returns -1 if above the text or more than a line below it.
    y -= getTotalPaddingTop();
    y += getScrollY();

    Layout layout = getLayout();
    int offset = -1;
    if (y < 0) {
      offset = -1;
    } else if (y > layout.getHeight()) {
      // A touch up to one line height below the text maps to the end of the text; anything further
      // below gives -1.
      if (y < getLineHeight() + layout.getHeight()) {
        offset = length();
      }
    } else {
      x -= getTotalPaddingLeft();
      x += getScrollX();
      offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
    }
    return offset;
  }

  /**
   * Returns the spans of the given class whose on-screen selection area, clipped to the view
   * bounds, contains the touch point.
   */
  protected <T> List<T> getSpans(MotionEvent event, Class<T> cls) {
    Layout layout = getLayout();
    Editable text = getEditableText();
    T[] spans = text.getSpans(0, length(), cls);
    List<T> selectedSpans = new ArrayList<T>();

    Path path = new Path();
    Region r1 = new Region(0, 0, getWidth(), getHeight());
    Region r2 = new Region();
    for (T span : spans) {
      int spanStart = text.getSpanStart(span);
      int spanEnd = text.getSpanEnd(span);
      layout.getSelectionPath(spanStart, spanEnd, path);
      r2.setPath(path, r1);
      // The touch point is moved into layout coordinates by the compound padding.
      if (r2.contains((int) event.getX() - getCompoundPaddingLeft(), (int) event.getY()
          - getCompoundPaddingTop())) {
        selectedSpans.add(span);
      }
    }
    return selectedSpans;
  }

  protected void addSlotBehavior(SlotBehavior suggestedTextSpanTracker) {
    mBehaviors.add(suggestedTextSpanTracker);
  }

  /**
   * Overriding touch events for textview, touch events are forwarded to the enabled behaviors.
   */
  public boolean onTouch(View view, MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();
    int offset = getOffset(x, y);

    // Behaviors are tried in the order they were added, so the title behavior from init comes
    // first. The first enabled one returning true consumes the event. offset may be -1.
    for (SlotBehavior behavior : mBehaviors) {
      if (behavior.isEnabled() && behavior.onTouch(event, offset)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled;
    // Outside keyboard mode, or with a hard keyboard, the default tap handling must not move the
    // cursor, so the prior selection is put back.
    if (event.getAction() == MotionEvent.ACTION_UP
        && (!isInKeyboardMode() || isHardKeyboardVisible())) {
      setPressed(true);

      // restore the selection after the default handling
      int start = getSelectionStart();
      int end = getSelectionEnd();
      handled = super.onTouchEvent(event);
      setSelection(start, end);
    } else {
      handled = super.onTouchEvent(event);
    }

    return handled;
  }

  protected void setStringValue(String value) {
    getEditableText().replace(mTitle.length(), length(), value);
  }

  protected String getStringValue() {
    return getEditableText().subSequence(mTitle.length(), length()).toString();
  }

  protected void resetStringValue() {
    getEditableText().delete(mTitle.length(), length());
  }

  /**
   * Out-of-range indexes give 0, which is not a letter or digit, so no separating space is added
   * at either end of the text.
   */
  private char safeCharAt(CharSequence seq, int index) {
    if (index < 0 || index >= seq.length()) {
      return 0;
    }
    return seq.charAt(index);
  }

  /**
   * Input a string into the slot (into its stringValue) at the current cursor position, replacing
   * the current selection. Spaces are added to separate the new text from adjacent words.
   * 
   * @param toInputString
   * @param modifiedBounds - int array of size 2, used as OUT parameter, it will containe the
   *        selection which was inserted along with spaces.
   */
  protected void inputString(CharSequence toInputString, int[] modifiedBounds) {
    Editable editable = getEditableText();
    // With no cursor, input goes to the end of the text.
    if (getSelectionStart() < 0) {
      setSelection(length());
    }
    int inputStart = getSelectionStart();
    int inputEnd = getSelectionEnd();
    char charBefore = safeCharAt(editable, inputStart - 1);
    char selectedCharStart = safeCharAt(editable, inputEnd);
    char inputStringFirst = safeCharAt(toInputString, 0);
    char inputStringLast = safeCharAt(toInputString, toInputString.length() - 1);
    boolean atBeginingOfSlotValue = inputStart == mTitle.length();

    SpannableStringBuilder finalInput = new SpannableStringBuilder();
    // A leading space is added only after the title and only between two letters or digits. For
    // example, typing "Smith" after "To: Bob" inserts " Smith".
    if (!atBeginingOfSlotValue) {
      if (Character.isLetterOrDigit(charBefore) && Character.isLetterOrDigit(inputStringFirst)) {
        finalInput.append(" ");
      }
    }
    finalInput.append(toInputString);
    // The trailing space depends on the last character of the input and the character after the
    // selection.
    if (Character.isLetterOrDigit(inputStringLast) && Character.isLetterOrDigit(selectedCharStart)) {
      finalInput.append(" ");
    }

    // check if the new string is larger than what is allowed.
    int selectionLength = inputEnd - inputStart; // the length of the selected string that will
    // be deleted
    int newLength = getStringValue().length() + finalInput.length() - selectionLength;
    // Only a warning; the insert still happens and the length filter truncates it.
    if (mSpec.getMaxLength() > 0 && newLength > mSpec.getMaxLength()) {
      Toast.makeText(getContext(), R.string.message_too_long, Toast.LENGTH_SHORT).show();
    }

    // delete existing value directly
    editable.replace(inputStart, inputEnd, "");

    // set modifiedBounds
    if (modifiedBounds != null) {
      modifiedBounds[0] = inputStart;
      int end = inputStart + finalInput.length();
      if (mSpec.getMaxLength() > 0) {
        // Clamped to the same title + maxLength limit the length filter applies to the whole text.
        end = Math.min(mTitle.length() + mSpec.getMaxLength(), end);
      }
      modifiedBounds[1] = end;
    }

    // insert new string
    editable.insert(inputStart, finalInput);
  }

  public void deleteSlot() {
    // Cleared before removal, so value listeners see an empty slot.
    getEditableText().replace(mTitle.length(), length(), "");
    mSlotContainer.deleteSlot(this);
  }

  /**
   * @return <code>true</code> if the tablet is in keyboard mode, <code>false</code> otherwise.
   */
  public boolean isInKeyboardMode() {
    return mKeyboardStateTracker.isInKeyboardMode();
  }

  /**
   * @return <code>true</code> if a soft keyboard is visible, <code>false</code> otherwise.
   */
  public boolean isSoftKeyboardVisible() {
    return mKeyboardStateTracker.isSoftKeyboardVisible();
  }

  /**
   * @return <code>true</code> if a hard keyboard is visible, <code>false</code> otherwise.
   */
  public boolean isHardKeyboardVisible() {
    return mKeyboardStateTracker.isHardKeyboardVisible();
  }

  /**
   * Called when the tablet enters keyboard mode. Subclasses may override this to make changes to
   * their behavior when the tablet enters keyboard mode.
   */
  protected void enterKeyboardMode() {
    mPopupManager.dismissCurrentPopup();
  }

  protected void exitKeyboardMode() {
    mPopupManager.dismissCurrentPopup();
  }

  protected void onParentScrolled() {

  }

  /**
   * Called when the tablet switches between keyboard modes. The superclass handles basic cleanup
   * and calls enterKeyboardMode and exitKeyboardMode as appropriate. Subclasses may override this
   * to change their response to entering and exiting keyboard mode.
   */
  public void onKeyboardChanged(boolean inKeyboardMode) {
    // The tracker is suspended while the keyboard-mode handlers run and resumed afterwards.
    getRecognizedTextTracker().setSuspend(true);

    if (inKeyboardMode) {
      enterKeyboardMode();
    } else {
      exitKeyboardMode();
    }

    getRecognizedTextTracker().setSuspend(false);
  }

  private boolean tryShowKeyboard() {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    return imm.showSoftInput(SlotView.this, 0);

  }

  public void showKeyboard(View parentView) {
    // If the keyboard cannot be shown now, focus the parent and retry once in
    // onWindowFocusChanged.
    if (!tryShowKeyboard()) {
      // retried once the window regains focus
      mShowKeyboard = true;
      parentView.requestFocus();
    }
  }

  public void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getWindowToken(), 0);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (hasWindowFocus && mShowKeyboard) {
      // The flag is cleared before the retry, so a failed retry is not repeated.
      mShowKeyboard = false;
      tryShowKeyboard();
    }
  }

  @Override
  protected void onScrollChanged(int horizontal, int vertical, int oldHorizontal, int oldVertical) {
    super.onScrollChanged(horizontal, vertical, oldHorizontal, oldVertical);
    requestLayout();
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    // The keyboard is hidden whenever the window stops being visible.
    if (visibility != View.VISIBLE) {
      endEditing();
    }
    super.onWindowVisibilityChanged(visibility);
  }

  public void beginEditing() {
    setSelected(true);
    if (getSelectionStart() < 0) {
      setSelection(length());
    }
    showKeyboard(this);
  }

  public void endEditing() {
    hideKeyboard();
  }

  public void showInvalid() {
    // Marks the title as invalid until the next value change, when the text watcher removes this
    // span.
    getEditableText().setSpan(mInvalidSlotTitleSpan, 0, mTitle.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  @Override
  public boolean onPreDraw() {
    // The popup is deferred from onActivation to the next pre-draw and shown only once per
    // activation.
    if (mWillShowPopup) {
      mWillShowPopup = false;
      mTitleSlotBehavior.showTitlePopup();
    }
    return super.onPreDraw();
  }

  public void onActivation() {
    // the title popup is shown on the next draw
    mWillShowPopup = true;

  }

  abstract public SlotValue getSlotValue();

  /**
   * Sets the slot to a set value, which may not be allowed for this kind of slot.
   * 
   * @return Whether the slot accepted the given {@link SlotValue}.
   */
  abstract public boolean inputSlotValue(SlotValue value);

  abstract public void setSlotValue(SlotValue value);

  public SlotContainer getSlotContainer() {
    return mSlotContainer;
  }

  public PopupManager getPopupManager() {
    return mPopupManager;
  }

  public SlotSpec getSlotSpec() {
    return mSpec;
  }

  /**
   * A subclass can override it if it want to disable voice input.
   * 
   * @return true if this slot accept voice input, false otherwise
   */
  public boolean isSupportingVoiceInput() {
    return true;
  }

  public boolean isEmpty() {
    return getStringValue().length() == 0;
  }

  public void addValueListener(ValueListener listener) {
    mListeners.add(listener);
  }

  public String getTitle() {
    return mTitle;
  }

  public boolean canDelete() {
    return mCanDelete;
  }

  public void setCanDelete(boolean canDelete) {
    mCanDelete = canDelete;
  }

  /**
   * Ignores text actions on an empty slot, and lets copy and cut without a selection work on the
   * whole slot value.
   */
  @Override
  public boolean onTextContextMenuItem(int id) {
    // if there is no text, ignore the copy,paste,etc button
    if (isEmpty() && MENU_ITEM_WITH_TEXT.contains(id)) {
      return false;
    }
    // With no selection, copy and cut act on the whole slot value; the title is never copied.
    if (getSelectionStart() == getSelectionEnd()) {
      if (id == android.R.id.copy || id == android.R.id.cut) {
        // without a selection, copy or cut the whole slot value
        ClipboardManager clip = (ClipboardManager) getContext().getSystemService(
            Context.CLIPBOARD_SERVICE);
        clip.setText(getStringValue());
        if (id == android.R.id.cut) {
          // Clearing the value goes through the text watcher, so listeners are notified.
          resetStringValue();
        }
        return true;
      }
    }
    return super.onTextContextMenuItem(id);
  }

  @Override
  protected void onCreateContextMenu(ContextMenu menu) {
    super.onCreateContextMenu(menu);
    // if there is no text, remove the copy,paste,etc button
    if (isEmpty()) {
      for (Integer id : MENU_ITEM_WITH_TEXT) {
        menu.removeItem(id);
      }
    }
  }
}

/*
 * A text field whose text starts with a fixed title prefix, built from the slot spec's title and
 * covered by a title span. Everything after the prefix is the slot's value. init must run once
 * before value access, because until then mTitle is null. After init, a text watcher rolls back
 * edits that break the title span, notifies value listeners and clears the invalid style.
 * Selection changes are pushed past the prefix. Touches go first to the registered SlotBehaviors
 * and then to EditText. Keyboard mode follows hardware keyboard changes and soft keyboard
 * notifications. onActivation sets a flag so the title popup opens on the next pre-draw.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.Region;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.actions.SlotSpec;
import com.google.android.voicesearch.actions.SlotValue;

import java.util.ArrayList;
import java.util.List;

public abstract class Slot extends EditText {

    public interface ValueListener {
        public void onValueChange(Slot slot);
    }

    public interface SlotBehavior {
        public boolean onTouchEvent(MotionEvent ev, int offset);
    }

    private SlotSpec mSpec;
    private SlotView mSlotView;
    /**
     * Stays null until init runs. Both onSelectionChanged and the value accessors depend on it.
     */
    private String mTitle = null;
    private TitleSlotBehavior mTitleSlotBehavior;
    private TitleSlotBehavior.SlotTitleSpan mTitleSpan;
    private TextAppearanceSpan mInvalidSlotTitleSpan;
    private List<ValueListener> mListeners = new ArrayList<ValueListener>();
    private List<SlotBehavior> mBehaviors = new ArrayList<SlotBehavior>();
    private boolean mInKeyboardMode = false;
    private boolean mCanDelete = false;
    private boolean mWillShowPopup = false;
    /**
     * A private copy of the last configuration seen. onConfigurationChanged compares against it to
     * detect keyboard transitions.
     */
    private Configuration mConfig;

    public Slot(Context context, AttributeSet attrs) {
        super(context, attrs);
        mConfig = new Configuration(context.getResources().getConfiguration());
        mInKeyboardMode = mConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public void init(SlotSpec slot, SlotValue value) {
        // A second init is only logged, so the spec, title and filters from the first call stay in
        // place.
        if (mSpec != null) {
            Log.w("Slot", "Slots cannot be inited more than once.");
        } else {
            mSpec = slot;
            initTitle();

            int max = slot.getMaxLength();
            if (max > 0) {
                // The length filter counts the title as well. A 4-character title with a max of 10
                // allows 14 characters in total, which leaves 10 for the value.
                InputFilter[] filters = {
                    new InputFilter.LengthFilter(mTitle.length() + max)
                };
                setFilters(filters);
            }

            // The value is set before the watcher is attached, so loading the initial value
            // notifies no listeners.
            setSlotValue(value);

            initWatcher();
        }
    }

    private void initTitle() {
        String format = getContext().getString(R.string.slot_title_format);
        mTitle = String.format(format, mSpec.getTitle());
        mTitleSlotBehavior = new TitleSlotBehavior(this);
        addSlotBehavior(mTitleSlotBehavior);
        setText(mTitle);

        mTitleSpan = new TitleSlotBehavior.SlotTitleSpan(getContext());
        mInvalidSlotTitleSpan = new TextAppearanceSpan(getContext(), R.style.slot_title_invalid);
        Editable value = getEditableText();
        // At this point the text is exactly the title, so the span covers 0 to the title length.
        value.setSpan(mTitleSpan, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void initWatcher() {
        TextWatcher watcher = new TextWatcher() {

            SpannableStringBuilder save = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A copy of the text and its spans is taken before every edit, so afterTextChanged
                // can put it back.
                save = new SpannableStringBuilder(getEditableText());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restore the previous text if the edit damaged the title span
                int spanStart = save.getSpanStart(mTitleSpan);
                // Restores only when the title span started at 0 before the edit and no longer
                // spans exactly 0 to the title length afterwards. Listeners are still notified
                // after a restore.
                if (spanStart == 0
                        && !(getEditableText().getSpanStart(mTitleSpan) == 0
                                && getEditableText().getSpanEnd(mTitleSpan) == mTitle.length())) {
                    setText(save);
                }
                if (mListeners != null) {
                    for (ValueListener listener : mListeners) {
                        listener.onValueChange(Slot.this);
                    }
                }
                // Any edit clears the invalid style that showInvalid put on the title.
                getEditableText().removeSpan(mInvalidSlotTitleSpan);
                onValueChanged();
            }
        };
        addTextChangedListener(watcher);
    }

    public abstract void setSlotValue(SlotValue value);

    public abstract SlotValue getSlotValue();

    /**
     * Called after the value of a slot changes. Subclasses may override
     * this method to react to the change.
     */
    protected void onValueChanged() {
    }

    /**
     * Android documentation: "This method is informed of the selection
     * changes in the view. It gives you the new and old selection
     * locations within the view's text buffer."
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (mTitle != null) {
            // Keeps the selection out of the title. With a 4-character title, a selection of (2,6)
            // becomes (4,6), and (1,2) ends as a cursor at 4. The setSelection calls re-enter this
            // method with corrected values.
            if (selStart < mTitle.length()) {
                setSelection(mTitle.length(), selEnd);
            }
            if (selEnd < mTitle.length()) {
                setSelection(mTitle.length());
            }
        }
    }

    /**
     * Get offset in current text based on a motion event.
     */
    private int getOffset(int x, int y) {
        // Converts view coordinates into layout coordinates by removing the padding and adding the
        // scroll.
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();
        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();
        int off;

        // Returns -1 above the text, or more than one line height below it. A touch within one
        // line height below the last line maps to the end of the text.
        if (y < 0) {
            off = -1;
        } else if (y > layout.getHeight()) {
            off = y < layout.getHeight() + getLineHeight() ? length() : -1;
        } else {
            int line = layout.getLineForVertical(y);
            off = layout.getOffsetForHorizontal(line, x);
        }

        return off;
    }

    /**
     * Returns every span of the given class whose drawn area, clipped to the view bounds, contains
     * the touch point after compound padding is removed.
     */
    protected <T> List<T> getSpans(MotionEvent ev, Class<T> spanClass) {
        final Layout layout = getLayout();
        Editable text = getEditableText();
        T[] spans = text.getSpans(0, length(), spanClass);

        List<T> possibleSpans = new ArrayList<T>();
        Path path = new Path();
        Region clipRegion = new Region(0, 0, getWidth(), getHeight());
        Region spanRegion = new Region();
        for (T span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            layout.getSelectionPath(start, end, path);
            spanRegion.setPath(path, clipRegion);
            int x = ((int) ev.getX()) - getCompoundPaddingLeft();
            int y = ((int) ev.getY()) - getCompoundPaddingTop();
            if (spanRegion.contains(x, y)) {
                possibleSpans.add(span);
            }

        }
        return possibleSpans;
    }

    protected void addSlotBehavior(SlotBehavior behavior) {
        mBehaviors.add(behavior);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int off = getOffset((int) event.getX(), (int) event.getY());
        boolean result = false;
        boolean performedBehavior = false;
        // Behaviors are asked in the order they were added. The first one that returns true
        // consumes the event, and EditText's own handling runs only when none does.
        for (SlotBehavior behavior : mBehaviors) {
            performedBehavior = behavior.onTouchEvent(event, off);
            if (performedBehavior) {
                result = true;
                break;
            }
        }
        if (!performedBehavior) {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    protected void setStringValue(String value) {
        // Replaces everything after the title and leaves the title and its span untouched.
        getEditableText().replace(mTitle.length(), length(), value);
    }

    protected String getStringValue() {
        return getEditableText().subSequence(mTitle.length(), length()).toString();
    }

    /**
     * Inserts at the cursor, or at the end when there is no selection. A space is added first when
     * the cursor is past the title and the previous character is not a space.
     */
    protected void inputString(CharSequence value, int[] inserted) {
        Editable EditableValue = getEditableText();
        if (getSelectionStart() < 0) {
            setSelection(length());
        }
        int start = getSelectionStart();
        int end = start + value.length();

        // Add a space at the begin
        if (start > mTitle.length()) {
            if (EditableValue.charAt(start - 1) != ' ') {
                EditableValue.insert(start, " ");
                start++;
                end++;
            }
        }
        int oldLength = getSelectionEnd() - getSelectionStart();
        int getStringValueLength = getStringValue().length();
        // Going over the maximum only shows a toast. The insert still happens, and the length
        // filter from init cuts it down.
        if (mSpec.getMaxLength() > 0
                && getStringValueLength + value.length() - oldLength > mSpec.getMaxLength()) {
            Toast.makeText(getContext(), R.string.message_too_long, Toast.LENGTH_SHORT).show();
        }
        EditableValue.replace(getSelectionStart(), getSelectionEnd(), "");
        // inserted receives the range of the new text, capped at the filter's limit. For example,
        // with title length 4, max 10 and the cursor at 4, inserting "hello" gives {4, 9}.
        if (inserted != null) {
            inserted[0] = getSelectionStart();
            inserted[1] = getSelectionStart() + value.length();
            if (mSpec.getMaxLength() > 0) {
                inserted[1] = Math.min(mTitle.length() + mSpec.getMaxLength(), inserted[1]);
            }
        }
        EditableValue.insert(getSelectionStart(), value);
    }

    /**
     * Clears the slot's value and deactivates it.
     */
    public void deleteSlot() {
        Editable value = getEditableText();
        // Clears the value but keeps the title, then lets the SlotView deactivate this slot.
        value.replace(mTitle.length(), length(), "");
        mSlotView.deactivateSlot(this);
    }

    /**
     * Returns true whenever the popup editor for a slot is in keyboard mode.
     * False otherwise.
     */
    public boolean isInKeyboardMode() {
        return mInKeyboardMode;
    }

    /**
     * Sets the popup editor for a slot to keyboard mode.
     */
    protected void enterKeyboardMode() {
        mInKeyboardMode = true;
        // Entering or leaving keyboard mode dismisses the current popup.
        getSlotView().getPopupManager().dismissCurrentPopup();
    }

    /**
     * Takes the popup editor for a slot out of keyboard mode.
     */
    protected void exitKeyboardMode() {
        mInKeyboardMode = false;
        getSlotView().getPopupManager().dismissCurrentPopup();
    }

    public boolean isHardKeyboardAvailable() {
        return getContext().getResources().getConfiguration().hardKeyboardHidden
                == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    /**
     * Called when a parent is scrolled. Override as necessary to be notified.
     */
    protected void onParentScrolled() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change in the hardware keyboard's hidden state switches the mode. mConfig is
        // updated afterwards, so the next change is compared with this one.
        if (mConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO
                && newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            exitKeyboardMode();
        } else if (mConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES
                && newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            enterKeyboardMode();
        }
        mConfig.setTo(newConfig);
    }

    /**
     * Notifies the slot item whether the soft keyboard has been shown or hidden on screen.
     */
    public void notifyKeyboardChangedState(boolean keyboardShown) {
        if (keyboardShown) {
            enterKeyboardMode();
        } else {
            exitKeyboardMode();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        requestLayout();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility != View.VISIBLE) {
            // When the window stops being visible, the keyboard is hidden through the SlotView.
            endEditing();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void beginEditing() {
        setSelected(true);
        // With no selection, the cursor goes to the end so typing appends to the value.
        if (getSelectionStart() < 0) {
            setSelection(length());
        }
        SlotView slotView = getSlotView();
        slotView.showKeyboard(this);
    }

    public void endEditing() {
        SlotView slotView = getSlotView();
        slotView.hideKeyboard();
    }

    public void showInvalid() {
        Editable value = getEditableText();
        // Styles only the title. The next edit removes the style in the watcher.
        value.setSpan(mInvalidSlotTitleSpan, 0, mTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public boolean onPreDraw() {
        // The title popup set up by onActivation opens on the first pre-draw after it, and the
        // flag is cleared so it opens only once.
        if (mWillShowPopup) {
            mWillShowPopup = false;
            mTitleSlotBehavior.showTitlePopup();
        }
        return super.onPreDraw();
    }

    public void onActivation() {
        Configuration config = getContext().getResources().getConfiguration();
        if (config != null) {
            mConfig.setTo(config);
        }
        mWillShowPopup = true;
        SlotView slotView = getSlotView();
        // At activation the slot is in keyboard mode if either the soft keyboard is showing or a
        // hardware keyboard is exposed.
        mInKeyboardMode = slotView.isSoftKeyboardShown() ||
                mConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public SlotSpec getSlotSpec() {
        return mSpec;
    }

    public boolean isEmpty() {
        return getStringValue().length() == 0;
    }

    public boolean isSupportingVoiceInput() {
        return true;
    }

    public abstract boolean inputSlotValue(SlotValue value);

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

    public void setSlotView(SlotView slotView) {
        mSlotView = slotView;
    }

    public SlotView getSlotView() {
        return mSlotView;
    }
}

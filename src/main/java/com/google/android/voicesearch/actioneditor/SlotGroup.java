/*
 * Shows a scrollable editor for an action's slots. Active slots appear as SlotViews ordered by
 * their spec index. Inactive slots appear as buttons in a second row, and a button becomes an
 * active slot when it is clicked or when a recognized value arrives for its slot. setSlots fills
 * the group and rebuilds the layout; after that, activateSlot and deleteSlot move single slots
 * between the two lists and keep the active views in the same order as mActiveSlots. Keyboard mode
 * changes and scroll changes go to every active slot, and recognition requests go to a
 * RecognitionManager supplied by the caller.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.actions.SlotSpec;
import com.google.android.voicesearch.actions.SlotValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays out a group of {@link SlotView}s in the action editor. The default slot
 * is selected and given focus initially. Inactive slots are shown as buttons
 * until the user activates one.
 */
public class SlotGroup extends DragFriendlyScrollView implements SlotContainer {
  /** Runs the recognition that fills a slot of the group. */
  public interface RecognitionManager {
    void toggleRecognizing(SlotGroup group, SlotView slot);

    void startRecognizing(SlotGroup group, SlotView slot);

    void stopRecognizing(SlotGroup group);
  }

  /** The action slots to be displayed. */
  private List<SlotView> mActiveSlots = new ArrayList<SlotView>();
  /** Inactive slots **/
  private List<SlotView> mInactiveSlots = new ArrayList<SlotView>();
  /** Buttons for inactive slots **/
  private List<Button> mInactiveSlotButtons = new ArrayList<Button>();

  private PopupManager mPopupManager;
  private LinearLayout mContent;
  private LinearLayout mActiveSlotsView;
  private LinearLayout mInactiveSlotsView;
  private RecognitionManager mRecognitionManager;
  private boolean mRecognizing;
  private final KeyboardStateTracker mKeyboardStateTracker;

  public SlotGroup(Context context) {
    this(context, null);
  }

  public SlotGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Lets the content stretch to the full height of the scroll view when the slots are shorter
    // than it.
    setFillViewport(true);
    LayoutInflater layoutInflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without attaching because a scroll view takes a single child; refreshLayout adds it
    // only after clearing the group.
    mContent =
        (LinearLayout) layoutInflater.inflate(R.layout.slot_group, this, false);
    mActiveSlotsView = (LinearLayout) mContent.findViewById(R.id.slot_view);
    mInactiveSlotsView = (LinearLayout) mContent.findViewById(R.id.inactive_slots);
    mPopupManager = new PopupManager(this);
    mPopupManager.addFallthroughTouchView(this);
    mPopupManager.addFallthroughKeyView(this);
    mKeyboardStateTracker = new KeyboardStateTracker(context);
    mKeyboardStateTracker.setKeyboardModeListener(new KeyboardStateTracker.KeyboardModeListener() {
      public void onKeyboardVisibilityChange(KeyboardStateTracker tracker) {
        notifySlotsOfKeyboard();
      }

      public void onKeyboardTypeChange(KeyboardStateTracker tracker) {
        notifySlotsOfKeyboard();
      }
    });
  }

  private void notifySlotsOfKeyboard() {
    // Loops over a copy so that slots added or removed while a slot handles the change do not
    // disturb the iteration.
    for (SlotView slot : new ArrayList<SlotView>(mActiveSlots)) {
      slot.onKeyboardChanged(mKeyboardStateTracker.isInKeyboardMode());
    }
  }

  public KeyboardStateTracker getKeyboardStateTracker() {
    return mKeyboardStateTracker;
  }

  /** Called with the soft keyboard's visibility as the dialog's layout shows it. */
  public void notifyKeyboardChangedState(boolean shown) {
    mKeyboardStateTracker.setSoftKeyboardVisible(shown);
  }

  public void setRecognitionManager(RecognitionManager recognitionManager) {
    mRecognitionManager = recognitionManager;
  }

  /** Whether a recognition for one of the slots is running; popups are left as they are. */
  public void setRecognizing(boolean recognizing) {
    mRecognizing = recognizing;
  }

  public void toggleRecognizing(SlotView slot) {
    // Does nothing until setRecognitionManager has been called.
    if (mRecognitionManager != null) {
      mRecognitionManager.toggleRecognizing(this, slot);
    }
  }

  public void scrollToSlot(SlotView slot) {
    Rect rect = new Rect();
    // The slot's own drawing rectangle is passed up through its parents, which makes this scroll
    // view scroll until the whole slot is visible.
    slot.getDrawingRect(rect);
    slot.requestRectangleOnScreen(rect);
  }

  /**
   * Inputs a recognized value into the slot, showing the slot first if it is still a button.
   */
  public boolean inputSlotValue(SlotView slot, SlotValue value) {
    // A slot that is not active is found among the buttons by its tag, which
    // createInactiveSlotView sets to the slot itself, and it is activated before the value goes
    // in.
    if (!mActiveSlots.contains(slot)) {
      Button slotButton = null;
      for (Button button : mInactiveSlotButtons) {
        if (button.getTag() == slot) {
          slotButton = button;
        }
      }
      activateSlot(slot, slotButton);
    }
    return slot.inputSlotValue(value);
  }

  /**
   * Turns a deletable slot back into a button. A slot that cannot be deleted stays, with the
   * value SlotView.deleteSlot has cleared.
   */
  public void deleteSlot(SlotView slot) {
    if (!slot.canDelete()) {
      return;
    }
    mActiveSlots.remove(slot);
    mActiveSlotsView.removeView(slot);
    // activateSlot leaves a slot in mInactiveSlots, so this check stops a slot that was activated
    // and then deleted again from being listed twice.
    if (!mInactiveSlots.contains(slot)) {
      mInactiveSlots.add(slot);
    }
    // The new button goes at the end of the inactive row, after any buttons already there.
    Button slotButton = createInactiveSlotView(slot);
    mInactiveSlotButtons.add(slotButton);
    mInactiveSlotsView.addView(slotButton);
  }

  /**
   * Sets the slots that are displayed by this group.
   */
  public void setSlots(List<SlotView> activeSlots, List<SlotView> inactiveSlots) {
    // Copies the lists so that sorting and later activation never change the caller's lists.
    mActiveSlots = new ArrayList<SlotView>(activeSlots);
    mInactiveSlots = new ArrayList<SlotView>(inactiveSlots);
    sortActiveSlots();
    refreshLayout();
  }

  public PopupManager getPopupManager() {
    return mPopupManager;
  }

  private void refreshLayout() {
    // Removes mContent from the scroll view so it can be added back below, and empties both rows
    // before they are refilled.
    removeAllViews();
    mActiveSlotsView.removeAllViews();
    mInactiveSlotsView.removeAllViews();
    mInactiveSlotButtons.clear();
    for (SlotView activeSlot : mActiveSlots) {
      mActiveSlotsView.addView(activeSlot);
    }
    for (SlotView inactiveSlot : mInactiveSlots) {
      Button inactiveButton = createInactiveSlotView(inactiveSlot);
      // The button list was cleared above, so calling setSlots again keeps only the current
      // buttons in it.
      mInactiveSlotButtons.add(inactiveButton);
      mInactiveSlotsView.addView(inactiveButton);
    }
    addView(mContent);

    // The first active slot whose spec is marked default gets selection and focus; an inactive
    // slot is never chosen.
    SlotView defaultSlot = getDefaultSlot();
    if (defaultSlot != null) {
      defaultSlot.setSelected(true);
      defaultSlot.requestFocus();
    }
  }

  private void sortActiveSlots() {
    Collections.sort(mActiveSlots, new Comparator<SlotView>() {
      public int compare(SlotView slotView1, SlotView slotView2) {
        // Orders by ascending spec index: indices 3 and 1 give 2, so the slot with index 1 comes
        // first. The sort is stable, so slots with equal indices keep their order.
        return slotView1.getSlotSpec().getIndex() - slotView2.getSlotSpec().getIndex();
      }
    });
  }

  public void activateSlot(SlotView slot, Button slotButton) {
    mInactiveSlotButtons.remove(slotButton);
    mInactiveSlotsView.removeView(slotButton);
    // Appending, sorting and then taking indexOf gives the sorted position for the view. With
    // active indices 0 and 2, activating index 1 sorts to 0, 1, 2 and inserts the view at position
    // 1, so the views stay in list order.
    mActiveSlots.add(slot);

    sortActiveSlots();
    mActiveSlotsView.addView(slot, mActiveSlots.indexOf(slot));
    slot.requestFocus();
    slot.onActivation();
  }

  private Button createInactiveSlotView(final SlotView slot) {
    LayoutInflater layoutInflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final Button slotButton = (Button) layoutInflater
        .inflate(R.layout.slot_button, mInactiveSlotsView, false);
    slotButton.setTag(slot);
    slotButton.setText(slot.getSlotSpec().getTitle());
    slotButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener captures both the slot and its own button, so activateSlot removes exactly
        // this button.
        activateSlot(slot, slotButton);
      }
    });
    return slotButton;
  }

  public List<SlotView> getActiveSlots() {
    // Returns the group's own list, not a copy, so changes made by callers change the group's
    // state.
    return mActiveSlots;
  }

  public void setHeaderView(View view) {
    FrameLayout headerView = (FrameLayout) mContent.findViewById(R.id.headerView);
    headerView.removeAllViews();
    headerView.addView(view);
  }

  public void setAccountSelectorView(View view) {
    FrameLayout accountsView = (FrameLayout) mContent.findViewById(R.id.accountSelectorView);
    accountsView.removeAllViews();
    accountsView.addView(view);
  }

  /**
   * @return The default slot.
   */
  public SlotView getDefaultSlot() {
    List<SlotView> actionSlots = getActiveSlots();
    for (SlotView slotView : actionSlots) {
      SlotSpec slotSpec = slotView.getSlotSpec();
      if (slotSpec.isDefault()) {
        return slotView;
      }
    }
    // Null when no active slot's spec has the default flag.
    return null;
  }

  public SlotView getSlotWithIdentifier(String identifier) {
    // Active slots are searched before inactive ones, and an activated slot stays in both lists,
    // so it is found among the active ones. Returns null when no identifier matches.
    for (SlotView slotView : mActiveSlots) {
      if (slotView.getSlotSpec().getIdentifier().equals(identifier)) {
        return slotView;
      }
    }
    for (SlotView slotView : mInactiveSlots) {
      if (slotView.getSlotSpec().getIdentifier().equals(identifier)) {
        return slotView;
      }
    }
    return null;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // Every active slot hears of each scroll after the view has updated its own position.
    for (SlotView slot : mActiveSlots) {
      slot.onParentScrolled();
    }
  }
}

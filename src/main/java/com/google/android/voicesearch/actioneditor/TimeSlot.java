/*
 * Slot holding a time of day: touches and clicks open a TimePickerDialog seeded from the current
 * TimeValue, and the chosen time becomes the new value, whose formatted text replaces everything
 * after the title. It accepts only TimeValue and declines voice input.
 */
package com.google.android.voicesearch.actioneditor;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.actions.SlotSpec;
import com.google.android.voicesearch.actions.SlotValue;
import com.google.android.voicesearch.actions.TimeValue;

public class TimeSlot extends SlotView {
  private static final String TAG = "TimeSlot";

  private TimeValue mTime;

  public TimeSlot(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public static TimeSlot createTimeSlot(Context context, ViewGroup root, PopupManager popupManager,
      KeyboardStateTracker keyboardStateTracker, SlotContainer slotContainer,
      SlotSpec spec, SlotValue value) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    TimeSlot slot = (TimeSlot) inflater.inflate(R.layout.time_slot, root, false);
    slot.init(popupManager, keyboardStateTracker, slotContainer, spec, value);
    return slot;
  }

  /**
   * Clicking anywhere on the slot launches a time pick dialog, so treat ACTION_UP events as if
   * they are clicks and then mark the event consumed.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      showTimePopup();
    }
    // Every event is consumed and EditText's own touch handling is skipped, so a touch never moves
    // a cursor or edits text; returning true for ACTION_DOWN is also what lets the later ACTION_UP
    // arrive here.
    return true;
  }

  private void showTimePopup() {
    TimePickerDialog dialog = new TimePickerDialog(getContext(),
        new TimePickerDialog.OnTimeSetListener() {
      public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Goes through setSlotValue, so the text changes and the base text watcher notifies the
        // value listeners.
        setSlotValue(new TimeValue(hourOfDay, minute));
      }
    }, mTime.getHourOfDay(), mTime.getMinute(), DateFormat.is24HourFormat(getContext()));
    dialog.show();
  }

  public TimeValue getSlotValue() {
    return mTime;
  }

  public boolean inputSlotValue(SlotValue value) {
    setSlotValue(value);
    // setSlotValue has already run; a value of another type is only logged and leaves the previous
    // time and text in place.
    return value instanceof TimeValue; // only time values are accepted
  }

  public void setSlotValue(SlotValue value) {
    if (value instanceof TimeValue) {
      mTime = (TimeValue) value;
      setStringValue(mTime.asString(getContext()));
    } else {
      Log.w(TAG, "Inputed SlotValue of unexpected type: " + value.getClass());
    }
  }

  @Override
  public boolean isSupportingVoiceInput() {
    return false;
  }

  public void onClick(View v) {
    showTimePopup();
  }
}

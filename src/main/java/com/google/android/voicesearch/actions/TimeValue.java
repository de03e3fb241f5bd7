/*
 * Holds an hour of day and a minute for a slot, parcels them as two ints in that order, and
 * formats them with the user's time format.
 */
package com.google.android.voicesearch.actions;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.util.Calendar;

public class TimeValue extends SlotValue {
  public static final Parcelable.Creator<TimeValue> CREATOR = new Parcelable.Creator<TimeValue>() {
        @Override
        public TimeValue createFromParcel(Parcel source) {
            return new TimeValue(source);
        }

        @Override
        public TimeValue[] newArray(int size) {
            return new TimeValue[size];
        }
  };

  private final int mHourOfDay;
  private final int mMinute;

  public TimeValue(int hourOfDay, int minute) {
    mHourOfDay = hourOfDay;
    mMinute = minute;
  }

  public int getHourOfDay() {
    return mHourOfDay;
  }

  public int getMinute() {
    return mMinute;
  }

  public TimeValue(Parcel in) {
    mHourOfDay = in.readInt();
    mMinute = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mHourOfDay);
    dest.writeInt(mMinute);
  }

  public String asString(Context context) {
    // Follows the device's 12- or 24-hour setting, so hour 14 and minute 5 give, for example, 2:05
    // PM or 14:05.
    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
    Calendar calendar = Calendar.getInstance();
    // Keeps today's date and sets only the hour and minute. The calendar is lenient, so values out
    // of range roll over: hour 25 shows as 1 on the next day.
    calendar.set(Calendar.HOUR_OF_DAY, mHourOfDay);
    calendar.set(Calendar.MINUTE, mMinute);
    return timeFormat.format(calendar.getTime());
  }

  @Override
  public boolean isEmpty() {
    // Never empty, since a time always holds an hour and a minute.
    return false;
  }

}

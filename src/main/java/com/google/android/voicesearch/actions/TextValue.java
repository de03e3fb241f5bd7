/*
 * Holds a slot's text as a CharSequence and parcels it with the matching TextUtils writer and
 * creator, so it is read back in the format it was written.
 */
package com.google.android.voicesearch.actions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TextValue extends SlotValue {
  public static final Parcelable.Creator<TextValue> CREATOR = new Parcelable.Creator<TextValue>() {
        public TextValue createFromParcel(Parcel in) {
            return new TextValue(in);
        }

        public TextValue[] newArray(int size) {
            return new TextValue[size];
        }
  };
  private CharSequence mText;

  public TextValue() {
  }

  public TextValue(CharSequence text) {
    mText = text;
  }

  public TextValue(Parcel in) {
    mText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
  }

  public String getText() {
    // Returns null, not an empty string, when no text was given.
    return mText == null ? null : mText.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    TextUtils.writeToParcel(mText, dest, 0);
  }

  @Override
  public boolean isEmpty() {
    // Whitespace-only text such as "  " counts as empty, though toString still returns it
    // unchanged.
    return mText == null || mText.toString().trim().length() == 0;
  }

  @Override
  public String toString() {
    // A value built with no text yields an empty string, matching isEmpty.
    return mText == null ? "" : mText.toString();
  }

}

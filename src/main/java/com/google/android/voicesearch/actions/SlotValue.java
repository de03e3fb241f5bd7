package com.google.android.voicesearch.actions;

import android.os.Parcelable;

/**
 * Represents the value of a slot in the action editor.
 */
public abstract class SlotValue implements Parcelable {

  /**
   * No value carries file descriptors, so subclasses report no special contents.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * @return <code>true</code> if this value is empty.
   */
  public abstract boolean isEmpty();
}

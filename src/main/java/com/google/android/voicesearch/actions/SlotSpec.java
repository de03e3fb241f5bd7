package com.google.android.voicesearch.actions;

import android.os.Parcel;
import android.os.Parcelable;

public class SlotSpec implements Parcelable {
  public static final Parcelable.Creator<SlotSpec> CREATOR = new Parcelable.Creator<SlotSpec>() {
    public SlotSpec createFromParcel(Parcel source) {
      return new SlotSpec(source);
    }

    public SlotSpec[] newArray(int size) {
      return new SlotSpec[size];
    }
  };

  /**
   * This slot's bit in the flags field indicates that it is shown initially
   * when the action is displayed in the editor.
   */
  private static final int FLAG_SHOWN_INITIALLY = 0x02;

  /**
   * This slot's bit in the flags field indicates that the slot is mandatory. It's not
   * displayed inactive.
   */
  private static final int FLAG_MANDATORY = 0x04 + FLAG_SHOWN_INITIALLY;

  /**
   * This slot's bit in the flags field indicates that this slot is the
   * default slot. It is initially focused in the action editor.
   */
  private static final int FLAG_DEFAULT = 0x01;

  private final String mIdentifier;
  private final String mTitle;
  private final int mType;
  private final int mIndex;
  private final int mMaxLength;
  private final int mFlags;

  public SlotSpec(String identifier, String title, int type, int index, int maxLength, int flags) {
    mIdentifier = identifier;
    mTitle = title;
    mType = type;
    mIndex = index;
    mMaxLength = maxLength;
    mFlags = flags;
  }

  public SlotSpec(String identifier, String title, int type, int index, int flags) {
    // A maximum length of -1 is stored when none is given.
    this(identifier, title, type, index, -1, flags);
  }

  /** A true isDefault gives FLAG_DEFAULT. */
  public SlotSpec(String identifier, String title, int type, int index, boolean isDefault) {
    this(identifier, title, type, index, isDefault ? FLAG_DEFAULT : 0);
  }

  public SlotSpec(String identifier, String title, int type, int index, boolean isDefault,
      int maxLength) {
    this(identifier, title, type, index, maxLength, isDefault ? FLAG_DEFAULT : 0);
  }

  /**
   * Fields are read in the order writeToParcel writes them; both must change together.
   */
  public SlotSpec(Parcel source) {
    mIdentifier = source.readString();
    mTitle = source.readString();
    mType = source.readInt();
    mIndex = source.readInt();
    mMaxLength = source.readInt();
    mFlags = source.readInt();
  }

  public String getIdentifier() {
    return mIdentifier;
  }

  public String getTitle() {
    return mTitle;
  }

  public int getType() {
    return mType;
  }

  public int getIndex() {
    return mIndex;
  }

  public int getMaxLength() {
    return mMaxLength;
  }

  public boolean isDefault() {
    return (mFlags & FLAG_DEFAULT) == FLAG_DEFAULT;
  }

  public boolean isShownInitially() {
    return (mFlags & FLAG_SHOWN_INITIALLY) == FLAG_SHOWN_INITIALLY;
  }

  public boolean isMandatory() {
    // Both the 0x04 and 0x02 bits must be set; 0x04 alone does not make a slot mandatory.
    return (mFlags & FLAG_MANDATORY) == FLAG_MANDATORY;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mIdentifier);
    dest.writeString(mTitle);
    dest.writeInt(mType);
    dest.writeInt(mIndex);
    dest.writeInt(mMaxLength);
    dest.writeInt(mFlags);
  }
}

package com.google.android.voicesearch.actions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.util.Rfc822Token;

/**
 * A recipient: a name with a phone number or e-mail address, and the address type and its label.
 */
public class Contact implements Parcelable {

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        public Contact createFromParcel(Parcel in) {
            return new Contact(in.readString(), in.readString(), in.readString(), in.readInt());
        }

        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    private final String mName;
    private final String mAddress;
    private final String mTypeString;
    private final int mType;

    public Contact(String name, String address, String typeString, int type) {
        mName = name;
        mAddress = address;
        mTypeString = typeString;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getTypeString() {
        return mTypeString;
    }

    public int getType() {
        return mType;
    }

    public boolean hasAddress() {
        return !TextUtils.isEmpty(mAddress);
    }

    /**
     * The RFC 822 form "name &lt;address&gt;" that the contact slots parse back, or the bare
     * address when there is no name.
     */
    public String toAddressString() {
        return new Rfc822Token(mName, mAddress, null).toString();
    }

    @Override
    public String toString() {
        return toAddressString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeString(mTypeString);
        dest.writeInt(mType);
    }
}

package com.google.android.voicesearch.actioneditor;

import com.google.android.voicesearch.actions.Contact;

/**
 * A holder for the characteristic sub-spans of a given contacts entry
 */
public class ContactSpan {
    private Contact mContact;
    private int mNameStart;
    private int mNameEnd;
    private int mAddressStart;
    private int mAddressEnd;

    public ContactSpan(String original) {
        parseContact(original);
    }

    /**
     * Performs a very lightweight parsing of a single contact entry of the form
     * "name &lt;address&gt;", using the last angle brackets found in the text.
     */
    private void parseContact(String original) {
        int lastLeftIndex = original.lastIndexOf("<");

        if (lastLeftIndex < 0) {
            lastLeftIndex = mAddressStart = mNameEnd = original.length();
        } else {
            mNameEnd = mAddressStart = lastLeftIndex;
            lastLeftIndex++;
        }

        int lastRightIndex = original.lastIndexOf(">");
        if (lastRightIndex < 0 || lastRightIndex < mAddressStart) {
            lastRightIndex = mAddressEnd = original.length();
        } else {
            mAddressEnd = lastRightIndex + 1;
        }

        mNameStart = 0;

        String name = original.substring(mNameStart, mNameEnd).trim();
        String address = original.substring(lastLeftIndex, lastRightIndex).trim();
        mContact = new Contact(name, address, "", 0);
    }

    public int getNameStart() {
        return mNameStart;
    }

    public int getNameEnd() {
        return mNameEnd;
    }

    public int getAddressStart() {
        return mAddressStart;
    }

    public int getAddressEnd() {
        return mAddressEnd;
    }

    public Contact getContact() {
        return mContact;
    }
}

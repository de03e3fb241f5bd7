/*
 * Holds an ordered list of contacts as a slot value that can be copied, sent through a Parcel and
 * shown as text. Every constructor builds its own ArrayList, so later changes to a source list do
 * not alter this value. asString joins the contacts' address strings with ", ", and toString
 * returns the same text.
 */
package com.google.android.voicesearch.actions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot for holding contacts.
 */
public class ContactsValue extends SlotValue implements Parcelable {

    private List<Contact> mContacts;

    public ContactsValue() {
        mContacts = new ArrayList<Contact>();
    }

    public ContactsValue(ContactsValue contactsValue) {
        // Copies the other value's list through the list constructor instead of sharing it.
        this(contactsValue.mContacts);
    }

    public ContactsValue(List<Contact> contactList) {
        mContacts = new ArrayList<Contact>(contactList);
    }

    public ContactsValue(Contact contact) {
        mContacts = new ArrayList<Contact>();
        mContacts.add(contact);
    }

    public ContactsValue(Parcel in) {
        mContacts = new ArrayList<Contact>();
        // Reads the list in the order writeToParcel wrote it; the Contact class loader lets each
        // entry be rebuilt.
        in.readList(mContacts, Contact.class.getClassLoader());
    }

    public Contact get(int i) {
        return mContacts.get(i);
    }

    public int size() {
        return mContacts.size();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mContacts);
    }

    public String[] asStringArray() {
        String[] result = new String[size()];
        for (int i = 0; i < size(); ++i) {
            // Each entry comes from Contact.toAddressString, in list order, so two contacts give a
            // two-element array.
            result[i] = get(i).toAddressString();
        }
        return result;
    }

    public String asString() {
        // Addresses "a" and "b" become "a, b"; an empty list gives an empty string.
        return TextUtils.join(", ", asStringArray());
    }
    
    public String toString() {
        return asString();
    }
    
    @Override
    public boolean isEmpty() {
        // Counts only whether any contacts are present, not what they contain.
        return mContacts.isEmpty();
    }

    public static final Parcelable.Creator<ContactsValue> CREATOR =
            new Parcelable.Creator<ContactsValue>() {
        public ContactsValue createFromParcel(Parcel in) {
            return new ContactsValue(in);
        }

        public ContactsValue[] newArray(int size) {
            return new ContactsValue[size];
        }
    };

}

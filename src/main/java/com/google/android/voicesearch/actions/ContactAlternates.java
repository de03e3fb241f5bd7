package com.google.android.voicesearch.actions;

import java.util.List;

/**
 * The other contacts the recognizer heard for a contact; set as a span over the contact's text.
 */
public class ContactAlternates {
    private final List<Contact> mContacts;

    public ContactAlternates(List<Contact> contacts) {
        mContacts = contacts;
    }

    public List<Contact> getContacts() {
        return mContacts;
    }
}

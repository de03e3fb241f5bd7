package com.google.android.voicesearch.actions;

/**
 * A recognized contact that carries the recognizer's alternates for it.
 */
public class CorrectionContact extends Contact {
    private final ContactAlternates mAlternates;

    public CorrectionContact(String name, String address, String typeString, int type,
            ContactAlternates alternates) {
        super(name, address, typeString, type);
        mAlternates = alternates;
    }

    public ContactAlternates getAlternates() {
        return mAlternates;
    }
}

/*
 * Queries the contacts provider's phone or email filter URI with a typed string and turns each
 * returned row into a Contact, reading name, address and a localized type label from fixed column
 * positions. The nested cursor adapter feeds these rows to a suggestion list capped at two
 * entries. getContactAlternates instead reads the whole cursor into an array and keeps only
 * contacts with an address. Both paths share getFilterUri, PROJECTION and SORT_ORDER, so the
 * most-contacted entries come first. getContactRepresentation builds the displayed text, styling
 * the whole string and then highlighting the leading name.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.google.android.voicesearch.R;
import com.google.android.voicesearch.actions.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ContactsUtils {

    private ContactsUtils() {
    }

    public static final int ADDRESS_TYPE_PHONE = 0;
    public static final int ADDRESS_TYPE_EMAIL = 1;

    /**
     * The column order here must match the *_INDEX constants below, because getContactAtCursor
     * reads every field by position; adding or moving a column without shifting those indices
     * reads the wrong fields.
     */
    protected static final String[] PROJECTION = new String[] {
    /* 0 */ContactsContract.CommonDataKinds.Contactables._ID,
    /* 1 */ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME,
    /* 2 */ContactsContract.CommonDataKinds.Contactables.DATA,
    /* 3 */ContactsContract.CommonDataKinds.Contactables.TYPE,
    /* 4 */ContactsContract.CommonDataKinds.Contactables.LABEL,
    /* 5 */ContactsContract.CommonDataKinds.Contactables.MIMETYPE,
    };
    public static final int ID_INDEX = 0;
    public static final int NAME_INDEX = 1;
    public static final int ADDRESS_INDEX = 2;
    public static final int TYPE_INDEX = 3;
    public static final int LABEL_INDEX = 4;
    public static final int MIMETYPE_INDEX = 5;

    /**
     * Rows are ordered by contact count, highest first, with ties broken by display name, so the
     * first rows are the best guesses that the adapter's cap keeps.
     */
    protected static final String SORT_ORDER =
    ContactsContract.Contacts.TIMES_CONTACTED + " DESC, " + ContactsContract.Contacts.DISPLAY_NAME;

    public static class ContactsAdapter extends ResourceCursorAdapter {

        /**
         * Caps what getCount reports, so the list never shows more rows than this even when the
         * cursor holds more.
         */
        private static final int MAX_SUGGESTIONS = 2;
        private final Context mContext;
        private final ContentResolver mContentResolver;
        /**
         * Only selects the filter URI in runQueryOnBackgroundThread: ADDRESS_TYPE_PHONE picks the
         * phone URI, and any other value picks the email URI.
         */
        private int mAddressType;

        public ContactsAdapter(Context context, int addressType) {
            super(context, R.layout.correction_list_singleline_item, null);
            mContext = context;
            mContentResolver = context.getContentResolver();
            mAddressType = addressType;
        }

        @Override
        public int getCount() {
            // For example, a cursor with 5 rows gives 2, and one with 1 row gives 1.
            return Math.min(MAX_SUGGESTIONS, super.getCount());
        }

        /**
         * getItem moves the adapter's cursor to index and returns it, so the Contact is read from
         * that row.
         */
        public Contact getContactAtIndex(int index) {
            Cursor cursor = (Cursor) getItem(index);
            return getContactAtCursor(mContext, cursor);
        }

        @Override
        public final String convertToString(Cursor cursor) {
            // toString drops the spans, so the text produced from the chosen row is the plain
            // "name (type) address" string.
            return getContactRepresentation(mContext,
                    getContactAtCursor(mContext, cursor), true).toString();
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView textView = (TextView) view;
            textView.setText(getContactRepresentation(mContext,
                    getContactAtCursor(mContext, cursor), true));
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // A null constraint becomes an empty string, which is still encoded and appended as
            // the filter path segment.
            String queryString = constraint == null ? "" : constraint.toString();
            final Uri uri = Uri.withAppendedPath(getFilterUri(mAddressType),
                    Uri.encode(queryString));

            Cursor cursor = mContentResolver.query(uri, PROJECTION, null, null, SORT_ORDER);
            if (cursor != null) {
                // Calling getCount here makes the cursor load its rows on this background thread
                // rather than on first access from the UI thread.
                cursor.getCount(); // Init data
            }
            return cursor;
        }
    }

    /**
     * Returns a set of contacts corresponding to rough name matches to the
     * query, with the best guesses first.
     */
    public static Contact[] getContactAlternates(Context context, String query, int addressType) {
        final ContentResolver resolver = context.getContentResolver();
        // A null query is treated like an empty one, as in the adapter's query.
        final String queryString = query == null ? "" : query.toString();
        final Uri uri = Uri.withAppendedPath(getFilterUri(addressType),
                Uri.encode(queryString));
        List<Contact> contacts = new ArrayList<Contact>();
        final Cursor cursor = resolver.query(uri, PROJECTION, null, null, SORT_ORDER);
        try {
            // Every row is read here, unlike the adapter, which exposes at most two.
            int nCursor = cursor.getCount();
            for (int j = 0; j < nCursor; j++) {
                cursor.moveToPosition(j);
                Contact contact = getContactAtCursor(context, cursor);
                // Rows for which hasAddress is false are dropped, so the array can be shorter than
                // the row count.
                if (contact.hasAddress()) {
                    contacts.add(contact);
                }
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return contacts.toArray(new Contact[contacts.size()]);
    }

    /**
     * Sort the contacts alphabetically by name; among contacts with the same
     * name, the preferred type comes first.
     *
     * @param consideredType the preferred address type.
     */
    public static void sortForType(Contact[] contacts, final int consideredType) {
        // Example: two contacts both named "Ann" (compared ignoring case), with types 2 and 1 and
        // consideredType 2, put the type-2 entry first. If both or neither match consideredType,
        // cmp stays 0, and Arrays.sort on objects is stable, so their input order is kept.
        Arrays.sort(contacts, new Comparator<Contact>() {

            @Override
            public int compare(Contact o1, Contact o2) {
                int cmp = o1.getName().compareToIgnoreCase(o2.getName());
                if (cmp == 0) {
                    int t1 = o1.getType();
                    int t2 = o2.getType();
                    if (t1 == consideredType && t2 != consideredType) {
                        cmp = -1;
                    } else if (t2 == consideredType && t1 != consideredType) {
                        cmp = 1;
                    }
                }
                return cmp;
            }
        });
    }

    /**
     * Reads the cursor's current row, so the caller must position it first. Rows whose MIME type
     * is the email item type get Email type labels; every other row gets Phone type labels. The
     * raw TYPE integer is kept alongside the label string.
     */
    private static Contact getContactAtCursor(Context context, Cursor cursor) {
        String name = cursor.getString(NAME_INDEX);
        String address = cursor.getString(ADDRESS_INDEX);
        int addressType = cursor.getInt(TYPE_INDEX);
        String label = cursor.getString(LABEL_INDEX);
        String mimeType = cursor.getString(MIMETYPE_INDEX);
        String typeString =
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)
                        ? ContactsContract.CommonDataKinds.Email.getTypeLabel(
                                context.getResources(), addressType, label).toString()
                        : ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                context.getResources(), addressType, label).toString();
        return new Contact(name, address, typeString, addressType);
    }

    private static Uri getFilterUri(int addressType) {
        return addressType == ADDRESS_TYPE_PHONE
                ? ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI
                : ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI;
    }

    /**
     * Contacts whose address is null or empty are skipped, so the result can be shorter than the
     * input and indices do not line up with contacts.
     */
    public static SpannableString[] getContactRepresentations(Context context, Contact[] contacts) {
        List<SpannableString> representations = new ArrayList<SpannableString>();
        for (Contact contact : contacts) {
            String address = contact.getAddress();
            // Skip contacts without an address.
            if (address != null && address.length() != 0) {
                representations.add(getContactRepresentation(context, contact, true));
            }
        }
        return representations.toArray(new SpannableString[representations.size()]);
    }

    public static SpannableString getContactRepresentation(Context context, Contact contact,
            boolean includeTypeString) {
        String name = contact.getName();
        String address = contact.getAddress();
        String typeString = contact.getTypeString();
        String representation;
        // For example, name "Ann", type "Mobile" and address "555" give "Ann (Mobile) 555", or
        // "Ann 555" without the type.
        if (includeTypeString) {
            representation = String.format("%s (%s) %s", contact.getName(),
                    contact.getTypeString(), contact.getAddress());
        } else {
            representation = String.format("%s %s", contact.getName(), contact.getAddress());
        }
        SpannableString small = new SpannableString(representation);
        // The main style covers the whole string first; the highlight span then overlays
        // characters 0 to name.length(), which is exactly the name because the format always
        // starts with it.
        small.setSpan(new TextAppearanceSpan(context, R.style.contacts_list_main), 0,
                small.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        small.setSpan(new TextAppearanceSpan(context, R.style.contacts_list_highlight), 0,
                name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return small;
    }

}

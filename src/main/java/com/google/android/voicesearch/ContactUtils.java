/*
 * Turns recognized contact names into call suggestions and "add number" suggestions by querying
 * the phones table. One OR clause of escaped names finds every phone row for the recognized names.
 * A first pass counts the numbered rows per name, and a second pass matches each row to the
 * results by name and phone type. Exact matches go to the front of the output list and other
 * matches go to the end. Names that matched no row get an edit-contact suggestion. The result is
 * true only for a single clear exact match whose result asked for a call.
 */
package com.google.android.voicesearch;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.Contacts;
import android.speech.RecognitionResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Utility class for adding contact suggestions.
 */
public class ContactUtils {
    /**
     * The column order does not matter, because each index is looked up by name before use.
     */
    private static final String[] PHONES_PROJECTION =
            new String[] {
                Contacts.Phones._ID,
                Contacts.Phones.TYPE,
                Contacts.Phones.ISPRIMARY,
                Contacts.Phones.LABEL,
                Contacts.Phones.NAME,
                Contacts.Phones.PERSON_ID,
                Contacts.Phones.NUMBER
            };

    static final String EXTRA_CONTACT_DIALING_MODE = "contact_dialing";

    /**
     * Fallback icons that getAltIcon hands out in turn.
     */
    private static int[] ICONS = new int[] {
        R.drawable.contact1, R.drawable.contact2, R.drawable.contact3
    };

    /**
     * Adds contact dial suggestions for the specified recognition results.
     *
     * @param context used to resolve content provider
     * @param contactResults result items for contacts
     * @param outSuggestionList suggestion list to add <code>SuggestionData</code> objects to
     *
     * @return true if an exact match was found and the call can be started
     */
    public static boolean addContactDialSuggestions(Context context,
            List<RecognitionResult> contactResults,
            List<SuggestionData> outSuggestionList) {
        // Removes duplicate names while the clause is built, then tracks the names still without a
        // suggestion: matched names are taken out, and each one left gets an "add number" entry.
        HashSet<String> contacts = new HashSet<String>();
        // For results "Ann", "Bob", "Ann" this becomes ((name = 'Ann') OR (name = 'Bob')); the
        // separator starts empty so no leading OR is written.
        StringBuilder where = new StringBuilder("(");
        String or = "";
        for (RecognitionResult contact : contactResults) {
            // One result of another type aborts the whole call before any query runs.
            if (contact.mResultType != 2) {
                throw new RuntimeException("all results should be contact result");
            }

            if (!contacts.contains(contact.mText)) {
                where.append(or);
                where.append("(name = ");
                DatabaseUtils.appendEscapedSQLString(where, contact.mText);
                where.append(")");
                or = " OR ";
                contacts.add(contact.mText);
            }
        }
        where.append(")");

        // Name order sets the order of the appended suggestions, and it decides which row becomes
        // the exact match when several qualify.
        Cursor cursor = context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
                PHONES_PROJECTION,
                where.toString(),
                null,
                Contacts.Phones.NAME + " ASC");

        final int idIndex = cursor.getColumnIndexOrThrow(Contacts.Phones._ID);
        final int typeIndex = cursor.getColumnIndexOrThrow(Contacts.Phones.TYPE);
        final int isprimaryIndex = cursor.getColumnIndexOrThrow(Contacts.Phones.ISPRIMARY);
        final int labelIndex = cursor.getColumnIndexOrThrow(Contacts.Phones.LABEL);
        final int nameIndex = cursor.getColumnIndexOrThrow(Contacts.Phones.NAME);
        final int personIdIndex = cursor.getColumnIndexOrThrow(Contacts.Phones.PERSON_ID);
        final int numberIndex = cursor.getColumnIndexOrThrow(Contacts.Phones.NUMBER);

        // State kept across rows: the first exact match, its person, and a flag that blocks
        // reporting a direct dial.
        String exactContactName = null;
        long exactContactPersonId = -1;
        boolean sawContactType = false;

        IconResolver contactIconResolver = new IconResolver(context);
        String addNumberString = context.getString(R.string.add_number);

        // With no rows, every recognized name gets an "add number" suggestion and nothing counts
        // as exact.
        if (!cursor.moveToFirst()) {
            cursor.close();
            addEditContactSuggestions(context, contacts, outSuggestionList, contactIconResolver,
                    addNumberString);
            return false;
        }

        // Count how many numbers are available for each name.
        HashMap<String, Integer> namesToCount = new HashMap<String, Integer>();
        // Only rows with both a name and a number are counted, so a name with a mobile and a home
        // number counts 2.
        do {
            String name = cursor.getString(nameIndex);
            String number = cursor.getString(numberIndex);

            if (name != null && number != null) {
                Integer count = namesToCount.get(name);
                if (count == null) {
                    count = 0;
                }
                namesToCount.put(name, count + 1);
            }
        } while (cursor.moveToNext());

        // The second pass rereads the same rows from the start.
        cursor.moveToFirst();

        do {
            String name = cursor.getString(nameIndex);
            if (name == null) {
                // Inside a do-while, continue still runs moveToNext, so the row is skipped.
                continue;
            }
            int contactType = cursor.getInt(typeIndex);
            long contactId = cursor.getLong(idIndex);
            long isprimary = cursor.getLong(isprimaryIndex);
            String label = cursor.getString(labelIndex);
            long personId = cursor.getLong(personIdIndex);
            String number = cursor.getString(numberIndex);

            // Based on the label, normalize a custom contact type.
            if (contactType == Contacts.Phones.TYPE_CUSTOM && label != null) {
                // Lowercasing makes "My Cell" match as mobile; the checks run in order, so "home
                // office" becomes home.
                label = label.toLowerCase();
                if (label.contains("home") || label.contains("house")) {
                    contactType = Contacts.Phones.TYPE_HOME;
                } else if (label.contains("mobile") || label.contains("cell")) {
                    contactType = Contacts.Phones.TYPE_MOBILE;
                } else if (label.contains("work") || label.contains("office")) {
                    contactType = Contacts.Phones.TYPE_WORK;
                } else if (label.contains("other")) {
                    contactType = Contacts.Phones.TYPE_OTHER;
                }
            }

            // Per-row match; -1 means no result named this row's contact.
            long currentContactId = -1;
            String currentContactName = null;
            boolean wasExact = false;

            for (RecognitionResult contact : contactResults) {
                // if this contact name was not recognized, ignore
                if (!name.equals(contact.mText)) {
                    continue;
                }

                // A name with a single number also matches a result of type "other".
                Integer matchCount = namesToCount.get(contact.mText);
                // A type match counts as exact; for example, a result asking for TYPE_OTHER still
                // matches Ann if Ann has exactly one numbered row.
                if ((contact.mPhoneType == Contacts.Phones.TYPE_OTHER &&
                        matchCount != null && matchCount == 1) ||
                        contact.mPhoneType == contactType) {
                    currentContactId = contactId;
                    currentContactName = name;
                    // Only the first exact match is recorded, and break stops scanning the results
                    // for this row; a result without a call action marks the match so it does not
                    // count as a direct dial.
                    if (exactContactName == null) {
                        exactContactName = currentContactName;
                        exactContactPersonId = personId;
                        wasExact = true;
                        if (!contact.mCallAction) {
                            sawContactType = true;
                        }
                        break;
                    }
                    // A later exact match after the first one makes the choice ambiguous.
                    sawContactType = true;
                } else if (currentContactId == -1) {
                    currentContactId = contactId;
                    currentContactName = name;
                }
            }

            // Rows whose name matched no result keep -1 and produce no suggestion.
            if (currentContactId > 0) {
                // Two different people with the exact match's name also make the result ambiguous.
                if (currentContactName.equals(exactContactName)
                        && exactContactPersonId != personId) {
                    sawContactType = true;
                }

                // The phone row id becomes the call target URI.
                Uri uri = ContentUris.withAppendedId(Contacts.Phones.CONTENT_URI, currentContactId);
                SuggestionData suggestion;
                if (number == null) {
                    // Without a number, allow the user to edit the contact.
                    suggestion = createEditContactSuggestion(
                            currentContactName, addNumberString, contactIconResolver);
                    if (wasExact) {
                        // editing a contact is not a voice action, so we should not mark this
                        // as an exact match
                        exactContactName = null;
                        wasExact = false;
                    }
                } else {
                    suggestion = createContactSuggestion(context, uri.toString(),
                            currentContactName + getPhoneDescription(contactType), number,
                            contactIconResolver.getIcon(personId), contactIconResolver.getAltIcon());
                }
                // The exact match goes first in the list; every other suggestion is appended.
                if (wasExact) {
                    outSuggestionList.add(0, suggestion);
                } else {
                    outSuggestionList.add(suggestion);
                }

                // Removing the name stops a duplicate "add number" entry for it at the end.
                contacts.remove(currentContactName);
            }
        } while (cursor.moveToNext());

        cursor.close();
        addEditContactSuggestions(context, contacts, outSuggestionList, contactIconResolver,
                addNumberString);
        // True only when an exact match survived and nothing flagged ambiguity.
        return exactContactName != null && !sawContactType;
    }

    /**
     * The set has no fixed order, so these entries follow no particular order.
     */
    private static void addEditContactSuggestions(Context context, HashSet<String> contacts,
            List<SuggestionData> outSuggestionList, IconResolver contactIconResolver,
            String addNumberString) {
        for (String unmatchedName : contacts) {
            // show "add number" link if we don't know the numbers
            outSuggestionList.add(createEditContactSuggestion(
                    unmatchedName, addNumberString, contactIconResolver));
        }
    }

    /**
     * A suffix for the suggestion title, as in "Ann - mobile"; other types add nothing.
     */
    private static String getPhoneDescription(int type) {
        switch (type) {
            case Contacts.Phones.TYPE_MOBILE:
                return " - mobile";
            case Contacts.Phones.TYPE_HOME:
                return " - home";
            case Contacts.Phones.TYPE_WORK:
                return " - work";
            case Contacts.Phones.TYPE_FAX_WORK:
                return " - workfax";
            case Contacts.Phones.TYPE_FAX_HOME:
                return " - home fax";
        }

        return "";
    }

    /**
     * The title doubles as query and extra data, and the number is shown as the description.
     */
    private static SuggestionData createContactSuggestion(Context context, String uri,
            String title, String description, String icon, int altIcon) {
        return new SuggestionData.Builder(VoiceSearchResultProvider.EMPTY_COMPONENT)
            .intentAction(Intent.ACTION_CALL)
            .intentData(uri)
            .intentExtraData(title)
            .intentQuery(title)
            .title(title)
            .description(description)
            .icon1(icon)
            .icon2(altIcon)
            .voiceAction(ActionType.CONTACT_DIAL)
            .voiceActionString(context.getString(R.string.action_call))
            .format("html")
            .build();
    }

    /**
     * If no person has this name, getPersonId gives 0, so the URI and icon use id 0.
     */
    private static SuggestionData createEditContactSuggestion(
            String name, String addNumberString, IconResolver contactIconResolver) {
        int personId = contactIconResolver.getPersonId(name);
        return new SuggestionData.Builder(VoiceSearchResultProvider.EMPTY_COMPONENT)
                .intentAction(Intent.ACTION_VIEW)
                .intentData(ContentUris.withAppendedId(
                        Contacts.People.CONTENT_URI, personId).toString())
                .intentExtraData(name)
                .intentQuery(name)
                .title(name)
                .description(addNumberString)
                .icon1(contactIconResolver.getIcon(personId))
                .icon2(contactIconResolver.getAltIcon())
                .build();
    }

    /**
     * The suggestion's query travels in the "sentence" extra.
     */
    public static Intent createCallIntent(SuggestionData suggestion) {
        Uri uri = Uri.parse(suggestion.getIntentData());
        String query = suggestion.getIntentQuery();
        Intent intent = new Intent(Intent.ACTION_CALL, uri)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("sentence", query);
        return intent;
    }

    /**
     * Made once per addContactDialSuggestions call, so the icon cache and the alt-icon rotation
     * last only for that call.
     */
    private static class IconResolver {
        private static final String[] PHOTOS_PROJECTION =
                new String[] { Contacts.Photos.PERSON_ID };

        private static final String[] PEOPLE_PROJECTION =
                new String[] { Contacts.People._ID, Contacts.People.NAME };

        private Hashtable<Long, String> mIconCache = new Hashtable<Long, String>();

        private Context mContext;
        private int mIconCount = 0;

        IconResolver(Context context) {
            mContext = context;
        }

        /**
         * Builds the person's photo content URI; the cache returns the same string on later calls.
         */
        String getIcon(long personId) {
            String uri = mIconCache.get(personId);
            if (uri == null) {
                uri = "content://contacts/people/" + personId + "/photo/data";
                mIconCache.put(personId, uri);
            }
            return uri;
        }

        String getIcon(String personName) {
            return getIcon(getPersonId(personName));
        }

        /**
         * Takes the first person with this exact name in name order, or 0 when none exists.
         */
        int getPersonId(String personName) {
            String where = Contacts.People.NAME + " = " + DatabaseUtils.sqlEscapeString(personName);
            Cursor cursor = mContext.getContentResolver().query(Contacts.People.CONTENT_URI,
                    PEOPLE_PROJECTION, where, null, Contacts.People.NAME + " ASC");
            int idIndex = cursor.getColumnIndexOrThrow(Contacts.People._ID);

            int personId = 0;
            if (cursor.moveToFirst()) {
                personId = cursor.getInt(idIndex);
            }
            cursor.close();
            return personId;
        }

        int getAltIcon() {
            // Rotates through the three icons: calls 0, 1, 2, 3 give contact1, contact2, contact3,
            // contact1.
            return ICONS[mIconCount++ % ICONS.length];
        }
    }
}

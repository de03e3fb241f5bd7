/*
 * Holds recognition hypotheses whose first entry is the text returned by getText, and travels
 * through a Parcel as the superclass fields, then the array length, then the strings.
 * getAlternates lines up a selected span of the recognized text against every hypothesis to offer
 * replacement words.
 */
package com.google.android.voicesearch.actions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Hypotheses for words in a correction. The first phrase is the recognized text; the
 * others are alternatives the user may choose from.
 */
public class CorrectionTextValue extends TextValue implements Parcelable {
    /**
     * Index 0 is the main text, so callers must pass at least one phrase for getText to work.
     */
    private String[] mPhrases;

    public static final Parcelable.Creator<CorrectionTextValue> CREATOR
    = new Parcelable.Creator<CorrectionTextValue>() {
        public CorrectionTextValue createFromParcel(Parcel in) {
            return new CorrectionTextValue(in);
        }

        public CorrectionTextValue[] newArray(int size) {
            return new CorrectionTextValue[size];
        }
    };
    public CorrectionTextValue(String[] phrases) {
        super(phrases.length > 0 ? phrases[0] : null);
        mPhrases = phrases;
    }

    public CorrectionTextValue(String text) {
      this(new String[]{text});
    }

    public CorrectionTextValue(CorrectionTextValue value) {
        // Shares the source's array rather than copying it.
        this(value.mPhrases);
    }

    public CorrectionTextValue(Parcel in) {
        super(in);
        // Must read in the same order writeToParcel writes.
        mPhrases = new String[in.readInt()];
        in.readStringArray(mPhrases);
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(mPhrases.length);
        out.writeStringArray(mPhrases);
    }

    public List<String> getAlternates(
            CharSequence recognized, int start, int end, boolean capitalize) {

        // find the prefix and suffix of the word being substituted
        String prefix = recognized.subSequence(0, start).toString().toLowerCase();
        String suffix = recognized.subSequence(end, recognized.length()).toString().toLowerCase();
        // Searching from index 1 keeps the leading space and cuts the suffix to the next word, so
        // " now please" becomes " now".
        int firstSpace = suffix.indexOf(" ", 1);
        if (firstSpace >= 0) {
            suffix = suffix.substring(0, firstSpace);
        }

        // for each hypothesis, return the substring that comes between the prefix and the suffix
        List<String> substitutions = new ArrayList<String>();
        for (String phrase : mPhrases) {
            String lowerPhrase = phrase.toLowerCase();
            // Example: "call bob now please" with start 5 and end 8 gives prefix "call " and
            // suffix " now"; in "Call Rob now please" the prefix ends at 5, " now" is found at 8,
            // so "Rob" is offered.
            int hypothesisStart = lowerPhrase.indexOf(prefix);
            if (hypothesisStart < 0) continue;
            hypothesisStart += prefix.length();
            int hypothesisEnd;
            if (suffix.trim().length() == 0) {
                hypothesisEnd = lowerPhrase.length();
            } else {
                // Starting one past the prefix means a found suffix leaves at least one character
                // between them.
                hypothesisEnd = lowerPhrase.indexOf(suffix, hypothesisStart + 1);
            }
            if (hypothesisEnd >= 0) {
                String substitution = phrase.substring(hypothesisStart, hypothesisEnd);
                if (capitalize && substitution.length() > 0) {
                    substitution = substitution.substring(0, 1).toUpperCase()
                            + substitution.substring(1);
                }
                if (!substitutions.contains(substitution)) {
                    substitutions.add(substitution);
                }
            }
        }

        // remove the original word from the list
        substitutions.remove(recognized.subSequence(start, end).toString());
        return substitutions;
    }

    public String getText() {
        return mPhrases[0];
    }
}

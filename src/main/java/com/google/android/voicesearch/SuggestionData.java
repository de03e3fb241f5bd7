/*
 * Holds one suggestion's fields, copied once from a Builder into final fields; the getters only
 * return them. A Builder starts with its source fixed and every other field null, except the voice
 * action, which starts at -1. build() takes a snapshot, so changing the builder afterwards does
 * not touch suggestions already built.
 */
package com.google.android.voicesearch;

import android.content.ComponentName;

/**
 * One voice search suggestion (web result, contact or action), served to the results list by
 * {@link VoiceSearchResultProvider}. Immutable; made with {@link Builder}.
 */
public class SuggestionData {
    /**
     * The component that made the suggestion; this app's own suggestions use
     * VoiceSearchResultProvider.EMPTY_COMPONENT.
     */
    private final ComponentName mSource;
    private final String mFormat;
    private final String mTitle;
    private final String mDescription;
    private final String mIcon1;
    private final String mIcon2;
    private final String mIntentAction;
    private final String mIntentData;
    private final String mIntentQuery;
    private final String mIntentExtraData;
    private final String mIntentComponentName;
    private final int mVoiceAction;
    private final String mVoiceActionString;

    /**
     * Copies each builder field once. Later setter calls on the same builder do not reach this
     * instance.
     */
    private SuggestionData(Builder b) {
        mSource = b.mSource;
        mFormat = b.mFormat;
        mTitle = b.mTitle;
        mDescription = b.mDescription;
        mIcon1 = b.mIcon1;
        mIcon2 = b.mIcon2;
        mIntentAction = b.mIntentAction;
        mIntentData = b.mIntentData;
        mIntentQuery = b.mIntentQuery;
        mIntentExtraData = b.mIntentExtraData;
        mIntentComponentName = b.mIntentComponentName;
        mVoiceAction = b.mVoiceAction;
        mVoiceActionString = b.mVoiceActionString;
    }

    public ComponentName getSource() {
        return mSource;
    }

    public String getFormat() {
        return mFormat;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    /** A resource id as a decimal string, or a content URI. */
    public String getIcon1() {
        return mIcon1;
    }

    public String getIcon2() {
        return mIcon2;
    }

    public String getIntentAction() {
        return mIntentAction;
    }

    public String getIntentData() {
        return mIntentData;
    }

    public String getIntentQuery() {
        return mIntentQuery;
    }

    public String getIntentExtraData() {
        return mIntentExtraData;
    }

    /** Flattened "package/class" form. */
    public String getIntentComponentName() {
        return mIntentComponentName;
    }

    /** An {@link ActionType} value, or -1 for suggestions that are no voice action. */
    public int getVoiceAction() {
        return mVoiceAction;
    }

    public String getVoiceActionString() {
        return mVoiceActionString;
    }

    /** Voice suggestions carry no action key message. */
    public String getActionMsgCall() {
        return null;
    }

    /** Voice suggestions are never shortcuts. */
    public String getShortcutId() {
        return null;
    }

    /**
     * Builds a {@link SuggestionData}; each setter returns the builder.
     */
    public static class Builder {
        /**
         * Fixed at construction, so every suggestion built by one builder shares the same source.
         */
        private final ComponentName mSource;
        private String mFormat;
        private String mTitle;
        private String mDescription;
        private String mIcon1;
        private String mIcon2;
        private String mIntentAction;
        private String mIntentData;
        private String mIntentQuery;
        private String mIntentExtraData;
        private String mIntentComponentName;
        /**
         * Starts at -1, the value getVoiceAction documents for a suggestion that is not a voice
         * action; it stays -1 unless voiceAction is called.
         */
        private int mVoiceAction = -1;
        private String mVoiceActionString;

        public Builder(ComponentName source) {
            mSource = source;
        }

        public Builder format(String format) {
            mFormat = format;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder description(String description) {
            mDescription = description;
            return this;
        }

        public Builder icon1(String icon) {
            mIcon1 = icon;
            return this;
        }

        /**
         * Stores the resource id as a decimal string, the form getIcon1 documents; for example, 42
         * becomes "42".
         */
        public Builder icon1(int icon) {
            return icon1(String.valueOf(icon));
        }

        /**
         * There is only an int form for the second icon, so mIcon2 is either null or a decimal
         * resource id string.
         */
        public Builder icon2(int icon) {
            mIcon2 = String.valueOf(icon);
            return this;
        }

        public Builder intentAction(String action) {
            mIntentAction = action;
            return this;
        }

        public Builder intentData(String data) {
            mIntentData = data;
            return this;
        }

        public Builder intentQuery(String query) {
            mIntentQuery = query;
            return this;
        }

        public Builder intentExtraData(String data) {
            mIntentExtraData = data;
            return this;
        }

        public Builder intentComponentName(String name) {
            mIntentComponentName = name;
            return this;
        }

        public Builder voiceAction(int action) {
            mVoiceAction = action;
            return this;
        }

        public Builder voiceActionString(String s) {
            mVoiceActionString = s;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current state. One builder can
         * therefore produce several suggestions that differ only in the fields changed between
         * calls.
         */
        public SuggestionData build() {
            return new SuggestionData(this);
        }
    }
}

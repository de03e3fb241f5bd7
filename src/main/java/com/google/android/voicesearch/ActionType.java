package com.google.android.voicesearch;

/**
 * Enum for type of action voice recognition can result in.
 */
public class ActionType {
    /**
     * Matched against RecognitionResult.mAction; CONTACT_DIAL is only used for contact call
     * suggestions.
     */
    public static final int MAP_OF = 0;
    public static final int DIRECTIONS_TO = 1;
    public static final int NAVIGATE_TO = 2;
    public static final int CONTACT_DIAL = 3;
}

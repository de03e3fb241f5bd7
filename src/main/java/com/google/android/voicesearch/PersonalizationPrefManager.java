package com.google.android.voicesearch;

import android.content.Context;

/**
 * Provides access to the users personalization preference.
 * Handles changes to the state of the preference that may require user interaction.
 *
 */
public interface PersonalizationPrefManager {

    /**
     * These values are recorded with a change to say what triggered it; SOURCE_IGNORE is for
     * changes that are not tied to a user prompt.
     */
    static final int SOURCE_IGNORE = 0;
    static final int SOURCE_POP_UP = 1;
    static final int SOURCE_SETTING = 2;

    /**
     * Returns true if the user has enabled the personalized recognition feature.
     */
    boolean isEnabled();

    /**
     * Enables or disables the personalized recognition feature.
     *
     * @param source the source that changed the personalized setting, one of:
     *         {@link #SOURCE_POP_UP}, {@link #SOURCE_SETTING} or {@link #SOURCE_IGNORE}.
     */
    void setEnabled(boolean enabled, int source);

    /**
     * Returns true if the user has explicitly set the personalized feature preference.
     */
    boolean isSet();

    /**
     * Returns true if personalized recognition is available and should show in the settings.
     */
    boolean isPersonalizationAvailable();

    /**
     * Handles changes to Gservices features relative to the personalized recognition feature.

     * @param context the current context
     */
    void handleGservicesChange(Context context);

    /**
     * Determines if the opt-in pop up should be shown.
     *
     * @param hasVoiceSearchResult true if the voice search produced a correct result.
     *
     * @return true if opt-in pop up should be shown, false otherwise.
     */
    boolean shouldPrompt(boolean hasVoiceSearchResult);
}

package com.google.android.voicesearch;

import android.content.Context;

/**
 * Settings that Gservices can push to Voice Search.
 */
public interface GservicesHelper {
    boolean getAdvancedFeaturesEnabled();

    int getHintDisplayThreshold();

    int getNavigationEnabled();

    String getSearchUrlPrefix();

    String getPersonalizationDashboardUrl();

    String getPersonalizationMoreInfoUrl();

    String getPersonalizationCountries();

    String getMobilePrivacyUrl();

    String getHelpVideoUrl();

    int getHelpHintBubbleMaxHelpCount();

    int getHelpHintBubbleMaxAppStartCount();

    /** The language Gservices forces, or null when there is none. */
    String getLanguageOverride();

    void handleGservicesChange(Context context);
}

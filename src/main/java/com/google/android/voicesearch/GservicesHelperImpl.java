package com.google.android.voicesearch;

import android.content.ContentResolver;
import android.content.Context;

import com.google.android.voicesearch.util.GoogleSettingsUtil;

/**
 * Reads each setting from Gservices when asked, so a change is seen at once; a missing or
 * malformed value gives the default.
 */
public class GservicesHelperImpl implements GservicesHelper {
    private final ContentResolver mResolver;

    public GservicesHelperImpl(Context context) {
        mResolver = context.getContentResolver();
    }

    private String getString(String key, String defaultValue) {
        return GoogleSettingsUtil.getGservicesString(mResolver, key, defaultValue);
    }

    private int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getAdvancedFeaturesEnabled() {
        return Boolean.parseBoolean(getString("voice_search_advanced_features_enabled", "true"));
    }

    public int getHintDisplayThreshold() {
        return getInt("voice_search_hint_display_threshold", 3);
    }

    /** The flag the maps actions also read; 1 enables navigation. */
    public int getNavigationEnabled() {
        return getInt("maps_enable_navigation", 0);
    }

    /** Callers append "&safe=...". */
    public String getSearchUrlPrefix() {
        return getString("voice_search_search_url_prefix",
                "http://www.google.com/m/search?v=UTF-8&source=mobilesearchapp&channel=iss"
                + "&uipref=6");
    }

    public String getPersonalizationDashboardUrl() {
        return getString("voice_search_personalization_dashboard_url",
                "https://www.google.com/dashboard");
    }

    public String getPersonalizationMoreInfoUrl() {
        return getString("voice_search_personalization_more_info_url",
                "http://www.google.com/support/mobile");
    }

    /** Space-separated mobile country codes; none by default. */
    public String getPersonalizationCountries() {
        return getString("voice_search_personalization_countries", "");
    }

    public String getMobilePrivacyUrl() {
        return getString("voice_search_mobile_privacy_url", "http://www.google.com/privacy");
    }

    /** Empty when there is no video. */
    public String getHelpVideoUrl() {
        return getString("voice_search_help_video_url", "");
    }

    public int getHelpHintBubbleMaxHelpCount() {
        return getInt("voice_search_help_hint_bubble_max_help_count", 3);
    }

    public int getHelpHintBubbleMaxAppStartCount() {
        return getInt("voice_search_help_hint_bubble_max_app_start_count", 5);
    }

    /** Null when Gservices forces no language. */
    public String getLanguageOverride() {
        String language = getString("voice_search_language_override", "");
        return language.length() == 0 ? null : language;
    }

    /** Nothing is cached, so there is nothing to refresh. */
    public void handleGservicesChange(Context context) {
    }
}

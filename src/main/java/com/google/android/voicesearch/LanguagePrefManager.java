package com.google.android.voicesearch;

import android.content.Context;

import java.util.Map;

/**
 * The recognition language setting and the voice actions each language supports.
 */
public interface LanguagePrefManager {
    String getLanguageSetting();

    void updateLanguageSetting(String language);

    String[] getLanguageChoices();

    String[] getLanguageNames(String[] codes);

    String getLanguageName(String code);

    Map<String, int[]> getSupportedActions();

    void handleGservicesChange(Context context);

    void handleDeviceLanguageChange();
}

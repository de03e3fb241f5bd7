package com.google.android.voicesearch;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The recognition language: the user's choice in the "language" setting, where "default" means
 * the device language, unless Gservices forces a language. The language in force is stored as
 * "actual_language_setting" whenever the choice, the device language or Gservices changes.
 */
public class LanguagePrefManagerImpl implements LanguagePrefManager {
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_ACTUAL_LANGUAGE = "actual_language_setting";
    private static final String DEFAULT_LANGUAGE = "default";
    private static final String FALLBACK_LANGUAGE = "en-US";

    /** The voice action types that every language offers, in the order of their hints. */
    private static final int[] SUPPORTED_ACTION_TYPES = {1, 12, 2, 3, 4, 13, 14, 15, 6, 17, 18};

    private final Context mContext;
    private final GservicesHelper mGservicesHelper;
    private final SharedPreferences mPrefs;
    private final String[] mCodes;
    private final String[] mNames;
    private final Map<String, int[]> mSupportedActions = new HashMap<String, int[]>();

    public LanguagePrefManagerImpl(Context context, GservicesHelper gservicesHelper) {
        mContext = context;
        mGservicesHelper = gservicesHelper;
        mPrefs = context.getSharedPreferences("VoiceSearchPreferences", Context.MODE_PRIVATE);
        mCodes = context.getResources().getStringArray(R.array.languageCodes);
        mNames = context.getResources().getStringArray(R.array.languageNames);
        for (String code : mCodes) {
            mSupportedActions.put(code, SUPPORTED_ACTION_TYPES);
        }
    }

    public String getLanguageSetting() {
        return resolve(mPrefs.getString(KEY_LANGUAGE, DEFAULT_LANGUAGE));
    }

    /** Called with the new choice before the preference screen stores it. */
    public void updateLanguageSetting(String language) {
        storeActualLanguage(resolve(language));
    }

    public String[] getLanguageChoices() {
        String[] choices = new String[mCodes.length + 1];
        choices[0] = DEFAULT_LANGUAGE;
        System.arraycopy(mCodes, 0, choices, 1, mCodes.length);
        return choices;
    }

    public String[] getLanguageNames(String[] codes) {
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = getLanguageName(codes[i]);
        }
        return names;
    }

    public String getLanguageName(String code) {
        if (DEFAULT_LANGUAGE.equals(code)) {
            return mContext.getString(R.string.prefDefaultTitlePrefix_language)
                    + getLanguageName(getDeviceLanguage());
        }
        int index = Arrays.asList(mCodes).indexOf(code);
        return index < 0 ? code : mNames[index];
    }

    public Map<String, int[]> getSupportedActions() {
        return Collections.unmodifiableMap(mSupportedActions);
    }

    public void handleGservicesChange(Context context) {
        storeActualLanguage(getLanguageSetting());
    }

    public void handleDeviceLanguageChange() {
        storeActualLanguage(getLanguageSetting());
    }

    private String resolve(String language) {
        String override = mGservicesHelper.getLanguageOverride();
        if (override != null) {
            return override;
        }
        return DEFAULT_LANGUAGE.equals(language) ? getDeviceLanguage() : language;
    }

    /**
     * The device locale when it is a listed language, else the first listed language of the same
     * tongue, else US English.
     */
    private String getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        String code = locale.getLanguage() + "-" + locale.getCountry();
        String sameLanguage = null;
        for (String listed : mCodes) {
            if (listed.equals(code)) {
                return code;
            }
            if (sameLanguage == null && listed.startsWith(locale.getLanguage() + "-")) {
                sameLanguage = listed;
            }
        }
        return sameLanguage != null ? sameLanguage : FALLBACK_LANGUAGE;
    }

    private void storeActualLanguage(String language) {
        SharedPreferencesCompat.apply(mPrefs.edit().putString(KEY_ACTUAL_LANGUAGE, language));
    }
}

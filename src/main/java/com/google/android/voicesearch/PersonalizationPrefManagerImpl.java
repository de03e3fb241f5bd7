/*
 * Tracks whether voice personalization applies to the user as an integer state kept in a private
 * SharedPreferences file: unknown, unavailable, countdown, prompt, enabled or disabled.
 * Availability is decided by matching the SIM's mobile country code against a space-separated list
 * from GservicesHelper. Reads go through getPersonalizationValue, which resolves the unknown state
 * and stores the result, so even query methods can write preferences. shouldPrompt counts a stored
 * threshold down on interactive calls and switches to prompt at zero. setEnabled records the
 * user's choice, and handleGservicesChange re-evaluates availability when the server list changes.
 */
package com.google.android.voicesearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.voicesearch.logging.VoiceSearchLogger;

/**
 * Implementation of PersonalizationPrefManager
 */
public class PersonalizationPrefManagerImpl implements PersonalizationPrefManager {
    /**
     * State codes are persisted under KEY_PERSONALIZATION, so changing a value would misread
     * states already stored on a device.
     */
    private static final int PERSONALIZATION_UNKNOWN = 0;
    private static final int PERSONALIZATION_UNAVAILABLE = 1;
    private static final int PERSONALIZATION_PROMPT = 2;
    private static final int PERSONALIZATION_DISABLED = 3;
    private static final int PERSONALIZATION_ENABLED = 4;
    private static final int PERSONALIZATION_COUNT_DOWN = 5;
    /**
     * With no stored threshold the countdown is already at zero, so the first shouldPrompt call in
     * the countdown state prompts at once.
     */
    private static final int DEFAULT_PERSONALIZATION_COUNT_DOWN = 0;

    public static final boolean DBG = false;
    private static final String TAG = "PersonalizationPrefManagerImpl";

    private static final String KEY_PERSONALIZATION = "pref-voice-personalization-status";
    private static final String KEY_PERSONALIZATION_PROMPT_THRESHOLD =
            "personalizedPromptThresholdInt";

    private final Context mContext;
    private final SharedPreferences mPref;
    private final GservicesHelper mGservicesHelper;
    private final VoiceSearchLogger mLogger;

    public PersonalizationPrefManagerImpl(Context context, GservicesHelper gservicesHelper,
            VoiceSearchLogger logger) {
        this.mContext = context;
        this.mPref = context.getSharedPreferences("VoiceSearchPreferences",
                Context.MODE_PRIVATE);
        this.mGservicesHelper = gservicesHelper;
        mLogger = logger;
    }

    @Override
    public boolean shouldPrompt(boolean isUserInteracting) {
        // Passing true also re-resolves a stored unavailable state, so a new SIM or country list
        // can move the user into the countdown here.
        int personalizationStatus = getPersonalizationValue(true);
        boolean shouldPrompt = false;
        if (personalizationStatus == PERSONALIZATION_PROMPT) {
            shouldPrompt = true;
        } else if (personalizationStatus == PERSONALIZATION_COUNT_DOWN) {
           // Example: a stored threshold of 2 gives two interactive calls that store 1, then 0,
           // and return false; the third call takes the else branch and prompts.
           int countDown = mPref.getInt(KEY_PERSONALIZATION_PROMPT_THRESHOLD,
                   DEFAULT_PERSONALIZATION_COUNT_DOWN);
           if (countDown > 0) {
               // Calls made while the user is not interacting leave the count unchanged.
               if (isUserInteracting) {
                   countDown--;
                   SharedPreferencesCompat.apply(
                           mPref.edit().putInt(KEY_PERSONALIZATION_PROMPT_THRESHOLD, countDown));
               }
           } else {
               // Once the state is stored as prompt, later calls take the first branch and keep
               // returning true until setEnabled stores a choice.
               shouldPrompt = true;
               SharedPreferencesCompat.apply(mPref.edit().putInt(KEY_PERSONALIZATION,
                       PERSONALIZATION_PROMPT));
           }
        }
        return shouldPrompt;
    }

    @Override
    public void setEnabled(boolean enabled, int dialogType) {
        // The choice overwrites any stored state, including unavailable.
        if (enabled) {
            SharedPreferencesCompat.apply(
                    mPref.edit().putInt(KEY_PERSONALIZATION, PERSONALIZATION_ENABLED));
        } else {
            SharedPreferencesCompat.apply(
                    mPref.edit().putInt(KEY_PERSONALIZATION, PERSONALIZATION_DISABLED));
        }
        // 1: changed from the popup, 2: changed from the settings
        if (dialogType == 1) {
            mLogger.personalizationPopup(enabled);
        }
        if (dialogType == 2) {
            mLogger.personalizationSetting(enabled);
        }

    }

    @Override
    public boolean isEnabled() {
        // No recheck here, so an unknown state is resolved but a stored unavailable state stays as
        // it is.
        return getPersonalizationValue() == PERSONALIZATION_ENABLED;
    }

    @Override
    public boolean isSet() {
        // Countdown and prompt both count as not set; only an explicit enable or disable does.
        return getPersonalizationValue() == PERSONALIZATION_ENABLED
                || getPersonalizationValue() == PERSONALIZATION_DISABLED;
    }

    @Override
    public boolean isPersonalizationAvailable() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(
                Context.TELEPHONY_SERVICE);
        // The SIM operator string starts with the three-digit mobile country code, followed by the
        // network code.
        String mobileCountryCode = telephony.getSimOperator();
        if (mobileCountryCode == null || mobileCountryCode.length() < 3) {
            return false;
        }

        // Example: an operator of "310260" gives the country code 310.
        int mcc = Integer.parseInt(mobileCountryCode.substring(0, 3));

        String personalizationCountries = mGservicesHelper.getPersonalizationCountries();
        // Entries that are not exactly three characters are skipped; a list of "310 234" matches a
        // SIM code of 310.
        for (String countryCode : personalizationCountries.split(" ")) {
            if (countryCode.length() == 3) {
                int countryCodeAsInt = Integer.parseInt(countryCode);
                if (countryCodeAsInt == mcc) {
                    return true;
                }
            }
        }

        Log.i(TAG, "Personalization disabled for SIM country code " + mcc);
        return false;
    }

    @Override
    public void handleGservicesChange(Context context) {
        // Reads the raw value so an unknown state is not first resolved and written by
        // getPersonalizationValue.
        int personalizationValue = mPref.getInt(KEY_PERSONALIZATION, PERSONALIZATION_UNKNOWN);
        boolean isAvailable = isPersonalizationAvailable();
        // Only unknown or unavailable move to the countdown, so an existing choice, prompt or
        // running countdown survives a list change.
        if (isAvailable && (personalizationValue == PERSONALIZATION_UNAVAILABLE
                || personalizationValue == PERSONALIZATION_UNKNOWN)) {
            SharedPreferencesCompat.apply(
                    mPref.edit().putInt(KEY_PERSONALIZATION, PERSONALIZATION_COUNT_DOWN));
        }
        // Losing availability overwrites every other state, including an explicit enable or
        // disable.
        if (!isAvailable && personalizationValue != PERSONALIZATION_UNAVAILABLE) {
            SharedPreferencesCompat.apply(
                    mPref.edit().putInt(KEY_PERSONALIZATION, PERSONALIZATION_UNAVAILABLE));
        }
    }

    private int getPersonalizationValue() {
        return getPersonalizationValue(false);
    }

    private int getPersonalizationValue(boolean recheck) {
        // Example: with no stored value and a matching SIM, the countdown state is stored and
        // returned; without a match, unavailable is stored.
        int personalizationValue = mPref.getInt(KEY_PERSONALIZATION, PERSONALIZATION_UNKNOWN);
        if (personalizationValue == PERSONALIZATION_UNKNOWN
                || (recheck && personalizationValue == PERSONALIZATION_UNAVAILABLE)) {
            personalizationValue = isPersonalizationAvailable() ? PERSONALIZATION_COUNT_DOWN
                    : PERSONALIZATION_UNAVAILABLE;
            SharedPreferencesCompat.apply(
                    mPref.edit().putInt(KEY_PERSONALIZATION, personalizationValue));
        }
        return personalizationValue;
    }

}

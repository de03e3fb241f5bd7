/*
 * Preference screen whose values live in the "VoiceSearchPreferences" shared-preferences file,
 * plus static helpers for a first-run flag kept in that same file. onCreate takes its helpers from
 * the application's container, inflates the preference XML, attaches itself as change or click
 * listener and fills in the summaries. When personalization is unavailable, the two
 * personalization entries are removed. Later edits come back through onPreferenceChange, which
 * refreshes summaries, passes language changes to the language manager and hands personalization
 * toggles to a separate opt-in activity. onPreferenceClick opens the personalization dashboard
 * URL.
 */
package com.google.android.voicesearch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.google.android.voicesearch.logging.VoiceSearchLogger;

/**
 * Allows the user to specify preferences that relate to the Voice Search component, such as
 * safe search, language and personalization.
 */
public class VoiceSearchPreferences extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private static final String TAG = "VoiceSearchPreferences";

    public static final String PREFERENCES_NAME = "VoiceSearchPreferences";

    public static final String KEY_LANGUAGE = "language";

    public static final String KEY_SAFE_SEARCH = "safeSearch";
    public static final String SAFE_SEARCH_MODERATE = "moderate";
    public static final String SAFE_SEARCH_OFF = "off";
    public static final String SAFE_SEARCH_STRICT = "strict";

    public static final String KEY_PROFANITY_FILTER = "profanityFilter";

    public static final String KEY_SHOW_HINTS_ON_SEARCH = "showHintsOnSearch";

    public static final String KEY_PERSONALIZATION_BOOL = "personalizedResults";

    public static final String KEY_MANAGE_PERSONALIZATION = "managePersonalization";

    public static final String KEY_SHOW_FIRST_RUN_DIALOG = "showFirstRunDialog";

    /**
     * Extra key under which onPreferenceChange sends the requested personalization state as a
     * Boolean.
     */
    static final String EXTRA_PERSONALIZATION_OPT_IN_ENABLE = "PERSONALIZATION_OPT_IN_ENABLE";

    /**
     * Defaults to true, so the first-run message shows until setShouldShowFirstRunMessage(context,
     * false) has been saved.
     */
    public static boolean shouldShowFirstRunMessage(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_SHOW_FIRST_RUN_DIALOG, true);
    }

    public static void setShouldShowFirstRunMessage(Context context, boolean shouldShowMessage) {
        SharedPreferences sharedPrefs =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Writes the same file and key that shouldShowFirstRunMessage reads.
        SharedPreferencesCompat.apply(sharedPrefs.edit()
                .putBoolean(KEY_SHOW_FIRST_RUN_DIALOG, shouldShowMessage));
    }

    private static final String ACTION_PERSONALIZATION_OPT_IN =
            "com.google.android.voicesearch.action.PERSONALIZATION_OPT_IN";

    private GservicesHelper mGservicesHelper;

    private PersonalizationPrefManager mPersonalizationPrefManager;
    private CheckBoxPreference mPersonalizationBoolPref;
    private PreferenceScreen mManagePersonalizationPref;

    private VoiceSearchLogger mLogger;

    private ListPreference mLanguagePref;
    private LanguagePrefManager mLanguagePrefManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VoiceSearchContainer container = VoiceSearchApplication.getContainer(this);
        mGservicesHelper = container.getGservicesHelper();
        mPersonalizationPrefManager = container.getPersonalizationPrefManager();
        mLogger = container.getVoiceSearchLogger();

        // Must come before addPreferencesFromResource so the inflated preferences read and write
        // PREFERENCES_NAME instead of the default preferences file.
        getPreferenceManager().setSharedPreferencesName(PREFERENCES_NAME);
        addPreferencesFromResource(R.xml.preferences);

        // Set up safe search pref handling.
        ListPreference safeSearchPref = (ListPreference) findPreference(KEY_SAFE_SEARCH);
        safeSearchPref.setOnPreferenceChangeListener(this);
        // Needs the safe-search preference to already hold a value, such as a default from the
        // XML, because toString on a null value would throw.
        setSafeSearchSummary(safeSearchPref, safeSearchPref.getValue().toString());

        // Set up language pref handling.
        mLanguagePref = (ListPreference) findPreference(KEY_LANGUAGE);
        mLanguagePrefManager = container.getLanguagePrefManager();

        mLanguagePref.setOnPreferenceChangeListener(this);
        // Runs after mLanguagePrefManager is assigned, since setUpLanguagePref calls it.
        setUpLanguagePref();

        // Set up personalization pref handling.
        mPersonalizationBoolPref = (CheckBoxPreference) findPreference(KEY_PERSONALIZATION_BOOL);
        mPersonalizationBoolPref.setOnPreferenceChangeListener(this);
        mManagePersonalizationPref =
                (PreferenceScreen) findPreference(KEY_MANAGE_PERSONALIZATION);
        mManagePersonalizationPref.setOnPreferenceClickListener(this);
        PreferenceScreen prefScreen = getPreferenceScreen();
        // The removed entries still hold their listeners, but they never fire once they are off
        // the screen.
        if (!mPersonalizationPrefManager.isPersonalizationAvailable()) {
            prefScreen.removePreference(mPersonalizationBoolPref);
            prefScreen.removePreference(mManagePersonalizationPref);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on each resume so the checkbox shows the manager's state, for example after
        // returning from the opt-in activity, not just the last stored toggle.
        mPersonalizationBoolPref.setChecked(mPersonalizationPrefManager.isEnabled());
    }

    public boolean onPreferenceClick(Preference preference) {
        boolean handled = false;
        String key = preference.getKey();

        // Only the manage-personalization entry is handled; any other key returns false and gets
        // the default click handling.
        if (KEY_MANAGE_PERSONALIZATION.equals(key)) {
            mLogger.personalizationDashboardLink();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(mGservicesHelper.getPersonalizationDashboardUrl())));
            handled = true;
        }

        return handled;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (KEY_SAFE_SEARCH.equals(key)) {
            // Uses newValue because the stored value changes only after this listener returns
            // true.
            setSafeSearchSummary((ListPreference) preference, newValue.toString());
        } else if (KEY_LANGUAGE.equals(key)) {
            mLanguagePref.setSummary(mLanguagePrefManager.getLanguageName(newValue.toString()));
            // Sets the summary from the new value, then tells the manager, so the screen updates
            // even if the manager does more work.
            mLanguagePrefManager.updateLanguageSetting(newValue.toString());
        } else if (KEY_PERSONALIZATION_BOOL.equals(key)) {
            if (newValue == null) {
                // Chose to do nothing.
            } else {
                // A CheckBoxPreference passes its new state as a Boolean, so this cast holds for
                // this key.
                Boolean enable = Boolean.valueOf((Boolean) newValue);
                Intent intent = new Intent(ACTION_PERSONALIZATION_OPT_IN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_PERSONALIZATION_OPT_IN_ENABLE, enable);
                // If no activity handles the opt-in action, the failure is only logged and the
                // toggle still stands.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "Couldn't start personalization opt-in: " + e);
                }
            }
        }

        // Every change is accepted, including a personalization toggle whose real effect is left
        // to the opt-in activity; onResume later resets the checkbox from the manager.
        return true;
    }

    /**
     * Initializes the list of languages and sets the current language pref summary.
     */
    private void setUpLanguagePref() {
        // ListPreference pairs entries and entry values by index, so names must line up with
        // values one for one.
        String[] values = mLanguagePrefManager.getLanguageChoices();
        String[] names = mLanguagePrefManager.getLanguageNames(values);

        mLanguagePref.setEntryValues(values);
        mLanguagePref.setEntries(names);

        // Default value: current device language.
        if (mLanguagePref.getValue() == null) {
            mLanguagePref.setValue("default");
        }

        Log.d(TAG, "mLanguagePref.getValue() " + mLanguagePref.getValue());

        // A non-null override takes priority: the list is disabled and the summary shows the
        // override through the format string. Otherwise the list stays editable and shows the name
        // of the stored value.
        String languageOverride = mGservicesHelper.getLanguageOverride();
        if (languageOverride != null) {
            // Disable the dialog and show the override selection.
            mLanguagePref.setSummary(getString(
                    R.string.prefSummary_language_override, languageOverride));
            mLanguagePref.setEnabled(false);
        } else {
            mLanguagePref.setSummary(mLanguagePrefManager.getLanguageName(mLanguagePref.getValue()));
            mLanguagePref.setEnabled(true);
        }
    }

    /**
     * Picks the summary text from the stored mode. "off" and "strict" each get their own string,
     * and any other value, whether "moderate" or something unknown, falls to the moderate text.
     * The shared suffix is then added on a second line.
     */
    private void setSafeSearchSummary(ListPreference pref, String modeString) {
        String mode;
        if (SAFE_SEARCH_OFF.equals(modeString)) {
            mode = getString(R.string.prefSummary_safeSearchOff);
        } else if (SAFE_SEARCH_STRICT.equals(modeString)) {
            mode = getString(R.string.prefSummary_safeSearchStrict);
        } else {
            mode = getString(R.string.prefSummary_safeSearchModerate);
        }
        pref.setSummary(mode + '\n' + getString(R.string.prefSummary_safeSearchSuffix));
    }

}

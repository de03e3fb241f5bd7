/*
 * Exercises the settings screens and the personalization opt-in under Robolectric. The screens are
 * VoiceSearchPreferences for safe search, language and personalization rows, SsfePreference for
 * the debug server, and PersonalizationOptInActivity's dialogs. choose() makes a choice through
 * each preference's change listener, as its dialog would, and the result is checked in the summary
 * and in the stored preferences. Gservices rows, inserted before an activity is built, change the
 * screen: a language override disables the language list, and personalization rows appear once a
 * SIM is set and the country list is present.
 */
package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.android.gsf.GoogleSettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  /**
   * Both setUp and putGservices use this authority, so the activities' Gservices reads and the
   * test's inserts reach the same provider.
   */
  private static final Uri GSERVICES = Uri.parse("content://com.google.android.gsf.gservices");
  private Context mContext;
  private SharedPreferences mPrefs;

  @Before
  public void setUp() {
    Robolectric.setupContentProvider(GoogleSettingsProvider.class, GSERVICES.getAuthority());
    mContext = RuntimeEnvironment.getApplication();
    mPrefs = mContext.getSharedPreferences(VoiceSearchPreferences.PREFERENCES_NAME, 0);
  }

  /** Puts name/value pairs into the Gservices stand-in. */
  private void putGservices(String... namesAndValues) {
    // Arguments are taken in pairs, name then value, so the count has to be even.
    for (int i = 0; i < namesAndValues.length; i += 2) {
      ContentValues row = new ContentValues();
      row.put("name", namesAndValues[i]);
      row.put("value", namesAndValues[i + 1]);
      mContext.getContentResolver().insert(GSERVICES, row);
    }
  }

  /** Chooses a value as the preference's dialog does. */
  private static void choose(ListPreference pref, String value) {
    // The listener is asked first, as the dialog does. A rejected value is never set, and an
    // accepted one also runs the listener's side effects, such as the summary update and stored
    // settings checked below.
    Preference.OnPreferenceChangeListener listener = pref.getOnPreferenceChangeListener();
    if (listener == null || listener.onPreferenceChange(pref, value)) {
      pref.setValue(value);
    }
  }

  @Test
  public void safeSearchAndLanguageChoicesAreStored() {
    VoiceSearchPreferences settings = Robolectric.setupActivity(VoiceSearchPreferences.class);
    ListPreference safeSearch = (ListPreference) settings.findPreference("safeSearch");
    // The summary starts with the entry's label and a newline; Moderate shows before any choice.
    assertTrue(safeSearch.getSummary().toString().startsWith("Moderate\n"));
    choose(safeSearch, "strict");
    assertTrue(safeSearch.getSummary().toString().startsWith("Strict\n"));
    assertEquals("strict", mPrefs.getString("safeSearch", null));

    ListPreference language = (ListPreference) settings.findPreference("language");
    assertEquals("default", language.getValue());
    assertTrue(Arrays.asList(language.getEntryValues()).contains("en-US"));
    // Choosing en-US sets the summary to its display name and also stores it as the actual
    // language setting.
    choose(language, "en-US");
    assertEquals("English (US)", language.getSummary());
    assertEquals("en-US", mPrefs.getString("actual_language_setting", null));

    // Without a SIM, personalization is not offered.
    assertNull(settings.findPreference("personalizedResults"));

    // The debug screen stores its server in the default preferences.
    SsfePreference debug = Robolectric.setupActivity(SsfePreference.class);
    ListPreference server = (ListPreference) debug.findPreference(SsfePreference.KEY_SERVER);
    // Only the storage place matters here: the first entry ends up under KEY_SERVER in the default
    // preferences, not in the VoiceSearchPreferences file.
    choose(server, server.getEntryValues()[0].toString());
    assertTrue(PreferenceManager.getDefaultSharedPreferences(mContext)
        .getString(SsfePreference.KEY_SERVER, "").startsWith("http://127.0.0.1"));
  }

  @Test
  public void gservicesDecideLanguageAndPersonalizationRows() {
    putGservices("voice_search_language_override", "it-IT",
        "voice_search_personalization_countries", "234 310",
        "voice_search_personalization_dashboard_url", "http://127.0.0.1/dashboard");
    // Sets a SIM operator whose code begins with 310, which appears in the country list above; the
    // first test shows the personalization row is absent without a SIM.
    shadowOf(mContext.getSystemService(TelephonyManager.class)).setSimOperator("31026");
    VoiceSearchPreferences settings = Robolectric.setupActivity(VoiceSearchPreferences.class);

    ListPreference language = (ListPreference) settings.findPreference("language");
    // The override disables the language list, and the summary begins with the overriding code.
    assertFalse(language.isEnabled());
    assertTrue(language.getSummary().toString().startsWith("it-IT"));

    CheckBoxPreference personalized =
        (CheckBoxPreference) settings.findPreference("personalizedResults");
    // The listener is called directly with true rather than toggling the box, and it launches the
    // opt-in activity with the enable extra set.
    personalized.getOnPreferenceChangeListener().onPreferenceChange(personalized, true);
    Intent optIn = shadowOf(settings).getNextStartedActivity();
    assertEquals("com.google.android.voicesearch.action.PERSONALIZATION_OPT_IN",
        optIn.getAction());
    assertTrue(optIn.getBooleanExtra("PERSONALIZATION_OPT_IN_ENABLE", false));

    PreferenceScreen manage = (PreferenceScreen) settings.findPreference("managePersonalization");
    // Clicking the manage row opens the dashboard URL taken from Gservices.
    settings.onPreferenceClick(manage);
    assertEquals(Uri.parse("http://127.0.0.1/dashboard"),
        shadowOf(settings).getNextStartedActivity().getData());
  }

  private AlertDialog optIn(Boolean enable) {
    Intent intent = new Intent("com.google.android.voicesearch.action.PERSONALIZATION_OPT_IN");
    // A null enable sends the intent without the extra; the tests here pass only true or false.
    if (enable != null) {
      intent.putExtra("PERSONALIZATION_OPT_IN_ENABLE", enable.booleanValue());
    }
    // setup runs the activity through resume, and the dialog it shows is read back as the latest
    // alert dialog.
    Robolectric.buildActivity(PersonalizationOptInActivity.class, intent).setup();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private boolean personalizationEnabled() {
    // Drains the main looper so that work posted by the button click has run before the state is
    // read.
    ShadowLooper.idleMainLooper();
    return VoiceSearchApplication.getContainer(mContext).getPersonalizationPrefManager()
        .isEnabled();
  }

  @Test
  public void enableDialogLinksThePrivacyPolicyAndTurnsPersonalizationOn() {
    putGservices("voice_search_mobile_privacy_url", "http://127.0.0.1/privacy");
    AlertDialog dialog = optIn(true);
    TextView message = dialog.findViewById(R.id.message);
    URLSpan[] links = ((android.text.Spanned) message.getText())
        .getSpans(0, message.length(), URLSpan.class);
    // The message's first link is the privacy URL taken from Gservices.
    assertEquals("http://127.0.0.1/privacy", links[0].getURL());

    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertTrue(personalizationEnabled());
  }

  @Test
  public void cancellingTheDisableDialogKeepsPersonalizationOn() {
    // The negative button on the disable dialog leaves personalization enabled; only the positive
    // button turns it off.
    optIn(false).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    assertTrue(personalizationEnabled());
    optIn(false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertFalse(personalizationEnabled());
  }
}

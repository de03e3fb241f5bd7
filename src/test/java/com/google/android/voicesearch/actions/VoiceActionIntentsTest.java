/*
 * Table-driven test that builds each kind of voice action, asks it for its intent with itself as
 * the only alternative, and compares the action, data, component and extras with expected values.
 * Further tests cover a corrected-text slot, safe search in the generated search page, and a
 * Gservices override of the store link. setUp registers GoogleSettingsProvider under the gservices
 * authority, so settings inserts and reads go to it, and keeps the shadow package manager for
 * installing fake applications. After packages change, refreshInstalledApplications sends a
 * package-added broadcast so availability is recomputed.
 */
package com.google.android.voicesearch.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.google.android.gsf.GoogleSettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceActionIntentsTest {
    private static final String MAPS = "com.google.android.apps.maps";
    private static final String GMAIL = "com.google.android.gm";
    private static final String VOICE_SEARCH_RESULTS = "android.speech.action.VOICE_SEARCH_RESULTS";

    private Application mApp;
    private ShadowPackageManager mPackages;

    @Before
    public void setUp() {
        // With the provider registered, the insert in gservicesOverridesTheStoreLink and the
        // actions' settings reads reach a working provider.
        Robolectric.setupContentProvider(GoogleSettingsProvider.class,
                "com.google.android.gsf.gservices");
        mApp = RuntimeEnvironment.getApplication();
        mPackages = shadowOf(mApp.getPackageManager());
    }

    /**
     * The action is wrapped as its own single-element list of alternatives, which getIntent
     * requires.
     */
    private Intent intentOf(VoiceAction action) {
        ArrayList<VoiceAction> alternatives = new ArrayList<VoiceAction>();
        alternatives.add(action);
        return action.getIntent(mApp, alternatives);
    }

    private void refreshInstalledApplications() {
        // The broadcast names the mail package, but its purpose is to trigger the refresh. Idling
        // the looper then lets the receiver run before the test continues.
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GMAIL)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachActionGivesItsIntent() {
        // A mail application that sends on its own (version 132 and later) is installed.
        ComponentName compose = new ComponentName(GMAIL, GMAIL + ".ComposeActivityGmail");
        mPackages.addActivityIfNotPresent(compose);
        // The version is set on the package info the shadow holds, so the refresh sees version
        // 132.
        mPackages.getInternalMutablePackageInfo(GMAIL).versionCode = 132;
        refreshInstalledApplications();

        Contact jane = new Contact("Jane Doe", "jane@example.com", "Work", 2);
        SendEmailAction email = new SendEmailAction(mApp, new ContactsValue(jane),
                new ContactsValue(), new ContactsValue(), new TextValue("Lunch"),
                new TextValue("See you at noon"), false);
        Uri audio = Uri.parse("content://audio/1");
        // The note wraps an email action with no recipients and an empty subject. The expected row
        // shows the account as the sole recipient, "Note to self" as the subject and the audio URI
        // as EXTRA_STREAM.
        NoteToSelfAction note = new NoteToSelfAction(mApp, new SendEmailAction(mApp,
                new ContactsValue(), new ContactsValue(), new ContactsValue(), new TextValue(""),
                new TextValue("buy milk"), false), audio, false);
        note.setAccount("me@example.com");
        // The two SMS recipients join into one smsto URI, with their numbers separated by a comma:
        // "5551234,5557777".
        ArrayList<Contact> smsTo = new ArrayList<Contact>(Arrays.asList(
                new Contact("Jane", "5551234", "Mobile", 2),
                new Contact("Bob", "5557777", "Home", 1)));
        ShowWebResultAction web = new ShowWebResultAction(mApp, "weather", "<p>sunny</p>",
                "http://127.0.0.1/search?q=weather", false);

        // In each row, index 5 onward holds key/value pairs. A null data or component means the
        // intent must have none. For example, "set alarm" expects HOUR 7 and MINUTES 30. The
        // initializer runs top to bottom, so every intent is built while the table is filled in.
        Object[][] cases = {
            // name, intent, action, data, component, extras as key/value pairs
            {"call contact", intentOf(new CallContactAction(mApp, "Jane Doe", Phone.TYPE_MOBILE,
                    "555-1234", null, false)), Intent.ACTION_CALL, "tel:555-1234", null},
            {"call number", intentOf(new CallNumberAction(mApp, "5551234", false)),
                    Intent.ACTION_CALL, "tel:5551234", null},
            {"call business", intentOf(new CallBusinessAction(mApp, "Pizza Place", "1 Main St",
                    "5550000", false)), Intent.ACTION_CALL, "tel:5550000", null},
            {"sms", intentOf(new SendSmsAction(mApp, new ContactsValue(smsTo),
                    new TextValue("running late"), false)),
                    "com.google.android.apps.googlevoice.action.AUTO_SEND",
                    Uri.fromParts("smsto", "5551234,5557777", null).toString(), null,
                    Intent.EXTRA_TEXT, "running late"},
            {"email", intentOf(email), Intent.ACTION_SENDTO, "mailto:", null,
                    Intent.EXTRA_EMAIL, new String[] {"Jane Doe <jane@example.com>"},
                    Intent.EXTRA_SUBJECT, "Lunch", Intent.EXTRA_TEXT, "See you at noon"},
            {"note to self", intentOf(note), "com.google.android.gm.action.AUTO_SEND", null,
                    new ComponentName(GMAIL, GMAIL + ".AutoSendActivity"),
                    "com.google.android.gm.extra.ACCOUNT", "me@example.com",
                    Intent.EXTRA_EMAIL, new String[] {"me@example.com"},
                    Intent.EXTRA_SUBJECT, "Note to self", Intent.EXTRA_TEXT, "buy milk",
                    Intent.EXTRA_STREAM, audio},
            {"set alarm", intentOf(new SetAlarmAction(mApp, 7, 30, new TextValue("Wake up"),
                    false)), "android.intent.action.SET_ALARM", null, null,
                    "android.intent.extra.alarm.HOUR", 7, "android.intent.extra.alarm.MINUTES", 30,
                    "android.intent.extra.alarm.MESSAGE", "Wake up"},
            {"map of", intentOf(new MapOfAction(mApp, "coffee near me", false)),
                    Intent.ACTION_VIEW, "http://maps.google.com/?q=coffee+near+me",
                    new ComponentName(MAPS, "com.google.android.maps.MapsActivity")},
            {"directions to", intentOf(new DirectionsToAction(mApp, "1 Main St", false)),
                    Intent.ACTION_VIEW, "http://maps.google.com/?daddr=1+Main+St",
                    new ComponentName(MAPS, "com.google.android.maps.MapsActivity")},
            {"navigate to", intentOf(new NavigateToAction(mApp, "the airport", false)),
                    Intent.ACTION_VIEW, "http://maps.google.com/?daddr=the+airport&nav=1",
                    new ComponentName(MAPS,
                            "com.google.android.maps.driveabout.app.NavigationActivity")},
            {"go to", intentOf(new GoToAction(mApp, "Library", "library.example.org",
                    "http://library.example.org/", false)), Intent.ACTION_VIEW,
                    "http://library.example.org/", null},
            {"listen to", intentOf(new ListenToAction(mApp, "some jazz", false)),
                    "android.media.action.MEDIA_PLAY_FROM_SEARCH", null, null,
                    SearchManager.QUERY, "some jazz"},
            // Without an application for the results the browser opens the result's page.
            {"web result in the browser", intentOf(web), Intent.ACTION_VIEW,
                    "http://127.0.0.1/search?q=weather", null},
            {"web result", resultsAppIntent(web), VOICE_SEARCH_RESULTS, null, null,
                    "android.speech.extras.VOICE_SEARCH_RESULT_STRINGS", list("weather"),
                    "android.speech.extras.VOICE_SEARCH_RESULT_URLS",
                    list("http://127.0.0.1/search?q=weather"),
                    "android.speech.extras.VOICE_SEARCH_RESULT_HTML", list("<p>sunny</p>"),
                    "android.speech.extras.SOURCE_IS_GOOGLE", true},
        };
        for (Object[] c : cases) {
            String name = (String) c[0];
            Intent intent = (Intent) c[1];
            assertEquals(name, c[2], intent.getAction());
            // Data is compared as a string, or as null when the intent carries none.
            assertEquals(name, c[3], intent.getData() == null ? null : intent.getData().toString());
            assertEquals(name, c[4], intent.getComponent());
            // An intent without extras gets an empty bundle, so each expected key simply reads as
            // null.
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            // Keys sit at odd offsets from 5 and their values follow them. A row with a key but no
            // value would throw an index error.
            for (int i = 5; i < c.length; i += 2) {
                Object actual = extras.get((String) c[i]);
                // Arrays are compared element by element, because assertEquals on arrays compares
                // identity. Lists compare by content.
                if (c[i + 1] instanceof Object[]) {
                    assertArrayEquals(name + " " + c[i], (Object[]) c[i + 1], (Object[]) actual);
                } else {
                    assertEquals(name + " " + c[i], c[i + 1], actual);
                }
            }
        }
    }

    /** The web result's intent once an application for voice search results is installed. */
    private Intent resultsAppIntent(ShowWebResultAction web) {
        // This is called while the table is built. The browser row's intent already exists by
        // then, so that row sees no results application and this one does.
        ComponentName results = new ComponentName("com.example.results", "Results");
        mPackages.addActivityIfNotPresent(results);
        // A filter holding only the action is enough to match the intent the web result action
        // sends.
        mPackages.addIntentFilterForActivity(results, new IntentFilter(VOICE_SEARCH_RESULTS));
        return intentOf(web);
    }

    private static ArrayList<String> list(String s) {
        // An ArrayList equals the string list stored in the extras when their elements match.
        return new ArrayList<String>(Arrays.asList(s));
    }

    @Test
    public void correctedTextFillsItsSlot() {
        SendSmsAction sms = new SendSmsAction(mApp,
                new ContactsValue(new Contact("Jane", "5551234", "Mobile", 2)),
                new CorrectionTextValue(new String[] {"running late", "running light"}), false);
        // A null result means no slot is reported invalid.
        assertNull(sms.getInvalidSlots());
        assertEquals("running late", intentOf(sms).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchPageCarriesTheSafeSearchSetting() {
        mApp.getSharedPreferences("VoiceSearchPreferences", 0).edit()
                .putString("safeSearch", "strict").commit();
        // With null HTML and URL, the action builds a search page URL itself, and that URL carries
        // safe=strict and the query.
        Uri page = intentOf(new ShowWebResultAction(mApp, "weather", null, null, false)).getData();
        assertEquals("strict", page.getQueryParameter("safe"));
        assertEquals("weather", page.getQueryParameter("q"));
    }

    @Test
    public void gservicesOverridesTheStoreLink() {
        ListenToAction listen = new ListenToAction(mApp, "some jazz", false);
        // Without a Gservices value, the default store search link is returned.
        assertEquals("market://search?q=music+player",
                listen.getUnsupportedActionDialogMarketUrl(mApp));
        ContentValues values = new ContentValues();
        values.put("name", "unsupported_action_market_url_listen_to");
        values.put("value", "");
        // The row sets the listen-to store URL to an empty string.
        mApp.getContentResolver().insert(
                Uri.parse("content://com.google.android.gsf.gservices"), values);
        // The empty value is returned as stored, not replaced by the default.
        assertEquals("", listen.getUnsupportedActionDialogMarketUrl(mApp));
        // Without a store link there is nothing to point a first-time user at.
        assertNull(listen.getFirstTimeUseDialogMessage(mApp));
    }
}

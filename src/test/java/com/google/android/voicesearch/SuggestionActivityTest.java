/*
 * Robolectric tests that drive SuggestionActivity through its search box, voice button, options
 * menu and correction list, then check the URL last loaded into its WebView and the activities it
 * starts. A further test checks that the stored safe-search preference appears in the URL
 * WebSearchUtils builds. Before each test, setUp takes the shared Application and calls
 * SpeechHost.installGoogleSettings on it. The start helper runs an activity through its whole
 * startup, and lastUrl reads the WebView's most recent load from its shadow, so each assertion
 * sees the latest navigation.
 */
package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognitionResult;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        SpeechHost.installGoogleSettings(mApp);
    }

    private SuggestionActivity start(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the views exist and any
        // page load made during startup has already been recorded when the caller looks.
        return Robolectric.buildActivity(SuggestionActivity.class, intent).setup().get();
    }

    private static String lastUrl(SuggestionActivity activity) {
        // The cast to WebView lets shadowOf return the WebView shadow, which records loaded URLs
        // without any network.
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void resultsPageShowsThePageSearchesAgainAndOffersMicAndSettings() {
        String url = "http://www.google.com/m?q=weather";
        SuggestionActivity activity = start(new Intent(mApp, SuggestionActivity.class)
                .setData(Uri.parse(url)).putExtra("query", "weather"));
        // The intent's data URL is loaded exactly as given, and the "query" extra fills the search
        // box.
        assertEquals(url, lastUrl(activity));
        TextView box = (TextView) activity.findViewById(R.id.search_src_text);
        assertEquals("weather", box.getText().toString());

        box.setText("weather rome");
        activity.findViewById(R.id.search_go_btn).performClick();
        // Passing the URL as the message shows the actual value when the check fails. Only the
        // start and end of the URL are checked, so parameters in between may change freely.
        assertTrue(lastUrl(activity), lastUrl(activity).startsWith(
                "http://www.google.com/m/search?v=UTF-8&source=mobilesearchapp"));
        // The typed text is the last parameter, with its space encoded as "+", so "weather rome"
        // becomes "q=weather+rome".
        assertTrue(lastUrl(activity), lastUrl(activity).endsWith("&safe=images&hl=en&gl=US"
                + "&q=weather+rome"));

        activity.findViewById(R.id.search_voice_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees the settings
        // activity started from the menu rather than this voice start again.
        assertEquals(RecognitionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // This runs the item with id 0 that onCreateOptionsMenu added, which is expected to open
        // the preferences screen.
        menu.performIdentifierAction(0, 0);
        assertEquals(VoiceSearchPreferences.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void correctionListShowsTheSuggestionsAndSearchesAPickedOne() throws Exception {
        WebSearchUtils web = new WebSearchUtils(mApp);
        VoiceSearchResultProvider.start();
        // The provider gets two suggestions: a call action with title and description, and a web
        // search suggestion for "pisa".
        VoiceSearchResultProvider.updateSuggestionData(Arrays.asList(
                new SuggestionData.Builder(VoiceSearchResultProvider.EMPTY_COMPONENT)
                        .intentAction(Intent.ACTION_CALL).intentData("content://contacts/phones/7")
                        .title("Alice").description("555-0100").voiceActionString("call")
                        .format("html").build(),
                web.createWebSearchSuggestion(
                        RecognitionResult.newWebResult("pisa", null, null))));

        SuggestionActivity activity = start(new Intent(mApp, SuggestionActivity.class));
        MyAutoCompleteTextView box =
                (MyAutoCompleteTextView) activity.findViewById(R.id.search_src_text);
        ListAdapter list = box.getAdapter();
        // The adapter fills asynchronously. The loop sleeps 10 ms and drains the main looper up to
        // 300 times, about 3 seconds in all, and stops as soon as two rows exist.
        for (int i = 0; i < 300 && list.getCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getCount());
        View row = list.getView(0, null, new FrameLayout(activity));
        // The first line joins the voice action string and the title: "call" and "Alice" give
        // "call Alice".
        assertEquals("call Alice", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals("555-0100", ((TextView) row.findViewById(R.id.text2)).getText().toString());

        // Clicking position 1, the web suggestion, loads its search URL and puts its text into the
        // box.
        box.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals(web.getSearchUrl("pisa"), lastUrl(activity));
        assertEquals("pisa", box.getText().toString());
    }

    @Test
    public void safeSearchSettingReachesTheSearchUrl() {
        // commit writes synchronously, so the WebSearchUtils created next already reads "strict".
        mApp.getSharedPreferences("VoiceSearchPreferences", 0).edit()
                .putString("safeSearch", "strict").commit();
        // The "&" on both sides makes sure "strict" is a whole parameter value, not part of a
        // longer one.
        assertTrue(new WebSearchUtils(mApp).getSearchUrl("x").contains("&safe=strict&"));
    }
}

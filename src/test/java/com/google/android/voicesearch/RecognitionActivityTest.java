package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Contacts;
import android.speech.RecognitionResult;
import android.speech.RecognitionServiceUtil;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.google.android.gsf.GoogleSettingsProvider;
import com.google.android.gsf.UseLocationForServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecognitionActivityTest {

    /** In-process recognition service: records what the activity asks for. */
    static class FakeRecognitionService extends IRecognitionService.Stub {
        final List<Intent> starts = new ArrayList<Intent>();
        IRecognitionListener listener;
        boolean cancelled;

        public void startListening(Intent intent, IRecognitionListener l) {
            starts.add(intent);
            listener = l;
        }

        public void cancel() {
            cancelled = true;
        }

        public List<RecognitionResult> getRecognitionResults(long key) {
            return null;
        }
    }

    /**
     * The old contacts provider (authority "contacts"): one person with a mobile number. Only
     * query matters, the rest comes from the settings stand-in.
     */
    public static class FakeContacts extends GoogleSettingsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/phones")) {
                c.addRow(new Object[] {7L, Contacts.Phones.TYPE_MOBILE, 1L, null, "Alice", 3L,
                        "555-0100"});
            }
            return c;
        }
    }

    private Application mApp;
    private FakeRecognitionService mService;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        SpeechHost.installGoogleSettings(mApp);
        mService = new FakeRecognitionService();
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
                RecognitionServiceUtil.sDefaultIntent,
                RecognitionServiceUtil.sDefaultIntent.getComponent(), mService);
    }

    private void setLocationChoice(boolean use) {
        UseLocationForServices.setUseLocationForServices(mApp, use);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity and waits until it has asked the service to listen. */
    private RecognitionActivity start(Intent intent) {
        RecognitionActivity activity =
                Robolectric.buildActivity(RecognitionActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    private void results(RecognitionResult... results) throws Exception {
        mService.listener.onResults(Arrays.asList(results), 0);
        idle(10);
    }

    @Test
    public void webSearchOpensTheTopResultInTheResultsPage() throws Exception {
        setLocationChoice(false);
        RecognitionActivity activity = start(new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
        assertEquals(1, mService.starts.size());

        mService.listener.onReadyForSpeech(new Bundle());
        idle(10);
        RecognitionDialog dialog = (RecognitionDialog) activity.findViewById(R.id.recognition_dialog);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("Voice Search", ((TextView) dialog.findViewById(R.id.text)).getText().toString());

        results(RecognitionResult.newWebResult("weather", null, "http://www.google.com/m?q=weather"));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuggestionActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("http://www.google.com/m?q=weather", shown.getDataString());
        assertEquals("weather", shown.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void recognitionForAnotherAppReturnsTheRawResults() throws Exception {
        setLocationChoice(false);
        RecognitionActivity activity = start(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_PROMPT, "Say a name"));
        assertEquals("Say a name",
                ((TextView) activity.findViewById(R.id.text)).getText().toString());
        results(RecognitionResult.newRawRecognitionResult("hello there"),
                RecognitionResult.newWebResult("ignored", null, null),
                RecognitionResult.newRawRecognitionResult("hello bear"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("hello there", "hello bear"), shadowOf(activity)
                .getResultIntent().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recognitionForAPendingIntentForwardsTheResults() throws Exception {
        setLocationChoice(false);
        PendingIntent target = PendingIntent.getActivity(mApp, 0,
                new Intent(mApp, SuggestionActivity.class), PendingIntent.FLAG_MUTABLE);
        start(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, target));
        results(RecognitionResult.newRawRecognitionResult("call home"));
        Intent forwarded = shadowOf(mApp).getNextStartedActivity();
        assertEquals("call home", forwarded.getStringExtra(SearchManager.QUERY));
        assertEquals(Arrays.asList("call home"),
                forwarded.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
    }

    @Test
    public void voiceDialingCallsTheContactWhenTheCountdownEnds() throws Exception {
        Robolectric.setupContentProvider(FakeContacts.class, "contacts");
        setLocationChoice(false);
        RecognitionActivity activity = start(new Intent(Intent.ACTION_VOICE_COMMAND));
        assertEquals("com.google.android.contactdialing",
                mService.starts.get(0).getStringExtra("calling_package"));

        results(RecognitionResult.newContactResult("Alice", Contacts.Phones.TYPE_MOBILE, true));
        TimeoutDialog countdown = (TimeoutDialog) ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        assertEquals("Calling Alice - mobile",
                ((TextView) countdown.findViewById(R.id.title)).getText().toString());
        assertEquals("555-0100",
                ((TextView) countdown.findViewById(R.id.description)).getText().toString());

        idle(4100);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("content://contacts/phones/7", call.getDataString());
        assertTrue(!countdown.isShowing());
    }

    @Test
    public void cancellingTheCountdownShowsTheSuggestionList() throws Exception {
        Robolectric.setupContentProvider(FakeContacts.class, "contacts");
        setLocationChoice(false);
        RecognitionActivity activity = start(new Intent(Intent.ACTION_VOICE_COMMAND));
        results(RecognitionResult.newContactResult("Alice", Contacts.Phones.TYPE_MOBILE, true));
        TimeoutDialog countdown = (TimeoutDialog) ShadowDialog.getLatestDialog();
        countdown.findViewById(R.id.cancel).performClick();
        idle(5000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuggestionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("contact_dialing", false));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mapActionOpensMapsAfterGo() throws Exception {
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
        setLocationChoice(false);
        RecognitionActivity activity = start(new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
        results(RecognitionResult.newActionResult(ActionType.MAP_OF, "pizza rome"));
        TimeoutDialog countdown = (TimeoutDialog) ShadowDialog.getLatestDialog();
        assertEquals("pizza rome",
                ((TextView) countdown.findViewById(R.id.title)).getText().toString());
        countdown.findViewById(R.id.go).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/?q=pizza+rome", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
    }

    @Test
    public void navigationNeedsGservicesSoItsOnlyResultIsNoMatch() throws Exception {
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.google.android.apps.maps",
                "com.google.android.maps.driveabout.app.NavigationActivity"));
        setLocationChoice(false);
        RecognitionActivity activity = start(new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
        results(RecognitionResult.newActionResult(ActionType.NAVIGATE_TO, "home"));
        assertEquals(mApp.getString(R.string.no_match),
                ((TextView) activity.findViewById(R.id.text)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void locationOptInIsAskedBeforeTheFirstRecognition() {
        RecognitionActivity activity = start(new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
        assertEquals(0, mService.starts.size());
        AlertDialog optIn = ShadowAlertDialog.getLatestAlertDialog();
        optIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, UseLocationForServices.getUseLocationForServices(activity));
        assertEquals(1, mService.starts.size());
    }

    @Test
    public void errorThenTryAgainListensAgain() throws Exception {
        setLocationChoice(false);
        RecognitionActivity activity = start(new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
        mService.listener.onError(SpeechRecognizer.ERROR_NO_MATCH);
        idle(10);
        assertEquals(mApp.getString(R.string.no_match),
                ((TextView) activity.findViewById(R.id.text)).getText().toString());
        View tryAgain = activity.findViewById(R.id.try_again);
        assertEquals(View.VISIBLE, tryAgain.getVisibility());
        tryAgain.performClick();
        idle(100);
        assertEquals(2, mService.starts.size());
    }

    @Test
    public void helpSettingsAndCancelButtons() throws Exception {
        setLocationChoice(false);
        RecognitionActivity activity = start(new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
        mService.listener.onReadyForSpeech(new Bundle());
        idle(10);
        activity.findViewById(R.id.help).performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings).performClick();
        assertEquals(VoiceSearchPreferences.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(mService.cancelled);
    }
}

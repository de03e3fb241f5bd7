/*
 * Drives RecognitionActivity end to end under Robolectric. Each test scripts a SpeechServer with
 * hypotheses, actions, contacts or a result status, starts the activity with an intent, and then
 * checks what the activity launches, which dialog or text it shows, or what result it returns.
 * setUp starts the server through SpeechHost, seeds two contacts and binds the default recognition
 * intent to a real RecognitionService. Waiting is split two ways. idle advances the main looper's
 * clock for timed UI such as countdowns. await sleeps and drains the looper until a condition
 * holds, for work done on other threads.
 */
package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognitionServiceUtil;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gsf.UseLocationForServices;
import com.google.android.voicesearch.standin.SpeechServer;
import com.jalberix.voiceassistant.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The recognition screen through the app's RecognitionService, the speech server stand-in and the
 * contacts stand-in (Ann Lee 5551234, Bob Stone 5550199).
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionActivityTest {
    private Application mApp;
    /**
     * Scripted per test before the activity starts; its received() log shows what the client sent.
     */
    private SpeechServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // SpeechHost points Gservices at this server's URL and installs the speaking microphone,
        // so this has to run before any activity is started.
        mServer = SpeechHost.start(mApp, new SpeechServer(0));
        // The call tests expect rows in this order: the first contact dials phones/1 and the
        // second phones/2.
        Start.setUpContacts(mApp,
                new String[][] {{"Ann Lee", "5551234"}, {"Bob Stone", "5550199"}});
        // The activity binds with this intent, and mapping it to the service's binder lets the
        // bind connect to the real RecognitionService built here.
        Intent bind = RecognitionServiceUtil.sDefaultIntent;
        RecognitionService service =
                Robolectric.buildService(RecognitionService.class).create().get();
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
                bind, bind.getComponent(), service.onBind(bind));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void idle(long millis) {
        // Fires delayed main-looper posts that fall due within millis, but gives other threads no
        // time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, as the app's threads post to it, until done holds (20 s at most). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeping gives the background threads time to post to the main looper, and idle then
        // runs those posts on the test thread.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    private RecognitionActivity start(Intent intent) {
        return start(Robolectric.buildActivity(RecognitionActivity.class, intent));
    }

    /** Starts the activity with location use declined; it binds the service and listens. */
    private RecognitionActivity start(ActivityController<RecognitionActivity> controller) {
        // Declining location in advance keeps the opt-in dialog from coming first.
        // locationOptInIsAskedBeforeTheFirstRecognition builds the activity without this to see
        // the dialog.
        UseLocationForServices.setUseLocationForServices(mApp, false);
        RecognitionActivity activity = controller.setup().get();
        // Lets the start-up posts run so that binding and listening begin.
        idle(100);
        return activity;
    }

    private static Intent startedActivity(Activity activity) throws InterruptedException {
        // peek waits without consuming the intent; get then removes it, so the next call returns
        // the following launch.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static TimeoutDialog countdown() throws InterruptedException {
        // Another dialog may be the latest one at first, so this waits until a TimeoutDialog is
        // the most recent.
        await(() -> ShadowDialog.getLatestDialog() instanceof TimeoutDialog);
        return (TimeoutDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void awaitText(Activity activity, int stringId) throws InterruptedException {
        TextView text = (TextView) activity.findViewById(R.id.text);
        await(() -> text.getText().toString().equals(mApp.getString(stringId)));
    }

    @Test
    public void webSearchOpensTheTopResultInTheResultsPage() throws Exception {
        mServer.hypothesis("weather")
                .webResult("weather", null, "http://www.google.com/m?q=weather");
        // The server's web result carries a URL, which the activity passes to SuggestionActivity
        // as data, along with the query.
        Intent shown = startedActivity(start(new Intent(RecognizerIntent.ACTION_WEB_SEARCH)));
        assertEquals(SuggestionActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("http://www.google.com/m?q=weather", shown.getDataString());
        assertEquals("weather", shown.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void recognitionForAnotherAppReturnsTheHypotheses() throws Exception {
        mServer.hypothesis("hello there").hypothesis("hello bear");
        ActivityController<RecognitionActivity> caller = Robolectric.buildActivity(
                RecognitionActivity.class, new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        .putExtra(RecognizerIntent.EXTRA_PROMPT, "Say a name"));
        // With a calling package set, the hypotheses are expected back as the activity result
        // rather than through a launched activity.
        shadowOf(caller.get()).setCallingPackage("com.example.caller");
        RecognitionActivity activity = start(caller);
        assertEquals("Say a name",
                ((TextView) activity.findViewById(R.id.text)).getText().toString());
        // The result is read only once the activity is finishing; both hypotheses come back in the
        // order the server gave them.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("hello there", "hello bear"), shadowOf(activity)
                .getResultIntent().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
    }

    @Test
    public void recognitionForAPendingIntentForwardsTheHypotheses() throws Exception {
        mServer.hypothesis("call home");
        // FLAG_MUTABLE lets the query and results extras be filled into the intent when it is
        // sent. The test reads the launch from the application's shadow, not the activity's.
        PendingIntent target = PendingIntent.getActivity(mApp, 0,
                new Intent(mApp, SuggestionActivity.class), PendingIntent.FLAG_MUTABLE);
        start(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, target));
        await(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent forwarded = shadowOf(mApp).getNextStartedActivity();
        assertEquals("call home", forwarded.getStringExtra(SearchManager.QUERY));
        assertEquals(Arrays.asList("call home"),
                forwarded.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
    }

    @Test
    public void voiceDialingCallsTheContactWhenTheCountdownEnds() throws Exception {
        mServer.contact("Ann Lee", 4, true);
        RecognitionActivity activity = start(new Intent(Intent.ACTION_VOICE_COMMAND));
        // The title shows the contact's name and phone type, and the description shows the number;
        // no call starts while the countdown runs.
        TimeoutDialog countdown = countdown();
        assertTrue(countdown.isShowing());
        assertEquals("Calling Ann Lee - mobile", text(countdown, R.id.title));
        assertEquals("5551234", text(countdown, R.id.description));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Advancing the clock 4100 ms lets the countdown run out. The call then goes to the first
        // contact's phone row and the dialog closes.
        idle(4100);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("content://contacts/phones/1", call.getDataString());
        assertFalse(countdown.isShowing());
    }

    @Test
    public void goOnTheCountdownCallsAtOnce() throws Exception {
        mServer.contact("Bob Stone", 4, true);
        RecognitionActivity activity = start(new Intent(Intent.ACTION_VOICE_COMMAND));
        // Pressing go skips the rest of the countdown, so the call intent is there without
        // advancing the clock.
        countdown().findViewById(R.id.go).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("content://contacts/phones/2", call.getDataString());
    }

    @Test
    public void cancellingTheCountdownShowsTheSuggestionList() throws Exception {
        mServer.contact("Ann Lee", 4, true);
        RecognitionActivity activity = start(new Intent(Intent.ACTION_VOICE_COMMAND));
        countdown().findViewById(R.id.cancel).performClick();
        // The clock is moved well past the countdown to show that no call follows the cancel. Only
        // the suggestion list, flagged as contact dialing, is started.
        idle(5000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuggestionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("contact_dialing", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNameInNoContactIsNoMatch() throws Exception {
        mServer.hypothesis("Carl Moss");
        RecognitionActivity activity = start(new Intent(Intent.ACTION_VOICE_COMMAND));
        // A spoken name that matches no contact leaves the no-match text and launches nothing.
        awaitText(activity, R.string.no_match);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mapActionOpensMapsAfterGo() throws Exception {
        // The maps component has to be known to the package manager for the action to resolve to
        // it.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
        mServer.action(4, "pizza rome");
        RecognitionActivity activity = start(new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
        TimeoutDialog countdown = countdown();
        // The countdown title is the action's query text. Go then opens a view intent whose query
        // has its space turned into a plus sign.
        assertEquals("pizza rome", text(countdown, R.id.title));
        countdown.findViewById(R.id.go).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/?q=pizza+rome", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
    }

    @Test
    public void voiceDialingWithAnActionAndNoContactCountsDownToTheAction() throws Exception {
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
        mServer.action(4, "pizza rome");
        start(new Intent(Intent.ACTION_VOICE_COMMAND));
        // Even under a voice command with no contact in the result, the action still gets a
        // countdown titled with its query.
        assertEquals("pizza rome", text(countdown(), R.id.title));
    }

    @Test
    public void navigationNeedsGservicesSoItsOnlyResultIsNoMatch() throws Exception {
        // Only the navigation component is registered for this test.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.google.android.apps.maps",
                "com.google.android.maps.driveabout.app.NavigationActivity"));
        mServer.action(2, "home");
        RecognitionActivity activity = start(new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
        // Even with the navigation component present, this action ends on the no-match text and
        // launches nothing.
        awaitText(activity, R.string.no_match);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void locationOptInIsAskedBeforeTheFirstRecognition() throws Exception {
        mServer.hypothesis("weather");
        // Built without start(), so location use is left unset and the opt-in dialog appears
        // before recognition.
        RecognitionActivity activity = Robolectric.buildActivity(RecognitionActivity.class,
                new Intent(RecognizerIntent.ACTION_WEB_SEARCH)).setup().get();
        idle(100);
        AlertDialog optIn = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(optIn.isShowing());
        // The server has received nothing while the dialog is up, so recognition waits for the
        // user's answer.
        assertTrue(mServer.received().isEmpty());
        optIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Accepting stores 1 as the location setting, and recognition then goes on to the
        // suggestion list.
        assertEquals(1, UseLocationForServices.getUseLocationForServices(activity));
        assertEquals(SuggestionActivity.class.getName(),
                startedActivity(activity).getComponent().getClassName());
    }

    @Test
    public void errorThenTryAgainSearchesAgain() throws Exception {
        // This status makes the activity show the server-error text with a visible try-again
        // button.
        mServer.resultStatus(7);
        RecognitionActivity activity = start(new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
        awaitText(activity, R.string.server_error);
        View tryAgain = activity.findViewById(R.id.try_again);
        assertEquals(View.VISIBLE, tryAgain.getVisibility());
        // The server is rescripted before the click, so the retry gets a hypothesis and opens the
        // suggestion list.
        mServer.resultStatus(0).hypothesis("weather");
        tryAgain.performClick();
        assertEquals(SuggestionActivity.class.getName(),
                startedActivity(activity).getComponent().getClassName());
    }

    @Test
    public void helpSettingsAndCancelButtons() throws Exception {
        // 0 makes each new recording speak without end, which keeps the activity listening while
        // the buttons are pressed. It is set here because SpeechHost.start resets it to 1000.
        SpeechHost.sSpeechMs = 0;
        RecognitionActivity activity = start(new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
        View dialog = activity.findViewById(R.id.recognition_dialog);
        // The dialog becomes visible once listening is under way, so the buttons are pressed only
        // after it shows.
        await(() -> dialog.getVisibility() == View.VISIBLE);
        assertEquals("Voice Search",
                ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        activity.findViewById(R.id.help).performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings).performClick();
        assertEquals(VoiceSearchPreferences.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.cancel).performClick();
        // Cancel makes the client send a cancel line and then a client report, matched by their
        // exact log text. Each wait allows up to 20 s because the lines come from other threads.
        assertTrue(mServer.await("cancel request=2", 20000));
        assertTrue(mServer.await("client-report request=2 status=2", 20000));
    }
}

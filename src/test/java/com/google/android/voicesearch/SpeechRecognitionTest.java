/*
 * Runs whole recognitions against a local SpeechServer. The service reads the speaking microphone
 * set up by SpeechHost, finds where speech starts and ends, encodes the audio, sends it to the
 * server and reports back to a listener. Listener callbacks become short strings in mEvents.
 * outcome() returns the first results or error line and keeps the earlier lines in mSeen, so tests
 * can check both the answer and the callback order. The server's received() log shows how many
 * sessions and recognitions were made, and the encoding, rate and locale of each session. Both the
 * app's IRecognitionService binder and the platform GoogleRecognitionService are covered.
 */
package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.AttributionSource;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionResult;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.google.android.voicesearch.standin.SpeechServer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Recognitions end to end: microphone (a ShadowAudioRecord source that speaks, then falls silent),
 * endpointer, encoder, the speech server stand-in on loopback, results back to the client.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognitionTest {
    /**
     * A blocking queue lets outcome() wait for callbacks that arrive while recognition runs
     * elsewhere.
     */
    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<String>();
    /**
     * Never cleared, so within one test it holds the events from every earlier outcome() call.
     */
    private final List<String> mSeen = new ArrayList<String>();
    private Application mApp;
    private SpeechServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Every recognition gets these two hypotheses unless a test scripts the server otherwise.
        mServer = SpeechHost.start(mApp,
                new SpeechServer(0).hypothesis("pizza near me").hypothesis("pizza near mi"));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void gservices(String name, String value) {
        SpeechHost.gservices(mApp, name, value);
    }

    /** The next results or error event; the events before it go to mSeen. */
    private String outcome() throws InterruptedException {
        while (true) {
            // A null from poll means 20 s passed with no event. It is returned so that the assert
            // fails instead of the test hanging.
            String event = mEvents.poll(20, TimeUnit.SECONDS);
            if (event == null || event.startsWith("results") || event.startsWith("error")) {
                return event;
            }
            mSeen.add(event);
        }
    }

    private int count(String prefix) {
        int n = 0;
        // Counts logged server lines by prefix, such as create-session or recognize.
        for (String line : mServer.received()) {
            n += line.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    private static Intent apiIntent() {
        // Names a caller package, as an app using the recognizer API would.
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.example.caller");
    }

    private IRecognitionService bindRecognitionService() {
        RecognitionService service =
                Robolectric.buildService(RecognitionService.class).create().get();
        // onBind gets an empty intent here, and the tests rely on it still returning the
        // recognition binder.
        return IRecognitionService.Stub.asInterface(service.onBind(new Intent()));
    }

    private final IRecognitionListener mListener = new IRecognitionListener.Stub() {
        public void onReadyForSpeech(Bundle noiseParams) {
            mEvents.add("ready");
        }

        public void onBeginningOfSpeech() {
            mEvents.add("begin");
        }

        // RMS and buffer callbacks are ignored, so the event list holds only the speech
        // milestones.
        public void onRmsChanged(float rmsdB) {
        }

        public void onBufferReceived(byte[] buf) {
        }

        public void onEndOfSpeech() {
            mEvents.add("end");
        }

        public void onError(int error) {
            mEvents.add("error " + error);
        }

        public void onResults(List<RecognitionResult> results, long key) {
            List<String> texts = new ArrayList<String>();
            for (RecognitionResult result : results) {
                // Each result is recorded as type:text, for example 0:pizza near me.
                texts.add(result.mResultType + ":" + result.mText);
            }
            mEvents.add("results " + texts);
        }
    };

    @Test
    public void recognitionServiceDeliversHypothesesAndReusesTheSession() throws Exception {
        IRecognitionService service = bindRecognitionService();
        service.startListening(apiIntent(), mListener);
        assertEquals("results [0:pizza near me, 0:pizza near mi]", outcome());
        assertEquals(Arrays.asList("ready", "begin", "end"), mSeen);

        // A second listen on the same binder reuses the session, so the server logs one
        // create-session line and two recognize lines.
        service.startListening(apiIntent(), mListener);
        assertEquals("results [0:pizza near me, 0:pizza near mi]", outcome());
        // Waiting for this report line makes sure the client has reported before the lines are
        // counted.
        assertTrue(mServer.await("client-report request=3", 5000));
        assertEquals(1, count("create-session"));
        assertEquals(2, count("recognize"));
        // The first logged line is the session. It was opened with the ULAW setting that
        // SpeechHost stores for the UMTS network, logged as encoding=1, whereas LINEAR_16 in the
        // last test logs encoding=2.
        assertTrue(mServer.received().get(0).contains(" encoding=1 rate=8000 "));
    }

    @Test
    public void theDebugServerSettingWinsOverGservices() throws Exception {
        // A second server with its own hypothesis; getting debug back shows the request went to it
        // instead of mServer.
        SpeechServer debug = new SpeechServer(0).hypothesis("debug").start();
        try {
            // The server in the default preferences under KEY_SERVER takes precedence over
            // voice_search_url from Gservices.
            PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                    .putString(SsfePreference.KEY_SERVER, debug.getUrl()).commit();
            bindRecognitionService().startListening(apiIntent(), mListener);
            assertEquals("results [0:debug]", outcome());
        } finally {
            debug.stop();
        }
    }

    @Test
    public void theSessionCarriesTheChosenLanguageAndTheDebugLocaleBeforeIt() throws Exception {
        // The override language is carried into the first session's locale.
        gservices("voice_search_language_override", "fr-FR");
        IRecognitionService service = bindRecognitionService();
        service.startListening(new Intent(RecognizerIntent.ACTION_WEB_SEARCH), mListener);
        outcome();
        // Setting the debug locale after the first listen leads to a second session, and that
        // session carries en-US.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString(SsfePreference.KEY_LOCALE, "en-US").commit();
        service.startListening(new Intent(RecognizerIntent.ACTION_WEB_SEARCH), mListener);
        outcome();
        assertTrue(mServer.received().get(0).contains(" locale=fr-FR "));
        assertEquals(2, count("create-session"));
        assertTrue(mServer.received().toString().contains(" locale=en-US "));
    }

    @Test
    public void aRefusedSessionIsANetworkError() throws Exception {
        // An HTTP 503 refusal at session creation comes back as ERROR_NETWORK, and no results
        // arrive.
        mServer.refuseSessions(503);
        bindRecognitionService().startListening(apiIntent(), mListener);
        assertEquals("error " + SpeechRecognizer.ERROR_NETWORK, outcome());
    }

    @Test
    public void failedRecognitionsMapToErrors() throws Exception {
        IRecognitionService service = bindRecognitionService();
        // Each server status is tried in turn on the same service; 99, unlike the other statuses
        // in this table, ends as ERROR_CLIENT.
        int[][] statusToError = {{1, SpeechRecognizer.ERROR_NO_MATCH},
                {3, SpeechRecognizer.ERROR_NETWORK_TIMEOUT}, {7, SpeechRecognizer.ERROR_SERVER},
                {99, SpeechRecognizer.ERROR_CLIENT}};
        for (int[] pair : statusToError) {
            mServer.resultStatus(pair[0]);
            service.startListening(apiIntent(), mListener);
            // The status is the assert message, so a failure shows which pair broke.
            assertEquals("status " + pair[0], "error " + pair[1], outcome());
        }
    }

    @Test
    public void googleRecognitionServiceDeliversHypothesesAsResults() throws Exception {
        // Switches this test to LINEAR_16, which the session logs as encoding=2.
        gservices("voice_search_encoding_three_g", "LINEAR_16");
        GoogleRecognitionService service =
                Robolectric.buildService(GoogleRecognitionService.class).create().get();
        // Callback has no public constructor, so reflection builds one from the service, a
        // platform listener and an AttributionSource.
        Constructor<android.speech.RecognitionService.Callback> callback =
                android.speech.RecognitionService.Callback.class.getDeclaredConstructor(
                        android.speech.RecognitionService.class,
                        android.speech.IRecognitionListener.class, AttributionSource.class);
        callback.setAccessible(true);
        // onStartListening is called directly, without binding, and the callback forwards events
        // to the anonymous platform listener.
        service.onStartListening(apiIntent(), callback.newInstance(service,
                new android.speech.IRecognitionListener.Stub() {
                    public void onReadyForSpeech(Bundle params) {
                        mEvents.add("ready");
                    }

                    public void onBeginningOfSpeech() {
                    }

                    public void onRmsChanged(float rmsdB) {
                    }

                    public void onBufferReceived(byte[] buffer) {
                    }

                    public void onEndOfSpeech() {
                        mEvents.add("end");
                    }

                    public void onError(int error) {
                        mEvents.add("error " + error);
                    }

                    // Platform results arrive as a bundle of plain strings with no result type, so
                    // the expected text has no 0: prefixes.
                    public void onResults(Bundle results) {
                        mEvents.add("results " + results.getStringArrayList(
                                SpeechRecognizer.RESULTS_RECOGNITION));
                    }

                    public void onPartialResults(Bundle results) {
                    }

                    public void onSegmentResults(Bundle results) {
                    }

                    public void onEndOfSegmentedSession() {
                    }

                    public void onLanguageDetection(Bundle results) {
                    }

                    public void onEvent(int eventType, Bundle params) {
                    }
                }, new AttributionSource.Builder(mApp.getApplicationInfo().uid)
                        .setPackageName(mApp.getPackageName()).build()));
        assertEquals("results [pizza near me, pizza near mi]", outcome());
        // This listener's beginning-of-speech callback is empty, so only ready and end show up
        // before the results.
        assertEquals(Arrays.asList("ready", "end"), mSeen);
        assertTrue(mServer.received().get(0).contains(" encoding=2 rate=8000 "));
    }
}

package com.google.android.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.AttributionSource;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionResult;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;

import com.google.android.gsf.GoogleSettingsProvider;
import com.google.android.voicesearch.endpointer.Speech;
import com.google.android.voicesearch.standin.SpeechServer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Recognitions end to end: microphone (a ShadowAudioRecord source that speaks, then falls silent),
 * endpointer, encoder, the speech server stand-in on loopback, results back to the client.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognitionTest {
    private static final Uri GSERVICES = Uri.parse("content://com.google.android.gsf.gservices");

    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<String>();
    private final List<String> mSeen = new ArrayList<String>();
    private Application mApp;
    private SpeechServer mServer;
    /** Milliseconds of speech in each recording; 0 speaks without end. */
    private int mSpeechMs = 1000;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = new SpeechServer(0).hypothesis("pizza near me").hypothesis("pizza near mi")
                .start();
        setUpHost(mApp, mServer, () -> mSpeechMs);
    }

    /**
     * The host of a recognition: the settings and Gservices stand-ins, pointing the app at server
     * with ULAW audio on a UMTS network, and a microphone each recording of which speaks for
     * speechMs after 300 ms, then falls silent (0: speaks without end).
     */
    static void setUpHost(Application app, SpeechServer server, IntSupplier speechMs) {
        RecognitionActivityTest.installGoogleSettings(app);
        Robolectric.setupContentProvider(GoogleSettingsProvider.class,
                "com.google.android.gsf.gservices");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        gservices(app, "voice_search_url", server.getUrl());
        gservices(app, "voice_search_encoding_three_g", "ULAW");
        // One recording per AudioRecord; the provider is asked on every read.
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> recordings =
                new ConcurrentHashMap<AudioRecord, ShadowAudioRecord.AudioRecordSource>();
        ShadowAudioRecord.setSourceProvider(record -> recordings.computeIfAbsent(
                record, r -> new Recording(speechMs.getAsInt())));
    }

    private static class Recording implements ShadowAudioRecord.AudioRecordSource {
        private final boolean mEndless;
        private final byte[] mPcm;
        private int mPos;

        Recording(int speechMs) {
            mEndless = speechMs == 0;
            mPcm = Speech.pcm(16000, 300, mEndless ? 1000 : speechMs, 0);
        }

        @Override
        public int readInByteArray(byte[] b, int offset, int length, boolean blocking) {
            for (int i = 0; i < length; i++, mPos++) {
                if (mEndless && mPos == mPcm.length) {
                    mPos -= 32000; // the last second of the tone again
                }
                b[offset + i] = mPos < mPcm.length ? mPcm[mPos] : 0;
            }
            return length;
        }
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    static void gservices(Application app, String name, String value) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("value", value);
        app.getContentResolver().insert(GSERVICES, row);
    }

    /** The next results or error event; the events before it go to mSeen. */
    private String outcome() throws InterruptedException {
        while (true) {
            String event = mEvents.poll(20, TimeUnit.SECONDS);
            if (event == null || event.startsWith("results") || event.startsWith("error")) {
                return event;
            }
            mSeen.add(event);
        }
    }

    private int count(String prefix) {
        int n = 0;
        for (String line : mServer.received()) {
            n += line.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    private static Intent apiIntent() {
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.example.caller");
    }

    private IRecognitionService bindRecognitionService() {
        RecognitionService service =
                Robolectric.buildService(RecognitionService.class).create().get();
        return IRecognitionService.Stub.asInterface(service.onBind(new Intent()));
    }

    private final IRecognitionListener mListener = new IRecognitionListener.Stub() {
        public void onReadyForSpeech(Bundle noiseParams) {
            mEvents.add("ready");
        }

        public void onBeginningOfSpeech() {
            mEvents.add("begin");
        }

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

        service.startListening(apiIntent(), mListener);
        assertEquals("results [0:pizza near me, 0:pizza near mi]", outcome());
        assertTrue(mServer.await("client-report request=3", 5000));
        assertEquals(1, count("create-session"));
        assertEquals(2, count("recognize"));
        assertTrue(mServer.received().get(0).contains(" encoding=1 rate=8000 "));
    }

    @Test
    public void voiceSearchGetsWebResults() throws Exception {
        bindRecognitionService().startListening(
                new Intent(RecognizerIntent.ACTION_WEB_SEARCH), mListener);
        assertEquals("results [1:pizza near me, 1:pizza near mi]", outcome());
    }

    @Test
    public void cancelSendsTheCancelRequest() throws Exception {
        mSpeechMs = 0;
        IRecognitionService service = bindRecognitionService();
        service.startListening(apiIntent(), mListener);
        assertTrue(mServer.await("recognize", 10000));
        service.cancel();
        assertTrue(mServer.await("cancel request=2", 10000));
        assertTrue(mServer.await("client-report request=2 status=2", 10000));
    }

    @Test
    public void theDebugServerSettingWinsOverGservices() throws Exception {
        SpeechServer debug = new SpeechServer(0).hypothesis("debug").start();
        try {
            PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                    .putString(SsfePreference.KEY_SERVER, debug.getUrl()).commit();
            bindRecognitionService().startListening(apiIntent(), mListener);
            assertEquals("results [0:debug]", outcome());
        } finally {
            debug.stop();
        }
    }

    @Test
    public void aRefusedSessionIsANetworkError() throws Exception {
        mServer.refuseSessions(503);
        bindRecognitionService().startListening(apiIntent(), mListener);
        assertEquals("error " + SpeechRecognizer.ERROR_NETWORK, outcome());
    }

    @Test
    public void failedRecognitionsMapToErrors() throws Exception {
        IRecognitionService service = bindRecognitionService();
        int[][] statusToError = {{1, SpeechRecognizer.ERROR_NO_MATCH},
                {3, SpeechRecognizer.ERROR_NETWORK_TIMEOUT}, {7, SpeechRecognizer.ERROR_SERVER},
                {99, SpeechRecognizer.ERROR_CLIENT}};
        for (int[] pair : statusToError) {
            mServer.resultStatus(pair[0]);
            service.startListening(apiIntent(), mListener);
            assertEquals("status " + pair[0], "error " + pair[1], outcome());
        }
    }

    @Test
    public void googleRecognitionServiceDeliversHypothesesAsResults() throws Exception {
        gservices(mApp, "voice_search_encoding_three_g", "LINEAR_16");
        GoogleRecognitionService service =
                Robolectric.buildService(GoogleRecognitionService.class).create().get();
        Constructor<android.speech.RecognitionService.Callback> callback =
                android.speech.RecognitionService.Callback.class.getDeclaredConstructor(
                        android.speech.RecognitionService.class,
                        android.speech.IRecognitionListener.class, AttributionSource.class);
        callback.setAccessible(true);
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
        assertEquals(Arrays.asList("ready", "end"), mSeen);
        assertTrue(mServer.received().get(0).contains(" encoding=2 rate=8000 "));
    }
}

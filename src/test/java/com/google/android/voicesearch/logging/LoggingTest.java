package com.google.android.voicesearch.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.voicesearch.VoiceSearchApplication;
import com.google.android.voicesearch.masf.LiteRequest;
import com.google.android.voicesearch.masf.LogService;
import com.google.android.voicesearch.masf.MasfLite;
import com.google.android.voicesearch.standin.LoggingServer;
import com.google.protos.MobileappsExtensions.IdleScreenSearchInfo;
import com.google.protos.MobileappsExtensions.VoiceImeEventInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Event logging to the logging server stand-in, which the runs reach as their HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    /**
     * The tests send this action with the extras app_name and extra_event, plus flush, locale,
     * swipe, timestamp or ime where needed.
     */
    private static final String LOG_EVENT = "com.android.common.speech.LOG_EVENT";

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * One created service instance receives every start command. This makes the isStoppedBySelf
     * checks on mService.get() reflect all starts in a test.
     */
    private final ServiceController<LoggingService> mService =
            Robolectric.buildService(LoggingService.class).create();
    private LoggingServer mServer;
    private String mProxyHost;
    private String mProxyPort;
    private int mStartId;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the server take a free port, which useServer later reads through getPort.
        mServer = new LoggingServer(0).start();
        // The old values are saved before they are overwritten, so tearDown can put back or clear
        // these JVM-wide properties for later tests.
        mProxyHost = System.getProperty("http.proxyHost");
        mProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        useServer(true);
        // Any AsyncTask started by the code under test then runs inline on the calling thread, so
        // its work finishes within runStartedServices.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        restore("http.proxyHost", mProxyHost);
        restore("http.proxyPort", mProxyPort);
        mServer.stop();
    }

    @Test
    public void appEventReachesTheServerAsIdleScreenSearchInfo() throws Exception {
        startAndFlush();

        // single fails unless exactly one event arrived. Its bytes parse as IdleScreenSearchInfo
        // with the text "m".
        IdleScreenSearchInfo info = IdleScreenSearchInfo.parseFrom(single(mServer.events()));
        assertEquals(IdleScreenSearchInfo.ActionType.VOICE_SEARCH_START_BUTTON, info.getAction());
        assertEquals("m", info.getText());
        // The client field of the last request starts with the app name: "googlemobile," here and
        // "voiceime," for the voice IME broadcasts.
        assertTrue(last(mServer.received()).client.startsWith("googlemobile,"));
    }

    @Test
    public void voiceImeBroadcastReachesTheServerAfterFlush() throws Exception {
        // This event has no flush extra, and after its service start runs the server still has
        // nothing. So voiceime events wait for a later broadcast with flush true.
        mApp.sendBroadcast(new Intent(LOG_EVENT).putExtra("app_name", "voiceime")
                .putExtra("extra_event", 14).putExtra("locale", "en-US").putExtra("swipe", true));
        runStartedServices();
        assertTrue(mServer.events().isEmpty());

        // The flush broadcast carries extra_event -1. The single event that reaches the server is
        // the earlier one, START_INPUT_SWIPE, built from event 14 with swipe true.
        mApp.sendBroadcast(new Intent(LOG_EVENT).putExtra("app_name", "voiceime")
                .putExtra("extra_event", -1).putExtra("flush", true));
        runStartedServices();
        VoiceImeEventInfo info = VoiceImeEventInfo.parseFrom(single(mServer.events()));
        assertEquals(VoiceImeEventInfo.ActionType.START_INPUT_SWIPE, info.getAction());
        assertEquals("en-US", info.getInputLanguage());
        assertTrue(last(mServer.received()).client.startsWith("voiceime,"));
    }

    @Test
    public void textAcceptedAfterVoiceInputNamesTheApp() throws Exception {
        // Event 21 carries the package com.android.mms in "ime", and the event parsed back reports
        // SMS_APP as its app identity.
        mApp.sendBroadcast(new Intent(LOG_EVENT).putExtra("app_name", "voiceime")
                .putExtra("extra_event", 14).putExtra("locale", "en-US").putExtra("timestamp", 1L));
        mApp.sendBroadcast(new Intent(LOG_EVENT).putExtra("app_name", "voiceime")
                .putExtra("extra_event", 21).putExtra("timestamp", 2L)
                .putExtra("ime", "com.android.mms"));
        mApp.sendBroadcast(new Intent(LOG_EVENT).putExtra("app_name", "voiceime")
                .putExtra("extra_event", -1).putExtra("flush", true));
        runStartedServices();
        // last rather than single is used, since the flush may carry the earlier start event as
        // well.
        VoiceImeEventInfo info = VoiceImeEventInfo.parseFrom(last(mServer.events()));
        assertEquals(VoiceImeEventInfo.ActionType.IME_TEXT_ACCEPTED, info.getAction());
        assertEquals(VoiceImeEventInfo.AppIdentityType.SMS_APP, info.getAppIdentityType());
    }

    @Test
    public void searchEventBroadcastIsFlushedAfterTenSeconds() throws Exception {
        // A googlemobile event without flush is sent by a delayed flush. Nothing has arrived after
        // 9 seconds of main-looper time, and the event is there after 1 more, so the delay is over
        // 9 and at most 10 seconds.
        mApp.sendBroadcast(new Intent(LOG_EVENT).putExtra("app_name", "googlemobile")
                .putExtra("extra_event", 1));
        runStartedServices();
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertTrue(mServer.events().isEmpty());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(IdleScreenSearchInfo.ActionType.VOICE_SEARCH_N_BEST_REVEAL,
                IdleScreenSearchInfo.parseFrom(single(mServer.events())).getAction());
    }

    @Test
    public void oldLoggerStartAndFlushReachTheServer() throws Exception {
        // This logger's send isn't driven by runStartedServices, so the test polls the server for
        // up to 10 seconds instead.
        com.google.android.voicesearch.VoiceSearchLogger logger =
                com.google.android.voicesearch.VoiceSearchLogger.getLogger(mApp);
        logger.start(new Intent(Intent.ACTION_MAIN));
        logger.flush();

        // contains compares whole arrays, so this exact payload must arrive as one event.
        byte[] expected = {0x10, 0x46, 0x1a, 0x01, 0x6d};
        long deadline = System.currentTimeMillis() + 10000;
        while (!contains(mServer.events(), expected) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(contains(mServer.events(), expected));
    }

    @Test
    public void serverCookieIsKeptAndSentBack() throws Exception {
        VoiceSearchLogger logger = startAndFlush();
        // The first send got exactly one cookie from the server, and the app stored it under
        // "cookie" in the MASFLite preferences.
        long cookie = single(mServer.cookies());
        assertEquals(cookie, mApp.getSharedPreferences("MASFLite", Context.MODE_PRIVATE)
                .getLong("cookie", 0));

        // After retry and another flush, no second cookie is issued, and the last request is a
        // log-event request carrying the stored cookie.
        logger.retry();
        logger.flush();
        runStartedServices();
        assertEquals(1, mServer.cookies().size());
        LoggingServer.Request sent = last(mServer.received());
        assertEquals(LoggingServer.SERVICE_LOG_EVENT, sent.service);
        assertEquals(cookie, sent.cookie);
    }

    @Test
    public void failedSendIsRequeuedForTheNextFlush() throws Exception {
        // The dead port makes the first send fail, and the service must not stop itself while the
        // event is still unsent.
        useServer(false);
        VoiceSearchLogger logger = startAndFlush();
        assertFalse(shadowOf(mService.get()).isStoppedBySelf());

        // With the server back, the next flush delivers the held start event exactly once, and
        // only then does the service stop itself.
        useServer(true);
        logger.flush();
        runStartedServices();
        assertEquals(IdleScreenSearchInfo.ActionType.VOICE_SEARCH_START_BUTTON,
                IdleScreenSearchInfo.parseFrom(single(mServer.events())).getAction());
        assertTrue(shadowOf(mService.get()).isStoppedBySelf());
    }

    @Test
    public void masfLiteAsksForTheCookieAgainAfterAFailedBatch() throws Exception {
        // Drives MasfLite directly on its own thread. waitForResponse blocks until each request is
        // answered, and the daemon flag keeps that thread from holding the JVM open.
        MasfLite masf = new MasfLite(mApp, "http://www.google.com/m/appreq", "test");
        masf.setDaemon(true);
        masf.start();
        LogService logService = new LogService(masf);
        useServer(false);
        LiteRequest failed = logService.logEvent(new byte[] {1});
        masf.flushRequests();
        failed.waitForResponse();
        // The failed batch hands back its IOException as the response object instead of throwing
        // it.
        assertTrue(failed.getResponse() instanceof IOException);

        useServer(true);
        LiteRequest sent = logService.logEvent(new byte[] {2});
        masf.flushRequests();
        sent.waitForResponse();
        // Exactly one cookie was issued across both batches. The poll allows MasfLite to store it
        // after the response has been delivered.
        long cookie = single(mServer.cookies());
        long deadline = System.currentTimeMillis() + 10000;
        while (masf.getCookie() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(cookie, masf.getCookie());
    }

    /** Logs the app's start from the main screen through the container's logger, and flushes. */
    private VoiceSearchLogger startAndFlush() {
        VoiceSearchLogger logger = VoiceSearchApplication.getContainer(mApp).getVoiceSearchLogger();
        logger.start(new Intent(Intent.ACTION_MAIN));
        logger.flush();
        runStartedServices();
        return logger;
    }

    /** Runs each service start the app asked for, then the send's completion. */
    private void runStartedServices() {
        // The first idle delivers pending broadcasts, which queue service starts. The loop hands
        // each start to the single controller, and the second idle runs what those commands posted
        // to the main looper.
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            // Each call gets a fresh, rising start id, which matters if the service stops with
            // stopSelf(startId): that only stops on the latest id.
            mService.withIntent(intent).startCommand(0, ++mStartId);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The stand-in, or port 9 where nothing answers. */
    private void useServer(boolean server) {
        System.setProperty("http.proxyPort", String.valueOf(server ? mServer.getPort() : 9));
    }

    private static void restore(String key, String value) {
        // A null saved value means the property was unset. System.setProperty rejects null, so the
        // property is cleared instead.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /**
     * Asserts exactly one element before returning it, so both duplicates and misses fail here.
     */
    private static <T> T single(List<T> list) {
        assertEquals(1, list.size());
        return list.get(0);
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list rather than returning null.
        return list.get(list.size() - 1);
    }

    private static boolean contains(List<byte[]> events, byte[] expected) {
        for (byte[] event : events) {
            if (Arrays.equals(expected, event)) {
                return true;
            }
        }
        return false;
    }
}

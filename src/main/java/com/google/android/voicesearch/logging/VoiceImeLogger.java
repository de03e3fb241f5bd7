/*
 * Records voice IME user actions as protobuf events and queues them for a batched upload. The
 * process-wide instance from getLogger owns a MasfLite worker thread, started in the constructor,
 * and a LogService that wraps it. Each public event method builds a VOICE_IME_EVENT_INFO message,
 * puts an event code in field 1 plus its own extra fields, and passes it to logProtoBuf, which
 * stamps the time, serializes the message and hands it to LogService. Nothing goes over the
 * network until flush wakes the worker. start records a timestamp that IMETextAccepted consumes at
 * most once.
 */
package com.google.android.voicesearch.logging;

import android.content.Context;
import android.util.Log;

import com.google.android.voicesearch.masf.LogService;
import com.google.android.voicesearch.masf.MasfLite;
import com.google.android.voicesearch.protobuf.ProtoBuf;

import java.io.IOException;

/**
 * Class for logging voice IME actions.
 */
public class VoiceImeLogger {
    private static final String TAG = VoiceImeLogger.class.getSimpleName();

    private static VoiceImeLogger sVoiceInputLogger;
    /**
     * Synchronized, so concurrent first calls still create a single instance. Only the Context
     * from the first call is kept, and every later Context argument is ignored.
     */
    public static synchronized VoiceImeLogger getLogger(Context context) {
        if (sVoiceInputLogger == null) {
            sVoiceInputLogger = new VoiceImeLogger(context);
        }
        return sVoiceInputLogger;
    }

    private final MasfLite mMasfLite;
    private final LogService mLogService;

    public VoiceImeLogger(Context context) {
        // This client string goes into the header request that MasfLite puts in front of every
        // batch it sends.
        String masfClientString = Utils.getMasfClientString(context, "voiceime");
        Log.d(TAG, "masf client string = " + masfClientString);

        mMasfLite = new MasfLite(context, "http://www.google.com/m/appreq/vs",
                masfClientString);
        // The worker thread starts here so that a later flush has a waiting loop to wake. Each
        // constructed instance starts its own thread.
        mMasfLite.start();
        // LogService registers itself as a runnable on mMasfLite, so it prunes answered requests
        // after every successful exchange.
        mLogService = new LogService(mMasfLite);
    }

    // field 1 holds the event id
    private void logAction(int what) {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, what);
        logProtoBuf(pb);
    }

    private ProtoBuf createProtoBuf() {
        return new ProtoBuf(VoiceimeMessageTypes.VOICE_IME_EVENT_INFO);
    }

    // field 10 holds the event time in milliseconds
    private void logProtoBuf(ProtoBuf pb) {
        // The stamp is the time of logging, not a time passed in by the caller. The startTimeMs
        // given to start is used only by the IMETextAccepted comparison.
        pb.setLong(10, System.currentTimeMillis());
        try {
            // If serialization or submission throws IOException, the event is dropped after the
            // error is logged.
            mLogService.logEvent(pb.toByteArray());
        } catch (IOException e) {
            Log.e(TAG, "exception when logging event", e);
        }
    }

    public boolean flush(Runnable runnable) {
        // The runnable stays registered and runs after every later successful exchange, not only
        // after this flush. A runnable that is already in the list is not added twice.
        mMasfLite.addRunnable(runnable);
        // Returns false when nothing is queued, and then no exchange is started. A pending cookie
        // request sitting in the queue also counts as something to send.
        boolean notEmpty = mMasfLite.flushRequests();
        return notEmpty;
    }

    // field 2 holds the dialog type: 1 keyboard warning, 2 settings warning
    public void keyboardWarningDialogShown() {
        // The event codes for both warning dialogs are 1 shown, 2 ok, 3 cancel and 4 dismissed.
        // The methods below differ only in these codes and in the dialog type in field 2.
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 1);
        pb.setInt(2, 1);
        logProtoBuf(pb);
    }

    public void keyboardWarningDialogDismissed() {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 4);
        pb.setInt(2, 1);
        logProtoBuf(pb);
    }

    public void keyboardWarningDialogOk() {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 2);
        pb.setInt(2, 1);
        logProtoBuf(pb);
    }

    public void keyboardWarningDialogCancel() {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 3);
        pb.setInt(2, 1);
        logProtoBuf(pb);
    }

    public void settingsWarningDialogShown() {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 1);
        pb.setInt(2, 2);
        logProtoBuf(pb);
    }

    public void settingsWarningDialogDismissed() {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 4);
        pb.setInt(2, 2);
        logProtoBuf(pb);
    }

    public void settingsWarningDialogOk() {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 2);
        pb.setInt(2, 2);
        logProtoBuf(pb);
    }

    public void settingsWarningDialogCancel() {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 3);
        pb.setInt(2, 2);
        logProtoBuf(pb);
    }

    public void swipeHintDisplayed() {
        // Events that need no extra fields go through logAction: 5 swipe hint, 6 punctuation hint,
        // 7 to 9 cancel while listening, working or in error, 15 input ended, and 18 and 19 for
        // the setting being enabled or disabled.
        logAction(5);
    }

    public void cancelDuringListening() {
        logAction(7);
    }

    public void cancelDuringWorking() {
        logAction(8);
    }

    public void cancelDuringError() {
        logAction(9);
    }

    public void punctuationHintDisplayed() {
        logAction(6);
    }

    public void error(int reason) {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 10);
        // Event code 10. The reason is copied into field 3 unchecked.
        pb.setInt(3, reason);
        logProtoBuf(pb);
    }

    public void start(String language, int enabledFeatures, long startTimeMs) {
        // The timestamp is recorded before the event is logged, which arms the single
        // IMETextAccepted report that may follow.
        setLastVoiceInputTimestamp(startTimeMs);
        ProtoBuf pb = createProtoBuf();
        int logType;
        // The feature flags map 1 to 12, 2 to 11 and 3 to 21, and any other value falls back to
        // 12. For example, enabledFeatures 3 is logged as code 21.
        switch (enabledFeatures) {
            case 1:
                logType = 12;
                break;
            case 2:
                logType = 11;
                break;
            case 3:
                logType = 21;
                break;
            default:
                logType = 12;
                break;
        }
        pb.setInt(1, logType);
        pb.setString(11, language);
        logProtoBuf(pb);
    }

    public void voiceInputDelivered(int textLength) {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 13);
        // Event code 13, with the delivered text length in field 8.
        pb.setInt(8, textLength);
        logProtoBuf(pb);
    }

    // the command type (field 5) is only set for known commands
    public void textModified(int resultLength, int commandType) {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 14);
        pb.setInt(8, resultLength);

        // The command types are remapped 1 to 5, 2 to 4, 3 to 2 and 4 to 3. For example,
        // commandType 3 writes 2 into field 5.
        switch (commandType) {
            case 1:
                pb.setInt(5, 5);
                break;
            case 2:
                pb.setInt(5, 4);
                break;
            case 3:
                pb.setInt(5, 2);
                break;
            case 4:
                pb.setInt(5, 3);
                break;
            default:
                break;
        }
        logProtoBuf(pb);
    }

    public void nBestChoose(int rank) {
        ProtoBuf pb = createProtoBuf();
        pb.setInt(1, 17);
        // Event code 17, with the chosen rank in field 9, unchanged.
        pb.setInt(9, rank);
        logProtoBuf(pb);
    }

    public void inputEnded() {
        logAction(15);
    }

    /**
     * Static, so the value is shared by every instance in the process. A value of -1 means no
     * voice input is pending.
     */
    private static long sLastVoiceInputTimestamp = -1;
    public void setLastVoiceInputTimestamp(long timestamp) {
        sLastVoiceInputTimestamp = timestamp;
    }
    private boolean isValidTimestamp(long timestamp) {
        return timestamp >= 0;
    }

    public void IMETextAccepted(long timestampMs, String packageName) {
        // Logs only when a start has been recorded and the text was accepted strictly later. For
        // example, after start at 1000, an acceptance at 1500 logs and resets to -1, so a second
        // one at 1600 is ignored. An acceptance at 1000 logs nothing and leaves the timestamp
        // armed. Once both checks pass, packageName must be non-null or equals throws.
        if (isValidTimestamp(sLastVoiceInputTimestamp)) {
            if (timestampMs > sLastVoiceInputTimestamp) {
                // 1 for Gmail, 2 for MMS, 0 for anything else
                int textAcceptedApplicationIdentity = 0;
                // Matches the exact package or a dotted subpackage. "com.google.android.gm.foo"
                // gives 1, while "com.google.android.gmx" gives 0.
                if (packageName.equals("com.google.android.gm")
                        || packageName.startsWith("com.google.android.gm.")) {
                    textAcceptedApplicationIdentity = 1;
                } else if (packageName.equals("com.android.mms")
                        || packageName.startsWith("com.android.mms.")) {
                    textAcceptedApplicationIdentity = 2;
                }

                ProtoBuf pb = createProtoBuf();
                pb.setInt(1, 20);
                pb.setInt(12, textAcceptedApplicationIdentity);
                logProtoBuf(pb);
                // Disarming here makes each start produce at most one text-accepted event.
                setLastVoiceInputTimestamp(-1);
            }
        }
    }

    public void voiceInputSettingEnabled() {
        logAction(18);
    }

    public void voiceInputSettingDisabled() {
        logAction(19);
    }

}

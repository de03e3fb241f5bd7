/*
 * Collects usage log events that arrive as intents, turns each into a LiteRequest, and batches
 * them in two in-memory queues: one for the voice IME, and one shared by the voice search and
 * local voice search senders. onStartCommand routes each intent by its "app_name" extra to one of
 * three handlers. Each handler reads "extra_event" and either appends a request or flushes a
 * queue. A flush hands the queue's contents to a MasfSenderAsyncTask with that queue's client
 * string, and its CompleteListener puts back unsent requests and stops the service once both
 * queues are empty. Voice search events also arm a ten second timer that flushes their queue if no
 * further event arrives.
 */
package com.google.android.voicesearch.logging;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.google.android.voicesearch.VoiceSearchApplication;
import com.google.android.voicesearch.masf.LiteRequest;
import com.google.android.voicesearch.masf.MasfSenderAsyncTask;
import com.google.android.voicesearch.util.CookieStore;
import com.google.protos.MobileappsExtensions;

import java.util.ArrayList;

public class LoggingService extends Service {

    private static final boolean DBG = false;
    private static final String TAG = "LoggingService";

    /**
     * Pending voice search requests, filled by both the voice search and local voice search
     * handlers, emptied by either flush path and refilled with unsent requests by
     * CompleteListener.
     */
    private ArrayList<LiteRequest> mVoiceSearchRequests = new ArrayList<LiteRequest>();
    private ArrayList<LiteRequest> mVoiceImeRequests = new ArrayList<LiteRequest>();
    /**
     * Both client strings are built once in onCreate and sent with every batch from their queue.
     */
    private String mVoiceImeClientString = null;
    private String mVoiceSearchClientString = null;

    private static final int MSG_AUTO_FLUSH_VOICE_SEARCH = 1;

    // Keep track of whether the query has already been modified (in the current dialog)
    private boolean mVoiceSearchQueryModified = false;

    // Keep track of the recognition timestamp in order to match an IME action with the current
    // voice recognition event.
    private long mLastVoiceInputTimestamp = -1;

    /**
     * Also the default used when an intent has no "extra_event", so a bare intent is treated as a
     * flush request and still needs the "flush" extra set to true to send anything.
     */
    public static final int FLUSH_EVENTS = -1;

    /**
     * Created without a Looper argument, so it delivers on the thread that constructs the service,
     * the main thread; the timed flush calls the three-argument flush directly and so skips the
     * "flush" extra check.
     */
    private final Handler mAutoFlushHandler = new Handler() {
          @Override
          public void handleMessage(Message message) {
            if (message.what == MSG_AUTO_FLUSH_VOICE_SEARCH) {
              flush(mVoiceSearchRequests, mVoiceSearchClientString,
                  new CompleteListener(mVoiceSearchRequests));
            }
          }
    };

    private static final long AUTO_FLUSH_TIMEOUT_MILLIS = 10 * 1000L;

    private static final String SERVICE_URL_LOG_EVENT = "g:log:ev";
    private static final boolean DEBUG_LOGGING = false;

    private static final String EXTRA_BEFORE_N_BEST_CHOOSE = "before";
    private static final String EXTRA_AFTER_N_BEST_CHOOSE = "after";
    private static final String EXTRA_TEXT_REPLACED_LENGTH = "rlength";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mVoiceImeClientString = Utils.getMasfClientString(getApplicationContext(), "voiceime");
        mVoiceSearchClientString = Utils.getMasfClientString(getApplicationContext(), "googlemobile");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing app name defaults to voice search, e.g. an intent carrying only
        // "extra_event"=4 is logged as a voice search result click.
        String appName = intent.getStringExtra("app_name");
        if (appName == null) {
            appName = "googlemobile";
        }

        if ("voiceime".equals(appName)) {
            handleVoiceImeEvent(intent, startId);
        } else if ("googlemobile".equals(appName)) {
            handleVoiceSearchEvent(intent, startId);
        } else if ("voice_search_native_app".equals(appName)) {
            handleLocalVoiceSearchEvent(intent, startId);
        } else {
            Log.w(TAG, "unknown app name provided for logging event");
        }
        // Not sticky, so after the process is killed the system does not restart the service with
        // a null intent; onStartCommand reads extras from the intent without a null check.
        return START_NOT_STICKY;
    }

    private void handleLocalVoiceSearchEvent(Intent intent, int startId) {
        // Unlike handleVoiceSearchEvent, this path never arms the auto flush timer, so its
        // requests wait for an explicit flush or for the timer of a later voice search event on
        // the shared queue.
        int event = intent.getIntExtra("extra_event", FLUSH_EVENTS);
        switch (event) {
            case FLUSH_EVENTS:
                flush(mVoiceSearchRequests,
                        mVoiceSearchClientString,
                        new CompleteListener(mVoiceSearchRequests),
                        intent);
                break;
            case 0:
                // Pre-built protobuf payload
                byte[] payload = intent.getByteArrayExtra("extra_protobuf_bytes");
                LiteRequest request = LiteRequest.createPlainRequest(SERVICE_URL_LOG_EVENT)
                        .setPayload(payload);
                mVoiceSearchRequests.add(request);
                break;
            default:
                Log.e(TAG, "Unexpected event received:" + event);
        }
    }

    private void handleVoiceSearchEvent(Intent intent, int startId) {
        int event = intent.getIntExtra("extra_event", FLUSH_EVENTS);

        // Each call first cancels any pending timer, and every event except a flush then re-arms
        // it, so the queue is sent ten seconds after the last event; e.g. events at 0 s and 6 s
        // leave one timer due at 16 s. Unknown codes and events dropped below for a missing extra
        // also re-arm it.
        mAutoFlushHandler.removeMessages(MSG_AUTO_FLUSH_VOICE_SEARCH);

        if (event != FLUSH_EVENTS){
          // Re-queue auto flush
          mAutoFlushHandler.sendEmptyMessageDelayed(MSG_AUTO_FLUSH_VOICE_SEARCH,
              AUTO_FLUSH_TIMEOUT_MILLIS);
        }

        switch(event) {
            case 0:
                mVoiceSearchRequests.add(LiteRequest.createPlainRequest(SERVICE_URL_LOG_EVENT)
                        .setPayload(VoiceSearchLogger.getRetry().build().toByteArray()));
                break;
            case 1:
                mVoiceSearchRequests.add(createRequest(VoiceSearchLogger.getNBestReveal()));
                break;
            case 2:
                // -1 marks a missing index; the event is dropped, though the timer has already
                // been re-armed.
                int index = intent.getIntExtra("index", -1);
                if (index == -1) {
                    Log.w(TAG, "requested to log N_BEST_CHOOSE event with no index");
                    return;
                }
                mVoiceSearchRequests.add(createRequest(VoiceSearchLogger.getNBestChoose(index)));
                break;
            case 3:
                MobileappsExtensions.IdleScreenSearchInfo.Builder builder = null;
                String value = intent.getStringExtra("value");
                // A null or empty value logs a cleared query every time, while a non-empty value
                // logs a correction only once until the flush case below resets the flag; the
                // timed auto flush does not reset it.
                if (value == null || value.length() == 0) {
                    builder = VoiceSearchLogger.getQueryCleared();
                } else if (!mVoiceSearchQueryModified) {
                    // Make sure to log a query modification just once per dialog (which
                    // corresponds to a single flush)
                    builder = VoiceSearchLogger.getQueryCorrection();
                    mVoiceSearchQueryModified = true;
                }
                if (builder != null) {
                    mVoiceSearchRequests.add(createRequest(builder));
                }
                break;
            case 4:
                mVoiceSearchRequests.add(createRequest(VoiceSearchLogger.getResultClicked()));
                break;
            case FLUSH_EVENTS:
                // Reset before sending so the next dialog can log one correction again; this
                // happens even when the "flush" extra is absent and nothing is sent.
                mVoiceSearchQueryModified = false;
                flush(mVoiceSearchRequests,
                        mVoiceSearchClientString,
                        new CompleteListener(mVoiceSearchRequests),
                        intent);
                break;
            default:
                Log.d(TAG, "Unknown event received: " + event);
        }

    }

    private void handleVoiceImeEvent(Intent intent, int startId) {
        // The IME queue has no timer, so it is sent only on an explicit flush. Codes 0 to 12 each
        // queue a fixed event with no extras, while codes 13 to 17 and 21 read extras and may drop
        // the event if one is missing.
        int event = intent.getIntExtra("extra_event", -1);
        switch (event) {
            case 0:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.keyboardWarningDialogShown()));
                break;
            case 1:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.keyboardWarningDialogDismissed()));
                break;
            case 2:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.keyboardWarningDialogOk()));
                break;
            case 3:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.keyboardWarningDialogCancel()));
                break;
            case 4:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.settingsWarningDialogShown()));
                break;
            case 5:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.settingsWarningDialogDismissed()));
                break;
            case 6:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.settingsWarningDialogOk()));
                break;
            case 7:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.settingsWarningDialogCancel()));
                break;
            case 8:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.swipeHintDisplayed()));
                break;
            case 9:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.punctuationHintDisplayed()));
                break;
            case 10:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.cancelDuringListening()));
                break;
            case 11:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.cancelDuringWorking()));
                break;
            case 12:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.cancelDuringError()));
                break;
            case 14:
                String locale = intent.getStringExtra("locale");
                int method = intent.getIntExtra("method", -1);
                // Worked example: no "method" extra and "swipe"=true gives 2; neither extra gives
                // 1.
                if (method == -1) {
                    // 2 = swipe, 1 = mic button
                    method = intent.getBooleanExtra("swipe", false)
                            ? 2 : 1;
                }
                // Stored so a later code 21 event can be matched to this recognition; a missing
                // timestamp stores -1, which blocks that match.
                mLastVoiceInputTimestamp = intent.getLongExtra("timestamp", -1);
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.start(locale, method)));
                break;
            case 13:
                int code = intent.getIntExtra("code", -1);
                // -1 marks a missing code, so nothing is queued.
                if (code == -1) {
                    Log.w(TAG, "requested to log ERROR event with no error code");
                    return;
                }
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.error(code)));
                break;
            case 16:
                int index = intent.getIntExtra("index", -1);
                if (index == -1) {
                    Log.w(TAG, "requested to log n-best choose with no error code");
                    return;
                }
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.nBestChoose(index)));
                break;
            case 15:
                int length = intent.getIntExtra("length", -1);
                if (length == -1) {
                    Log.w(TAG, "requested to log VOICE_INPUT_DELIVERED event with no length");
                    return;
                }
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.voiceInputDelivered(length)));
                break;
            case 17:
                int modLength = intent.getIntExtra("length", -1);
                int type = intent.getIntExtra("type", -1);
                // Only the type is required; length, replaced length and index fall back to -1 and
                // the before and after strings may be null, all passed to textModified as they
                // are.
                if (type == -1) {
                    Log.w(TAG, "requested to log TEXT_MODIFIED event with no modification type");
                    return;
                }
                int replaceLength = intent.getIntExtra(EXTRA_TEXT_REPLACED_LENGTH, -1);
                int modIndex = intent.getIntExtra("index", -1);
                String before = intent.getStringExtra(EXTRA_BEFORE_N_BEST_CHOOSE);
                String after = intent.getStringExtra(EXTRA_AFTER_N_BEST_CHOOSE);
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.textModified(
                                modLength,
                                type,
                                replaceLength,
                                modIndex,
                                before,
                                after)));
                break;
            case 18:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.inputEnded()));
                break;
            case 19:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.voiceInputSettingEnabled()));
                break;
            case 20:
                mVoiceImeRequests.add(
                        createRequest(VoiceImeLogEventBuilder.voiceInputSettingDisabled()));
                break;
            case 21:
                long timestamp = intent.getLongExtra("timestamp", -1);
                String ime = intent.getStringExtra("ime");
                // Worked example: after a start stamped 1000, an acceptance at 1500 is queued and
                // the stored value reset to -1, so a second acceptance at 1600 is ignored, as is
                // one at 900 that predates the start.
                if (mLastVoiceInputTimestamp > -1
                        && timestamp > mLastVoiceInputTimestamp) {
                    mVoiceImeRequests.add(createRequest(VoiceImeLogEventBuilder.imeTextAccepted(ime)));
                    mLastVoiceInputTimestamp = -1;
                }
                break;
            case FLUSH_EVENTS:
                flush(mVoiceImeRequests,
                        mVoiceImeClientString,
                        new CompleteListener(mVoiceImeRequests),
                        intent);
                break;
            default:
                break;
        }
    }

    private void flush(
            final ArrayList<LiteRequest> logQueue,
            final String clientString,
            MasfSenderAsyncTask.OnCompletionListener listener,
            Intent intent) {
        // An explicit flush needs "flush"=true in addition to the flush event code; otherwise only
        // a warning is logged and the queue is left intact.
        boolean isFlush = intent.getBooleanExtra("flush", false);
        if (isFlush) {
            flush(logQueue, clientString, listener);
        } else {
            Log.w(TAG,
                  "received logging broadcast with no event specified for:" + clientString);
        }
    }

    private void flush(final ArrayList<LiteRequest> logQueue,
            final String clientString,
            MasfSenderAsyncTask.OnCompletionListener listener) {
        CookieStore cookieStore = ((VoiceSearchApplication) getApplication())
                .getContainer().getCookieStore();
        // Send all messages that are currently in the queue
        ArrayList<LiteRequest> requestCopy = new ArrayList<LiteRequest>(logQueue);
        logQueue.clear();
        new MasfSenderAsyncTask(clientString,
                cookieStore, listener)
                .execute(requestCopy.toArray(new LiteRequest[requestCopy.size()]));
    }

    private void stopServiceIfNeeded() {
        // Called only from CompleteListener after a send; stopping ends this instance, so a later
        // intent creates a new one with fresh empty queues and newly built client strings.
        if (mVoiceImeRequests.size() == 0 && mVoiceSearchRequests.size() == 0) {
            // Nothing is left to send, so drop any pending auto flush message
            mAutoFlushHandler.removeMessages(MSG_AUTO_FLUSH_VOICE_SEARCH);
            stopSelf();
        }
    }

    /**
     * Both overloads build and serialize the message and target the same log event service URL;
     * they differ only in the builder type they accept.
     */
    private static LiteRequest createRequest(final MobileappsExtensions.IdleScreenSearchInfo.Builder searchInfo) {
        return LiteRequest.createPlainRequest(SERVICE_URL_LOG_EVENT)
                .setPayload(searchInfo.build().toByteArray());
    }

    private static LiteRequest createRequest(final MobileappsExtensions.VoiceImeEventInfo.Builder voiceImeEventInfo) {
        return LiteRequest.createPlainRequest(SERVICE_URL_LOG_EVENT)
                .setPayload(voiceImeEventInfo.build().toByteArray());

    }

    /**
     * Holds the live queue that was flushed, not a copy, so unsent requests return to it and go
     * out with the next flush of that queue.
     */
    private class CompleteListener implements MasfSenderAsyncTask.OnCompletionListener {

        ArrayList<LiteRequest> mRequests;

        public CompleteListener(ArrayList<LiteRequest> requests) {
            mRequests = requests;
        }

        @Override
        public void onSendCompleted(ArrayList<LiteRequest> unsentRequests) {
            // re-queue any requests that were not sent
            if (unsentRequests != null && mRequests != null) {
                // A null result counts as nothing to re-queue; the stop check runs either way.
                mRequests.addAll(unsentRequests);
            }
            stopServiceIfNeeded();
        }

    }

}

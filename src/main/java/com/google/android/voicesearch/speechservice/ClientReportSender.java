/*
 * Keeps recent speech request messages in memory; sendReports merges them with reports saved
 * earlier, clears both stores and hands the batch to a SendReportTask. The task posts the batch,
 * led by a create-session request. If posting fails, onPostExecute writes the batch back to
 * SharedPreferences, so the next sendReports retries it. Saved reports are stored as URL-safe
 * Base64 strings under indexed keys, and addFailedReports keeps only the newest
 * MAX_PERSISTED_REPORTS of them. The pending list and the preference file are the shared state
 * that both paths read and rewrite.
 */
package com.google.android.voicesearch.speechservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.android.voicesearch.SharedPreferencesCompat;
import com.google.android.voicesearch.util.AccountHelper;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protos.speech.service.SpeechService;
import com.google.protos.wireless.voicesearch.VoiceSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects client reports, persists the ones that failed to upload and sends them to the server.
 */
public class ClientReportSender {

    private static final boolean DBG = false;
    private static final String TAG = "ClientReportSender";

    /** Max number of reports that are kept in memory */
    public static final int MAX_REPORTS_COUNT = 10;
    /** Max number of reports that are persisted in preferences */
    public static final int MAX_PERSISTED_REPORTS = 10;

    public static final String PERSISTENT_PREF_NAME = "persisted_client_reports";
    /**
     * Each saved report sits under this prefix plus a slot index from 0 to MAX_PERSISTED_REPORTS -
     * 1.
     */
    public static final String PREF_KEY_PERSISTED_REPORTS = "key_persisted_client_reports_market_one";

    /**
     * Executor of SendReportTask.
     */
    public interface TaskExecutor {
        /**
         * Called to execute of SendReportTask.
         *
         * @param task the task that needs to be executed.
         */
        void execute(SendReportTask task);
    }

    private final Context mContext;
    private final AccountHelper mAccountHelper;
    private final ProtoBufHttpPoster mProtoBufPoster;

    /**
     * addReport caps this list at MAX_REPORTS_COUNT entries; sendReports empties it.
     */
    private ArrayList<SpeechService.RequestMessage> mPendingReports;
    private final TaskExecutor mTaskExecutor;
    /** Preferences where Persisted Reports are stored to be sent later */
    private SharedPreferences mPrefs;
    /** To convert Strings into Protos */
    private ExtensionRegistryLite mExtensionRegistry;

    /**
     * The default executor calls AsyncTask.execute, so doInBackground runs off the calling thread
     * and onPostExecute runs on the main thread.
     */
    public ClientReportSender(Context context, AccountHelper accountHelper,
            ProtoBufHttpPoster protoBufPoster) {
        this(context, accountHelper, protoBufPoster,
                new TaskExecutor() {
            @Override
            public void execute(SendReportTask task) {
                task.execute();
            }
        });
    }

    /**
     * Both extension sets are registered so that getPersistedReports can parse extension fields
     * back out of the saved bytes.
     */
    public ClientReportSender(Context context, AccountHelper accountHelper,
            ProtoBufHttpPoster protoBufPoster, TaskExecutor taskExecutor) {
        mPendingReports = new ArrayList<SpeechService.RequestMessage>(MAX_REPORTS_COUNT);
        mContext = context;
        mAccountHelper = accountHelper;
        mProtoBufPoster = protoBufPoster;
        mTaskExecutor = taskExecutor;
        mPrefs = context.getSharedPreferences(
                PERSISTENT_PREF_NAME, Context.MODE_PRIVATE);
        mExtensionRegistry = ExtensionRegistryLite.newInstance();
        SpeechService.registerAllExtensions(mExtensionRegistry);
        VoiceSearch.registerAllExtensions(mExtensionRegistry);
    }

    /**
     * Once the list is full the oldest entry is dropped first; with 10 held, entry 0 goes and the
     * new one is appended, leaving 10.
     */
    public void addReport(SpeechService.RequestMessage eventsArray) {
        if (mPendingReports.size() >= MAX_REPORTS_COUNT) {
            // Remove oldest
            mPendingReports.remove(0);
        }
        mPendingReports.add(eventsArray);
    }

    /**
     * Keep the last MAX_PERSISTED_REPORTS.
     *
     * @param failedReports the reports that failed to be uploaded
     */
    private void addFailedReports(ArrayList<SpeechService.RequestMessage> failedReports) {
        if (failedReports == null || failedReports.isEmpty()) {
            return;
        }
        // Keeps the newest entries: 13 failed reports give subList(3, 13), the last 10; 5 give
        // subList(0, 5).
        List<SpeechService.RequestMessage> newToPersist = failedReports.subList(
                Math.max(0, failedReports.size() - MAX_PERSISTED_REPORTS), failedReports.size());
        persistReports(newToPersist);
    }

    /**
     * Convert the supplied reports to Strings using base64 encoding and persist them into
     * SharedPreferences.
     *
     * @param listOfReports reports to persist; only the first MAX_PERSISTED_REPORTS are stored;
     *        can be null
     *
     */
    private void persistReports(List<SpeechService.RequestMessage> listOfReports) {
        if (listOfReports == null) {
            return;
        }
        // Every slot is removed before it is rewritten, so the new list replaces all earlier saved
        // reports. With 3 reports, slots 0-2 are written and slots 3-9 are left empty.
        SharedPreferences.Editor ed = mPrefs.edit();
        for (int i = 0; i < MAX_PERSISTED_REPORTS; i++) {
            ed.remove(PREF_KEY_PERSISTED_REPORTS + i);
            if (i < listOfReports.size()) {
                String opaqueReport = reportBytesToOpaqueString(listOfReports.get(i).toByteArray());
                ed.putString(PREF_KEY_PERSISTED_REPORTS + i, opaqueReport);
            }
        }
        SharedPreferencesCompat.apply(ed);
    }

    /**
     * Retrieves any reports that have been persisted to preferences and converts them back into
     * RequestMessage format for upload.
     *
     * @return a list of reports that have been previously persisted
     */
    private ArrayList<SpeechService.RequestMessage> getPersistedReports() {
        // Empty slots are skipped, and a slot that fails to parse is logged and dropped, so the
        // result may be shorter than the number of slots.
        ArrayList<SpeechService.RequestMessage> persistedReports
                = new ArrayList<SpeechService.RequestMessage>();
        for (int i = 0; i < MAX_PERSISTED_REPORTS; i++) {
            String opaqueReport = mPrefs.getString(PREF_KEY_PERSISTED_REPORTS + i, null);
            if (opaqueReport != null) {
                try {
                    SpeechService.RequestMessage p = SpeechService.RequestMessage.parseFrom(
                            opaqueStringToReportBytes(opaqueReport), mExtensionRegistry);
                    persistedReports.add(p);
                } catch (IOException e) {
                    Log.e(TAG, "Failed to read persisted report", e);
                }
            }
        }
        return persistedReports;
    }

    private void clearPersistedReports() {
        SharedPreferences.Editor ed = mPrefs.edit();
        for (int i = 0; i < MAX_PERSISTED_REPORTS; i++) {
            ed.remove(PREF_KEY_PERSISTED_REPORTS + i);
        }
        SharedPreferencesCompat.apply(ed);
    }

    /**
     * Saved reports come first, so older reports lead the batch. Both stores are cleared before
     * the task runs; on failure, onPostExecute saves the whole batch back.
     */
    public void sendReports(RecognitionParameters params) {
        ArrayList<SpeechService.RequestMessage> reportsToSend = new ArrayList<
                SpeechService.RequestMessage>();
        reportsToSend.addAll(getPersistedReports());
        reportsToSend.addAll(mPendingReports);

        mPendingReports.clear();
        clearPersistedReports();
        mTaskExecutor.execute(new SendReportTask(params, reportsToSend));
    }

    /**
     * Task which sends a client report.
     */
    class SendReportTask extends AsyncTask<Void, Void, Boolean> {

        private final ArrayList<SpeechService.RequestMessage> mTaskMessages;
        private final RecognitionParameters mParams;

        public SendReportTask(RecognitionParameters params,
                ArrayList<SpeechService.RequestMessage> messages) {
            mParams = params;
            mTaskMessages = messages;
            // Each task registers itself with the poster here, and onPostExecute pairs this with
            // close.
            mProtoBufPoster.registerHttpUser();
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            // An empty batch or null parameters counts as success, so nothing is saved back in
            // that case.
            boolean success = true;
            if (mTaskMessages != null && !mTaskMessages.isEmpty() && mParams != null) {
                try {
                    Log.i(TAG, "Sending " + mTaskMessages.size() + " client reports over HTTP");
                    List<SpeechService.RequestMessage> messages
                            = new ArrayList<SpeechService.RequestMessage>();
                    // A fresh parameter object copies only the audio encoding and sample rate from
                    // mParams for the leading session request. The batch itself is posted with
                    // mParams.
                    RecognitionParameters clientPolicyParams = new RecognitionParameters(mContext,
                            mAccountHelper);
                    clientPolicyParams.setAudioEncoding(mParams.getAudioEncoding());
                    clientPolicyParams.setAudioSampleRate(mParams.getAudioSampleRate());
                    messages.add(ProtoBufUtils.makeCreateSessionRequest(clientPolicyParams, false));
                    messages.addAll(mTaskMessages);
                    mProtoBufPoster.post(mParams, messages);
                } catch (ConnectionException e) {
                    success = false;
                    Log.e(TAG, "Sending client reports failed", e);
                } catch (IllegalStateException e) {
                    success = false;
                    Log.e(TAG, "Sending client reports failed", e);
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (mTaskMessages != null) {
                // A failed batch is saved through addFailedReports, which replaces every saved
                // slot with the newest MAX_PERSISTED_REPORTS of this batch.
                if (!success) {
                    Log.e(TAG, mTaskMessages.size() + " client reports failed to send");
                    addFailedReports(mTaskMessages);
                }
                mProtoBufPoster.close();
            }
        }
    }

    /**
     * Encode the report bytes as a URL-safe Base64 String without line wrapping.
     */
    public static String reportBytesToOpaqueString(byte[] reportBytes) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line breaks,
        // so each value is a single line; opaqueStringToReportBytes decodes with the same flags.
        return Base64.encodeToString(reportBytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Reverse the changes made by reportBytesToOpaqueString and get the report bytes.
     */
    public static byte[] opaqueStringToReportBytes(String opaqueString) {
        return Base64.decode(opaqueString, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}

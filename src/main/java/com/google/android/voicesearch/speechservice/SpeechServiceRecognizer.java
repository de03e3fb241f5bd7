/*
 * Streams recorded audio to a speech server and hands the outcome to a listener. postCreateSession
 * posts a create-session request over HTTP to the configured URL; the reply names a host, port and
 * id for a TcpConnection, which is kept while it stays connected and carries every later
 * recognize, audio, cancel, client-report and destroy message. The expected order is: set the
 * parameters, call prepareForRecognition (state RECOGNIZING, deadline armed), then recognize on a
 * worker thread. The connection thread answers through the ConnectionCallback methods, which
 * change the shared atomic state and notify mStateLock so that the waiting recognize loop wakes.
 * Speech begin and end events move the TimeoutTimer deadline, and fireFailure turns each failure
 * into a listener error code and a client-report status.
 */
package com.google.android.voicesearch.speechservice;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognitionResult;
import android.util.Log;

import com.google.android.voicesearch.AndroidHttpClient;
import com.google.android.voicesearch.R;
import com.google.android.voicesearch.tcp.ConnectionCallback;
import com.google.android.voicesearch.tcp.TcpConnection;
import com.google.android.voicesearch.tcp.TcpConnectionImpl;
import com.google.android.voicesearch.util.GoogleSettingsUtil;
import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.masf.services.CookieService;
import com.google.speech.proto.IntentApiMessageTypes;
import com.google.speech.proto.SpeechServiceMessageTypes;
import com.google.speech.proto.VoiceSearchMessageTypes;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;

public final class SpeechServiceRecognizer implements ConnectionCallback {

    private static final String TAG = SpeechServiceRecognizer.class.getSimpleName();

    private static final boolean DBG = false;

    /**
     * Value of mApplicationId in voice-search mode; isApiMode compares against the other constant
     * by reference.
     */
    private static final String VOICE_SEARCH_APPLICATION_ID = "voice-search";

    private static final String API_APPLICATION_ID = "intent-speech-api";

    // Recognition context bundle keys.
    static final String RC_PACKAGE_NAME = "packageName";

    static final String RC_FIELD_NAME = "fieldName";

    static final String RC_FIELD_ID = "fieldId";

    static final String RC_LABEL = "label";

    static final String RC_HINT = "hint";

    static final String RC_INPUT_TYPE = "inputType";

    static final String RC_IME_OPTIONS = "imeOptions";

    static final String RC_SINGLE_LINE = "singleLine";

    /**
     * Shared by all instances and built once, by the first constructor that finds it null.
     */
    private static String sClientId;

    private Context mContext;
    private TcpConnection mTcpConnection;
    private String mSessionId;
    private int mEncoding;
    private int mSamplingRate;
    private String mLocale;
    private String mRevClientId;
    private String mLanguage;
    private int mRequestId;
    private String mSpeechServerUrl;
    private String mUserAgent;
    /**
     * Empty when no location is known, otherwise "latitude,longitude" as set by setLocation.
     */
    private String mLatLong = "";
    private String mContactAuthToken;
    private String mSidAuthToken;
    /**
     * Written by the connection thread in callback before the state becomes RECOGNIZED, then read
     * by recognize through processResponse once it sees that state.
     */
    private ProtoBuf mResponse;
    private float mSnr;
    private float mNoiseLevel;
    private boolean mIsSpeechDetected;
    /**
     * A new latch is made per recognition in prepareForRecognition; onReadyForSpeech releases it
     * and startRecognize waits on it for at most 200 ms.
     */
    private CountDownLatch mNoiseEstimationLatch;
    private Bundle mRecognitionContext;
    private SpeechServiceRecognizerListener mListener;
    private String mApplicationId;
    /** Only used in API mode */
    private String mLanguageModel;
    /** Only used in API mode */
    private int mMaxResults = -1;
    /**
     * Sent with the recognize request only when non-null, which in the shown code means API mode.
     */
    private String mClientApplicationId;
    private boolean mCarDock;

    // timeouts
    private Integer mDefaultSpeechTimeoutMillis = 10000;
    private Integer mSpeechTimeoutMillis = mDefaultSpeechTimeoutMillis;
    private Integer mNetworkConnectionTimeoutMillis = 10000;
    private Integer mEndResultTimeoutMillis = 13000;
    private Integer mExtraTotalResultTimeoutMillis = 2000;
    /**
     * Multiplied by the measured utterance length in onEndOfSpeech to lengthen the wait for the
     * final result.
     */
    private Float mUtteranceLengthTimeoutFactor = 0.5f;
    private long mSpeechBeginTimeMillis;
    /** Valid only when {@link #mState} is {@link State#RECOGNIZING} */
    private final TimeoutTimer mTimeoutTimer;
    /**
     * Moves DONE to RECOGNIZING in prepareForRecognition, then to RECOGNIZED, CANCELING or ERROR
     * from other threads, and back to DONE at the end of recognize.
     */
    private AtomicReference<State> mState = new AtomicReference<State>(State.DONE);
    /**
     * Holds the in-flight session POST so that cancel on another thread can abort it; it is null
     * at any other time.
     */
    private AtomicReference<HttpPost> mPostRequest = new AtomicReference<HttpPost>(null);
    // lock object for mState
    private final Object mStateLock = new Object();
    private final ClientReportHelper mClientReportHelper;

    /**
     * Shared, field-less payloads reused for every cancel, API grammar and destroy message.
     */
    private static final ProtoBuf CANCEL_REQUEST_PROTO =
            new ProtoBuf(SpeechServiceMessageTypes.CANCEL_REQUEST);
    private static final ProtoBuf INTENT_API_GRAMMAR_PROTO =
            new ProtoBuf(SpeechServiceMessageTypes.GRAMMAR);
    private static final ProtoBuf DESTROY_SESSION_REQUEST_PROTO =
            new ProtoBuf(SpeechServiceMessageTypes.DESTROY_SESSION_REQUEST);

    /**
     * RECOGNIZING means audio may still be sent and a final answer is awaited; DONE and CANCELING
     * stop fireFailure from reporting anything.
     */
    enum State {
        DONE,
        RECOGNIZING,
        RECOGNIZED,
        CANCELING,
        ERROR,
    }

    public SpeechServiceRecognizer(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // The overrides are parsed in order, so a NumberFormatException keeps the values parsed
        // before it and leaves the rest at their defaults.
        try {
            mDefaultSpeechTimeoutMillis = Integer.valueOf(GoogleSettingsUtil.getGservicesString(
                    contentResolver,
                    "voice_search_speech_timeout_ms",
                    mDefaultSpeechTimeoutMillis.toString()));
            mSpeechTimeoutMillis = mDefaultSpeechTimeoutMillis;
            mNetworkConnectionTimeoutMillis = Integer.valueOf(GoogleSettingsUtil.getGservicesString(
                    contentResolver,
                    "voice_search_network_timeout_ms",
                    mNetworkConnectionTimeoutMillis.toString()));
            mEndResultTimeoutMillis = Integer.valueOf(GoogleSettingsUtil.getGservicesString(
                    contentResolver,
                    "voice_search_end_result_timeout_ms",
                    mEndResultTimeoutMillis.toString()));
            mExtraTotalResultTimeoutMillis =
                    Integer.valueOf(GoogleSettingsUtil.getGservicesString(
                            contentResolver,
                            "voice_search_extra_total_result_timeout_ms",
                            mExtraTotalResultTimeoutMillis.toString()));
            mUtteranceLengthTimeoutFactor =
                    Float.valueOf(GoogleSettingsUtil.getGservicesString(
                            contentResolver,
                            "voice_search_utterance_length_timeout_factor",
                            mUtteranceLengthTimeoutFactor.toString()));
        } catch (NumberFormatException e) {
            Log.e(TAG, "Could not parse timeout value", e);
        }

        mContext = context;
        mTimeoutTimer = new TimeoutTimer();
        mClientReportHelper = new ClientReportHelper();
        // The client id is built on the first construction only; later instances reuse it even if
        // the override preference changes.
        if (sClientId == null) {
            sClientId = buildClientId(context);
        }
        Log.i(TAG, "SpeechServiceRecognizer()" + ", clientId=" + sClientId);
        mLocale = getLocaleString();
    }

    /**
     * Returns the "clientIdOverride" preference if it is set, otherwise "VS <versionName>
     * os=[Android <release> <model>]" with spaces in the model turned into '/', so a model "A B"
     * gives "A/B".
     */
    private static final String buildClientId(final Context context) {
        String clientIdOverride = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("clientIdOverride", null);
        if (clientIdOverride != null) {
            Log.i(TAG, "Overriding client id: " + clientIdOverride);
            return clientIdOverride;
        } else {
            String packageName = context.getPackageName();
            String packageVersion = null;
            try {
                packageVersion =
                        context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "failed to retrieve package info", e);
                packageVersion = "0.0.0"; // Should not happen.
            }

            return "VS "
                    + packageVersion
                    + " os=[Android "
                    + Build.VERSION.RELEASE
                    + " "
                    // Replace spaces with '/' separator.
                    + Build.MODEL.replace(' ', '/')
                    + "]";
        }
    }

    /**
     * Builds "<release>; <language>-<country>; <device>" in lower case (e.g. "2.1; en-us; dev")
     * and substitutes it into the web_user_agent format string resource; an empty release becomes
     * "1.0" and an empty device drops its segment.
     */
    private static final String buildUserAgent(final Context context) {
        StringBuilder userAgentFragment = new StringBuilder();

        String versionName = Build.VERSION.RELEASE;
        if (versionName.length() > 0) {
            userAgentFragment.append(versionName);
        } else {
            userAgentFragment.append("1.0");
        }
        userAgentFragment.append("; ");
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        if (language != null) {
            userAgentFragment.append(language.toLowerCase());
            String country = l.getCountry();
            if (country != null) {
                userAgentFragment.append("-");
                userAgentFragment.append(country.toLowerCase());
            }
        } else {
            userAgentFragment.append("en");
        }
        String model = Build.DEVICE;
        if (model.length() > 0) {
            userAgentFragment.append("; ");
            userAgentFragment.append(model);
        }
        String base =
                (context.getResources().getText(R.string.web_user_agent).toString());

        String userAgent = String.format(base, userAgentFragment);
        return userAgent;
    }

    /**
     * The first URL is simply stored; a different URL closes the current connection so the next
     * postCreateSession opens a session on the new server, while the same URL keeps the
     * connection.
     */
    public void setServerUrl(String serverUrl) {
        if (mSpeechServerUrl == null) {
            // Don't need to close the connection here.
            mSpeechServerUrl = serverUrl;
        } else if (!mSpeechServerUrl.equals(serverUrl)) {
            if (mState.get() != State.DONE) {
                Log.e(TAG, "updating server url in non");
            }
            mSpeechServerUrl = serverUrl;
            closeConnection();
        } else {
            // URL does not change. TCP connection can be reused.
        }
    }

    public void setSpeechTimeoutMillis(int timeoutMillis) {
        mSpeechTimeoutMillis = timeoutMillis;
    }

    public void setDefaultSpeechTimeoutMillis() {
        mSpeechTimeoutMillis = mDefaultSpeechTimeoutMillis;
    }

    /**
     * The field is cleared before the destroy request is sent, so nothing later in this class
     * picks up the closing connection.
     */
    private void closeConnection() {
        TcpConnection tcpConnection = mTcpConnection;
        mTcpConnection = null;
        if (tcpConnection != null) {
            postDestroy(tcpConnection);
            tcpConnection.close();
        }
    }

    public void setLocation(Location location) {
        mLatLong = location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * An empty locale falls back to the default locale; any change closes the connection because
     * the session was created with the old locale.
     */
    public void setLocale(String locale) {
        if (!mLocale.equals(locale)) {
            if (locale.length() == 0) {
                mLocale = getLocaleString();
            } else {
                mLocale = locale;
            }
            closeConnection();
        }
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setNetworkType(int type) {
        mClientReportHelper.setNetworkType(type);
    }

    public void setRecognitionContext(Bundle recognitionContext) {
        mRecognitionContext = recognitionContext;
    }

    public void setRecognitionParameters(int encoding, int samplingRate) {
        mEncoding = encoding;
        mSamplingRate = samplingRate;
    }

    public void setRecognitionListener(SpeechServiceRecognizerListener listener) {
        mListener = listener;
    }

    /**
     * Switches to the intent API application id; maxResults is clamped to at least 1, so 0 or -5
     * becomes 1.
     */
    public void setApiMode(String clientApplicationId, String languageModel, int maxResults) {
        mApplicationId = API_APPLICATION_ID;
        mClientApplicationId = clientApplicationId;
        mLanguageModel = languageModel;
        mMaxResults = Math.max(maxResults, 1);
    }

    /**
     * Restores voice-search mode and clears the API-only fields, putting mMaxResults back to -1.
     */
    public void setVoiceSearchMode() {
        mApplicationId = VOICE_SEARCH_APPLICATION_ID;
        mClientApplicationId = null;
        mLanguageModel = null;
        mMaxResults = -1;
    }

    public void setCarDock(boolean carDock) {
        mCarDock = carDock;
    }

    /**
     * Reference comparison is enough here because mApplicationId is only ever assigned one of the
     * two constants or left null.
     */
    private boolean isApiMode() {
        return mApplicationId == API_APPLICATION_ID;
    }

    /**
     * Sets {@link State} to {@link State#RECOGNIZING}.
     */
    public void prepareForRecognition() {
        // A state other than DONE is only logged; the recognition still starts.
        if (mState.getAndSet(State.RECOGNIZING) != State.DONE) {
            Log.e(TAG, "state must be in DONE state. current=" + mState.get());
        }
        mPostRequest.set(null);
        // Cleared so that a stale response cannot be processed for the new request.
        mResponse = null; // Accessed from another thread when state is RECOGNIZED.
        mClientReportHelper.resetForNewRequest();
        mSnr = -1;
        mNoiseLevel = -1;
        mIsSpeechDetected = false;
        mNoiseEstimationLatch = new CountDownLatch(1);
        // The first deadline is the speech timeout counted from now; onBeginningOfSpeech and
        // onEndOfSpeech replace it later.
        mTimeoutTimer.extendTimeout(mSpeechTimeoutMillis);
        fireStarted();
    }

    /**
     * Runs one recognition: get or reuse a session, send the recognize request, stream audio
     * chunks until the buffer is empty, the state leaves RECOGNIZING or time runs out, then wait
     * for the final answer and dispatch on the resulting state.
     */
    public synchronized void recognize(final AudioBuffer audioBuffer) {

        mSessionId = postCreateSession();
        // Without a session nothing is sent: the audio is stopped, the listener is told it is done
        // and the state returns to DONE.
        if (mSessionId == null) {
            audioBuffer.stopAndWait();
            fireDone();
            mState.set(State.DONE);
            return;
        }

        // Each recognition gets a fresh id; callback drops responses whose header id is lower, so
        // replies to earlier requests are ignored.
        int requestId = ++mRequestId;
        try {
            startRecognize(requestId);

            boolean lastChunk = false;
            // An empty buffer marks the end of the audio and is still sent, flagged as the last
            // chunk, before the loop ends.
            while (((mState.get() == State.RECOGNIZING) && !lastChunk) && mTimeoutTimer
                    .hasMoreTime()) {
                ByteBuffer byteBuffer = audioBuffer.getByteBuffer();
                if (byteBuffer.remaining() == 0) {
                    lastChunk = true;
                }
                postAudioChunk(requestId, byteBuffer, lastChunk);
            }

            // If speech was heard, or time is left, the final answer is awaited; otherwise the
            // user never spoke and the request is cancelled as a speech timeout.
            if (mIsSpeechDetected || mTimeoutTimer.hasMoreTime()) {
                mClientReportHelper.setEndpointTriggerType(3);
                State endState;
                synchronized (mStateLock) {
                    // hasMoreTime in the loop condition refreshes the value returned by
                    // remaining(), which is therefore always positive here, so wait never receives
                    // 0 and never waits forever; callback, closed, exception and cancel all notify
                    // this lock.
                    while (mState.get() == State.RECOGNIZING && mTimeoutTimer.hasMoreTime()) {
                        mStateLock.wait(mTimeoutTimer.remaining());
                    }
                    endState = mState.get();
                }
                // RECOGNIZING after the loop means the deadline passed, RECOGNIZED means a final
                // response is stored, and CANCELING means a cancel or an earlier failure asked to
                // stop, so the server is told to cancel.
                switch (endState) {
                    case RECOGNIZING:
                        fireFailure(1, new IOException("timeout"));
                        break;
                    case RECOGNIZED:
                        mClientReportHelper.setRequestErrorStatus(processResponse());
                        break;
                    case CANCELING:
                        sendCancelRequest();
                        break;
                    case DONE:
                    case ERROR:
                        break;
                    default:
                        Log.e(TAG, "unexpected state condition");
                        break;
                }
            } else {
                // We got no speech.
                fireFailure(6, new Exception("speech timeout"));
                sendCancelRequest();
            }
        } catch (IOException ioe) {
            fireFailure(3, ioe);
        } catch (IllegalStateException ise) {
            fireFailure(3, ise);
        } catch (InterruptedException ie) {
            fireFailure(5, ie);
        } finally {
            mState.set(State.DONE);
            audioBuffer.stopAndWait();
            sendClientReport();
        }
        fireDone();
    }

    public boolean inActiveState() {
        return mState.get() == State.RECOGNIZING || mState.get() == State.RECOGNIZED;
    }

    /**
     * Reports on the latest request id, which is also the id used by the most recent message sent.
     */
    private void sendClientReport() {
        ProtoBuf request = mClientReportHelper.createClientReportRequest(createHeader(mRequestId));
        sendRequest(mTcpConnection, request);
    }

    /**
     * Maps the response status: 11 yields request status 2; 14 with a nested error whose code is 8
     * fires failure -1; any other non-zero status, including 14 without that nested error, fires
     * failure 4; 0 parses the results. The method returns -1 unless a branch sets another value.
     */
    private int processResponse() {
        final ProtoBuf response = mResponse;

        String error_auth_token = "expired auth token";
        final int status = response.getInt(2);
        int requestErrorStatus = -1;
        if (status == 11) {
            requestErrorStatus = 2;
        } else if (status == 14
                && response.has(12)) {
            ProtoBuf speechError = response.getProtoBuf(12);
            if (speechError.getInt(3) == 8) {
                fireFailure(-1, new Exception(error_auth_token));
            }
        } else if (status != 0) {
            Log.w(TAG, "server reported error status:" + status);
            fireFailure(4, new Exception("server error:" + status));
        } else {

            final ProtoBuf recognizeResponse =
                    response.getProtoBuf(12);
            if (Utils.isSuccessfulRecognition(recognizeResponse)) {
                if (isApiMode()) {
                    processApiResult(recognizeResponse);
                } else {
                    requestErrorStatus = processVoiceSearchResult(recognizeResponse);
                }
            }
            // The raw result is passed to the listener for status 0 even when the recognition is
            // not judged successful.
            fireResult(recognizeResponse.getProtoBuf(1));
        }
        return requestErrorStatus;
    }

    /**
     * Every parsed alternative is passed on, including an empty list.
     */
    private void processApiResult(final ProtoBuf recognizeResponse) {
        final ArrayList<RecognitionResult> searchResults = new ArrayList<RecognitionResult>();
        Utils.parseRawRecognitionResult(recognizeResponse, searchResults);
        fireSearchResult(searchResults);
    }

    /**
     * Partial results go to the listener only when at least one alternative was parsed.
     */
    private void processInProgressResult(final ProtoBuf inProgressResult) {
        final List<RecognitionResult> searchResults = new ArrayList<RecognitionResult>();
        Utils.parseRawRecognitionResult(inProgressResult, searchResults);
        if (searchResults.size() > 0) {
            fireSearchResult(searchResults);
        }
    }

    /**
     * Returns -1 when the application data yields results, otherwise 1. The move from RECOGNIZED
     * to ERROR is made under the lock, so the failure fires only if no cancel or connection error
     * has changed the state first.
     */
    private int processVoiceSearchResult(final ProtoBuf recognizeResponse) {
        int requestErrorStatus = 1;
        List<RecognitionResult> searchResults = null;
        final ProtoBuf applicationData =
                recognizeResponse.getProtoBuf(2);

        if (applicationData != null) {
            searchResults = Utils.parseApplicationData(applicationData);
        } else {
            Log.e(TAG, "No ApplicationData found in response");
        }

        if (searchResults != null && searchResults.size() > 0) {
            requestErrorStatus = -1;
            fireSearchResult(searchResults);
        }

        if (requestErrorStatus != -1) {

            boolean failure = false;
            synchronized (mStateLock) {
                failure = mState.compareAndSet(State.RECOGNIZED, State.ERROR);
            }
            if (failure) {
                fireFailure(4, new Exception(
                        "server returned bad response"));
            }
        }
        return requestErrorStatus;
    }

    /**
     * Cancels ongoing recognition.
     * @param reporting {@code true} to report the cancellation to the server.
     */
    public void cancel(boolean reporting) {
        synchronized (mStateLock) {
            if (mState.compareAndSet(State.RECOGNIZING, State.CANCELING)) {
                HttpPost postRequest = mPostRequest.get();
                if (postRequest != null) {
                    postRequest.abort();
                }
                if (reporting) {
                    mClientReportHelper.requestCanceled();
                }
                mStateLock.notify();
            }
        }
    }

    /**
     * Does nothing without a connection; otherwise it also forgets the server URL so the next
     * setServerUrl stores the URL without comparing it.
     */
    public void destroy() {
        TcpConnection tcpConnection = mTcpConnection;
        if (tcpConnection != null) {
            cancel(false);
            postDestroy(tcpConnection);
            tcpConnection.close();
            mTcpConnection = null;

            mSpeechServerUrl = null;
        }
    }

    private void sendCancelRequest() {
        ProtoBuf request = createRequestMessage(mRequestId, 14,
                CANCEL_REQUEST_PROTO);
        sendRequest(mTcpConnection, request);
    }

    /**
     * Sends one request over a new HTTP client whose socket timeout is the network timeout. It
     * returns null when no URL is set, when the status is not 200 (failure 2) or on an
     * IOException, which is reported only while RECOGNIZING, so a POST aborted by cancel (state
     * CANCELING) stays silent.
     */
    private ProtoBuf post(ProtoBuf protobuf) {
        ProtoBuf responseMsg = null;
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance(getUserAgent());
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), mNetworkConnectionTimeoutMillis);
        HttpPost postRequest;
        try {
            String serverUrl = mSpeechServerUrl;
            if (serverUrl == null) {
                return responseMsg;
            }
            postRequest = new HttpPost(serverUrl);

            postRequest.setHeader("Content-type", "text/xml; charset=ISO-8859-1");
            
            try {
                postRequest.setEntity(new ByteArrayEntity(protobuf.toByteArray()));
            } catch (IOException ioe) {
                // This should not ever happen.
            }

            // Published before execute so that cancel can abort this request while it blocks.
            mPostRequest.set(postRequest);
            HttpResponse response = httpClient.execute(postRequest);
            mPostRequest.set(null);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = response.getEntity().getContent();
                responseMsg = new ProtoBuf(SpeechServiceMessageTypes.RESPONSE_MESSAGE);
                responseMsg.parse(is);
                is.close();
            } else {
                fireFailure(2, new Exception(
                        "bad http status on post: " + response.getStatusLine()));
                responseMsg = null;
            }

        } catch (IOException e) {
            switch (mState.get()) {
                case RECOGNIZING:
                    fireFailure(2, e);
                    break;
                default:
                    break;
            }
        } finally {
            mPostRequest.set(null);
            httpClient.close();
        }
        return responseMsg;
    }

    /**
     * Writes are synchronized on the connection because the recognize thread and the connection
     * thread (via onClosing/postDestroy) can both send. A null connection fires failure 2, which
     * fireFailure ignores in DONE or CANCELING.
     */
    private void sendRequest(TcpConnection tcpConnection, ProtoBuf request) {
        if (tcpConnection == null) {
            fireFailure(2, new IOException("No TCP Connection"));
        } else {
            synchronized (tcpConnection) {
                tcpConnection.sendRequest(request);
            }
        }
    }

    /**
     * Reads host and port from the nested connection info and the id from field 2 of the reply,
     * then starts the connection with this object as its callback. It returns null when the reply
     * or the connection info is missing.
     */
    protected TcpConnection createTcpConnection(ProtoBuf tcpResponse) throws IOException,
            TimeoutException, InterruptedException {
        TcpConnection tcpConnection = null;
        if (tcpResponse != null) {
            final ProtoBuf connectionInfo =
                    tcpResponse.getProtoBuf(1);
            if (connectionInfo != null) {
                final String host = connectionInfo.getString(1);
                final int port = connectionInfo.getInt(2);
                final String stunId = tcpResponse.getString(2);
                tcpConnection =
                        new TcpConnectionImpl(host, port, stunId, mNetworkConnectionTimeoutMillis);
                tcpConnection.start(this);
            }
        }
        return tcpConnection;
    }

    /**
     * Reuses mSessionId while its connection is still connected. Otherwise it resets the request
     * counter, posts a create-session request carrying the client id, audio parameters, cookie,
     * locale and protocol features, opens the TCP connection and returns the session id from the
     * reply header, or null on any failure.
     */
    String postCreateSession() {

        String result = null;

        // Reuse the current session while its connection is still alive.
        if (mSessionId == null || mTcpConnection == null || !mTcpConnection.isConnected()) {

            // After the reset the create request uses id 1, so the next recognize call uses id 2.
            mRequestId = 0;
            SystemClock.elapsedRealtime();

            ProtoBuf header = new ProtoBuf(SpeechServiceMessageTypes.MESSAGE_HEADER);
            header.setString(3, mApplicationId);
            header.setInt(2, ++mRequestId);
            ProtoBuf audioParams = new ProtoBuf(SpeechServiceMessageTypes.AUDIO_PARAMETERS);
            audioParams.setInt(1, mEncoding);
            audioParams.setInt(2, mSamplingRate);
            audioParams.setBool(3, true);
            audioParams.setBool(4, false);
            ProtoBuf request = new ProtoBuf(SpeechServiceMessageTypes.CREATE_SESSION_REQUEST);
            request.setInt(2,
                    1);
            request.setString(1, sClientId);
            request.setProtoBuf(3, audioParams);
            request.setString(4,
                    String.valueOf(CookieService.getInstance().getCookie()));
            request.setString(6, mLocale);

            ProtoBuf features = new ProtoBuf(SpeechServiceMessageTypes.PROTOCOL_FEATURES);
            features.setBool(1, true);
            features.setBool(3, true);
            request.setProtoBuf(7, features);

            ProtoBuf outerMsg = new ProtoBuf(SpeechServiceMessageTypes.REQUEST_MESSAGE);
            outerMsg.setProtoBuf(10, request);
            outerMsg.setProtoBuf(1, header);
            final ProtoBuf response = post(outerMsg);
            if (response != null) {
                try {
                    mTcpConnection = createTcpConnection(response.getProtoBuf(10));
                    if (mTcpConnection == null) {
                        fireFailure(2, null);
                        return null;
                    }
                } catch (IOException e) {
                    fireFailure(2, e);
                    return null;
                } catch (TimeoutException e) {
                    fireFailure(2, e);
                    return null;
                } catch (InterruptedException e) {
                    fireFailure(2, e);
                    return null;
                }
                final ProtoBuf header2 = response.getProtoBuf(1);
                result = header2.getString(1);
            }
        } else {
            result = mSessionId;
        }

        return result;
    }

    /**
     * The utterance id joins session and request id, e.g. session "abc" and request 2 give
     * "abc-2".
     */
    ProtoBuf makeSearchRequest(int requestId) {
        final String utteranceId = mSessionId + "-" + requestId;
        // Search
        ProtoBuf applicationData = new ProtoBuf(SpeechServiceMessageTypes.APPLICATION_DATA);
        final ProtoBuf multiModalData =
                Utils.createMultiModalData(VOICE_SEARCH_APPLICATION_ID, utteranceId, getUserAgent(),
                        mLatLong, getRevClientId(), Utils.getSafeSearchSetting(mContext),
                        mSidAuthToken);

        applicationData.setProtoBuf(10, multiModalData);

        applicationData.setProtoBuf(24, new ProtoBuf(
                VoiceSearchMessageTypes.ACTION_REQUEST));

        return applicationData;
    }

    /**
     * Keys absent from the bundle leave the field unset instead of writing a null or default.
     */
    private static void copyString(Bundle bundle, ProtoBuf msg, String key, int field) {
        if (bundle.containsKey(key)) {
            msg.setString(field, bundle.getString(key));
        }
    }

    private static void copyInt(Bundle bundle, ProtoBuf msg, String key, int field) {
        if (bundle.containsKey(key)) {
            msg.setInt(field, bundle.getInt(key));
        }
    }

    /**
     * The field id is stored in the bundle as an int and sent as its decimal string, e.g. 42
     * becomes "42".
     */
    private static ProtoBuf makeRecognitionContext(Bundle from) {
        ProtoBuf result = new ProtoBuf(IntentApiMessageTypes.RECOGNITION_CONTEXT);
        copyString(from, result, RC_PACKAGE_NAME, 1);
        copyString(from, result, RC_FIELD_NAME, 2);
        if (from.containsKey(RC_FIELD_ID)) {
            result.setString(3, String.valueOf(from.getInt(
                    RC_FIELD_ID)));
        }
        copyString(from, result, RC_LABEL, 5);
        copyString(from, result, RC_HINT, 6);
        copyInt(from, result, RC_INPUT_TYPE, 7);
        copyInt(from, result, RC_IME_OPTIONS, 8);
        return result;
    }

    /**
     * Builds and sends the recognize request: an API grammar with language model, result count and
     * optional context in API mode, otherwise a configurable grammar plus the search request. The
     * language falls back to the locale when none was set.
     */
    void startRecognize(int requestId) {
        // Gives onReadyForSpeech up to 200 ms to supply noise figures; after that the request goes
        // out without them.
        waitForNoiseEstimation(200);

        ProtoBuf recognizeRequest = new ProtoBuf(SpeechServiceMessageTypes.RECOGNIZE_REQUEST);

        if (isApiMode()) {
            ProtoBuf apiGrammar = new ProtoBuf(IntentApiMessageTypes.INTENT_API_GRAMMAR);
            // The shared static grammar message receives this request's API grammar before it is
            // attached to the request.
            INTENT_API_GRAMMAR_PROTO.setProtoBuf(13, apiGrammar);
            apiGrammar.setString(1, mLanguageModel);
            apiGrammar.setInt(2, mMaxResults);
            if (mRecognitionContext != null) {
                apiGrammar.setProtoBuf(3,
                        makeRecognitionContext(mRecognitionContext));
            }
            recognizeRequest.setProtoBuf(1, INTENT_API_GRAMMAR_PROTO);
        } else {
            ProtoBuf configurableGrammar = new ProtoBuf(
                    VoiceSearchMessageTypes.CONFIGURABLE_GRAMMAR);
            if (mContactAuthToken != null) {
                configurableGrammar.setString(1,
                        mContactAuthToken);
            }

            ProtoBuf grammar = new ProtoBuf(SpeechServiceMessageTypes.GRAMMAR);
            grammar.setProtoBuf(18, configurableGrammar);
            recognizeRequest.setProtoBuf(1, grammar);

            recognizeRequest.setProtoBuf(2,
                    makeSearchRequest(requestId));
        }

        if (mClientApplicationId != null) {
            recognizeRequest.setString(7,
                    mClientApplicationId);
        }

        recognizeRequest.setString(3,
                mLanguage != null ? mLanguage : mLocale);
        recognizeRequest.setInt(5,
                2);
        recognizeRequest.setInt(6,
                1);
        // Audio source type: 2 when car docked, 1 otherwise.
        if (mCarDock) {
            recognizeRequest.setInt(13,
                    2);
        } else {
            recognizeRequest.setInt(13,
                    1);
        }

        // Skipped while mSnr still holds the -1 from prepareForRecognition; an SNR of 12.34 is
        // sent as 1234 and the noise level is truncated to an int.
        if (mSnr >= 0) {
            int snr100x = (int) (mSnr * 100);
            recognizeRequest.setInt(10, snr100x);
            recognizeRequest.setInt(9, (int) mNoiseLevel);
        }

        ProtoBuf requestMsg =
                createRequestMessage(requestId,
                        12, recognizeRequest);
        // The client report starts timing before the request is written.
        mClientReportHelper.startRequest();
        sendRequest(mTcpConnection, requestMsg);
    }

    public void setContactAuthToken(String contactAuthToken) {
        mContactAuthToken = contactAuthToken;
    }

    public void setSidAuthToken(String sidAuthToken) {
        mSidAuthToken = sidAuthToken;
    }

    // ConnectionCallback interface
    // Called from connection thread
    @Override
    public void closed() {
        State prevState = State.DONE;
        synchronized (mStateLock) {
            if (mState.get() != State.DONE) {
                // Keep mTcpConnection but set mState to ERROR.
                prevState = mState.getAndSet(State.ERROR);
            }
            mStateLock.notifyAll();
        }
        fireFailure(prevState, 2, new IOException("connection closed"));
    }

    // Called from connection thread
    @Override
    public void onClosing(TcpConnection tcpConnection) {
        postDestroy(tcpConnection);
    }

    // ConnectionCallback interface
    // Called from connection thread
    @Override
    public void exception(Exception exception) {
        State prevState = State.DONE;
        synchronized (mStateLock) {
            if (mState.get() != State.DONE) {
                // Keep mTcpConnection but set mState to ERROR.
                prevState = mState.getAndSet(State.ERROR);
                mStateLock.notifyAll();
            }
        }
        fireFailure(prevState, 2, exception);
    }

    // ConnectionCallback interface
    // Called from connection thread
    @Override
    public void callback(ProtoBuf header, ProtoBuf response) {

        // since we can now get delayed messages from previous search, this check will validate
        // only messages that are equal or greater to current request/
        if (header.getInt(2) >= mRequestId) {
            if (response.has(18)) {
                mClientReportHelper.ackReceived();
            } else if (response.has(12)) {
                int type = response.getInt(2);
                if (type == 12) {
                    if (!isApiMode()) {
                        processInProgressResult(response.getProtoBuf(12));
                    }

                } else {
                    mResponse = response;
                    synchronized (mStateLock) {
                        switch (mState.get()) {
                            case RECOGNIZING:
                                mState.set(State.RECOGNIZED);
                                break;
                            case DONE:
                                Log
                                        .w(TAG,
                                                "final response received in DONE state.");
                                break;
                            default:
                                break;
                        }
                        mStateLock.notifyAll();
                    }
                    mClientReportHelper.responseReceived();
                }
            }
        }
    }

    // Called from connection thread
    void postDestroy(TcpConnection tcpConnection) {
        if (tcpConnection != null && tcpConnection.isConnected()) {
            ProtoBuf request = createRequestMessage(++mRequestId,
                    11,
                    DESTROY_SESSION_REQUEST_PROTO);
            sendRequest(tcpConnection, request);
            tcpConnection.close();
        }
    }

    // Called from recognition task
    private void postAudioChunk(final int requestId, final ByteBuffer audioPacket,
            final boolean lastChunk) {
        ProtoBuf mediaData = new ProtoBuf(SpeechServiceMessageTypes.MEDIA_DATA);
        mediaData.setBool(2, lastChunk);
        mediaData.setBytes(1, audioPacket.array());

        ProtoBuf outerMsg =
                createRequestMessage(requestId, 16, mediaData);
        sendRequest(mTcpConnection, outerMsg);
    }

    /**
     * The payload goes into the field whose number is the request type: 11 destroy, 12 recognize,
     * 14 cancel and 16 audio in this class.
     */
    private ProtoBuf createRequestMessage(int requestId, int requestType, ProtoBuf request) {
        ProtoBuf outerMsg = new ProtoBuf(SpeechServiceMessageTypes.REQUEST_MESSAGE);
        outerMsg.setProtoBuf(1, createHeader(requestId));
        outerMsg.setProtoBuf(requestType, request);
        return outerMsg;
    }

    /**
     * Every header carries the application id, the request id and the current session id, which is
     * null before a session exists.
     */
    private ProtoBuf createHeader(int requestId) {
        ProtoBuf header = new ProtoBuf(SpeechServiceMessageTypes.MESSAGE_HEADER);
        header.setString(3, mApplicationId);
        header.setInt(2, requestId);
        header.setString(1, mSessionId);
        return header;
    }

    private void fireFailure(int errorCode, Exception exception) {
        fireFailure(mState.get(), errorCode, exception);
    }

    /**
     * Nothing is reported in DONE or CANCELING. Otherwise the code sets the client-report status
     * (codes 2 and 4 also close the connection), tells the listener, and calls cancel, which turns
     * RECOGNIZING into CANCELING so that later failures in the same recognition stay silent. ERROR
     * does not suppress.
     */
    private void fireFailure(State state, int errorCode, Exception exception) {
        // Don't fire if client intentionally canceled.
        if (state != State.DONE && state != State.CANCELING) {
            switch (errorCode) {
                case -1:
                    Log.d(TAG, "authentication token expired");
                    break;
                case 1:
                    mClientReportHelper.setRequestErrorStatus(4);
                    break;
                case 2:
                    mClientReportHelper.setRequestErrorStatus(5);
                    if (mTcpConnection != null) {
                        mTcpConnection.close();
                    }
                    break;
                case 3:
                    mClientReportHelper.setRequestErrorStatus(20);
                    break;
                case 4:
                    if (mTcpConnection != null) {
                        mTcpConnection.close();
                    }
                    break;
                case 5:
                    mClientReportHelper.setRequestErrorStatus(20);
                    break;
                case 6:
                    mClientReportHelper.setEndpointTriggerType(1);
                    mClientReportHelper.setRequestErrorStatus(2);
                    break;
                default:
                    break;
            }
            if (mListener != null) {
                mListener.recognitionFailure(errorCode);
            }
            cancel(false);
        }
    }

    /**
     * The fire helpers skip the call when no listener is set.
     */
    private void fireResult(ProtoBuf result) {
        if (mListener != null) {
            mListener.recognitionResult(result);
        }
    }

    private void fireSearchResult(List<RecognitionResult> searchResults) {
        if (mListener != null) {
            mListener.searchResults(searchResults);
        }
    }

    private void fireDone() {
        if (mListener != null) {
            mListener.recognitionDone();
        }
    }

    private void fireStarted() {
        if (mListener != null) {
            mListener.recognitionStarted();
        }
    }

    /**
     * Gives the full speech window plus result time from now: with the defaults 2000 + 10000 +
     * 13000 = 25000 ms.
     */
    public void onBeginningOfSpeech() {
        mSpeechBeginTimeMillis = System.currentTimeMillis();
        mIsSpeechDetected = true;
        mTimeoutTimer.extendTimeout(mExtraTotalResultTimeoutMillis + mSpeechTimeoutMillis
                + mEndResultTimeoutMillis);
    }

    /**
     * Replaces the deadline with the end-result timeout plus a share of the utterance length: 3000
     * ms of speech at factor 0.5 gives 13000 + 1500 = 14500 ms.
     */
    public void onEndOfSpeech() {
        long speechLen = System.currentTimeMillis() - mSpeechBeginTimeMillis;
        mTimeoutTimer.extendTimeout(mEndResultTimeoutMillis + (int) (speechLen
                * mUtteranceLengthTimeoutFactor));
        mClientReportHelper.endOfSpeech();
    }

    /**
     * Relies on the latch made by prepareForRecognition, so it must not be called before that.
     */
    public void onReadyForSpeech(float noiseLevel, float snr) {
        mNoiseLevel = noiseLevel;
        mSnr = snr;
        mNoiseEstimationLatch.countDown();
    }

    /**
     * An interrupt ends the wait early and is swallowed, so the request is sent without noise
     * figures.
     */
    private void waitForNoiseEstimation(long timeoutMs) {
        try {
            mNoiseEstimationLatch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * Gets the locale string.
     *
     * @return the locale string
     */
    private String getLocaleString() {
        // Joins language and country with '-', e.g. "en-US".
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Built once and cached: "ms-" followed by the partner client id, or "ms-unknown" when none is
     * set.
     */
    private String getRevClientId() {
        if (mRevClientId == null) {
            ContentResolver contentResolver = mContext.getContentResolver();
            mRevClientId = "ms-"
                    + GoogleSettingsUtil.getGooglePartnerString(contentResolver, "client_id",
                            "unknown");
        }
        return mRevClientId;
    }


    /**
     * Gets the user agent, building it on first use.
     *
     * @return the user agent
     */
    private String getUserAgent() {
        if (mUserAgent == null) {
            mUserAgent = buildUserAgent(mContext);
        }
        return mUserAgent;
    }

    @SuppressWarnings("unused")
    private void addMockedNavigationResponse(final ProtoBuf applicationData) {
        ProtoBuf actionResponseProto = applicationData.getProtoBuf(25);
        if (actionResponseProto == null) {
            actionResponseProto = new ProtoBuf(VoiceSearchMessageTypes.ACTION_RESPONSE);
            applicationData.setProtoBuf(25, actionResponseProto);
        }

        ProtoBuf actionHypothesis = actionResponseProto.addNewProtoBuf(
                1);
        actionHypothesis.addString(1, "navigate to 42 example road sampletown");
        ProtoBuf actionInterpretation = actionHypothesis
                .addNewProtoBuf(2);
        actionInterpretation.addInt(2, 2);
        actionInterpretation.addString(3,
                "42 example road sampletown");

        actionInterpretation = actionHypothesis
                .addNewProtoBuf(2);
        actionInterpretation.addInt(2, 3);
        actionInterpretation.addString(3,
                "42 example road sampletown");

        actionInterpretation = actionHypothesis
                .addNewProtoBuf(2);
        actionInterpretation.addInt(2,
                4);
        actionInterpretation.addString(3,
                "42 example road sampletown");

        actionHypothesis = actionResponseProto.addNewProtoBuf(
                1);
        actionHypothesis.addString(1, "directions to pizza in palo alto");
        actionInterpretation = actionHypothesis
                .addNewProtoBuf(2);
        actionInterpretation.addInt(2, 2);
        actionInterpretation.addString(3, "pizza in palo alto");

        actionInterpretation = actionHypothesis
                .addNewProtoBuf(2);
        actionInterpretation.addInt(2, 3);
        actionInterpretation.addString(3, "pizza in palo alto");

        actionInterpretation = actionHypothesis
                .addNewProtoBuf(2);
        actionInterpretation.addInt(2,
                4);
        actionInterpretation.addString(3, "pizza in palo alto");
    }

    /**
     * Keeps a deadline on the elapsedRealtime clock, which wall-clock changes do not affect.
     * extendTimeout replaces the deadline and can also shorten it. remaining() returns the value
     * computed by the last hasMoreTime call, so that call has to come first.
     */
    private static class TimeoutTimer {

        private long mUntil;
        private long mRemaining;

        TimeoutTimer() {
        }

        synchronized void extendTimeout(int timeoutMillis) {
            mUntil = SystemClock.elapsedRealtime() + timeoutMillis;
        }

        synchronized boolean hasMoreTime() {
            mRemaining = mUntil - SystemClock.elapsedRealtime();
            return mRemaining > 0;
        }

        synchronized long remaining() {
            return mRemaining;
        }
    }
}

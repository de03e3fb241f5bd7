package com.google.android.voicesearch.speechservice;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.voicesearch.LocationUtils;
import com.google.android.voicesearch.R;
import com.google.android.voicesearch.SsfePreference;
import com.google.android.voicesearch.VoiceSearchApplication;
import com.google.android.voicesearch.endpointer.EndpointerInputStream;
import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.android.voicesearch.util.AccountUtil;
import com.google.android.voicesearch.util.GoogleSettingsUtil;
import com.google.common.Config;
import com.google.common.android.AndroidConfig;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The speech server side of a recognition: the recognizer, the server URL it talks to, and the
 * parameters of each request. {@link #recognize} runs one recognition with a
 * {@link MicrophoneManagerImpl}'s audio. Shared by RecognitionService and
 * RecognitionControllerImpl.
 */
public class ServerConnectorImpl {
    private static final String TAG = "ServerConnectorImpl";

    static final String CALLING_PACKAGE_EXTRA = "calling_package";
    public static final String EXTRA_RECOGNITION_CONTEXT = "android.speech.extras.RECOGNITION_CONTEXT";
    private static final String EXTRA_SERVER_URL = "android.speech.extras.SERVER_URL";
    private static final String CAR_DOCK_EXTRA = "car_dock";
    static final String CONTACT_AUTH_EXTRA = "contact_auth";
    public static final String EXTRA_SPEECH_TIMEOUT_MILLIS =
        "android.speech.extras.SPEECH_TIMEOUT_MILLIS";

    // This is the magic value used to signal that the authentication token is
    // no longer valid for the contact client.
    public static final int AUTH_TOKEN_EXPIRED = -1;

    // Cached contact auth and sid auth tokens:
    private static String sContactAuthToken = null;
    private static String sSidAuthToken = null;

    private final Context mContext;
    private final Lock mRecognizerLock = new ReentrantLock();
    private final SpeechServiceRecognizer mRecognizer;
    private final LocationUtils mLocationUtils;

    public ServerConnectorImpl(Context context) {
        mContext = context;
        mLocationUtils = LocationUtils.createLocationUtils(context);
        mRecognizer = new SpeechServiceRecognizer(context);
        Utils.loadClasses();
        Config.setConfig(new AndroidConfig(context));
    }

    public SpeechServiceRecognizer getRecognizer() {
        return mRecognizer;
    }

    /**
     * 该方法用于启动录音，录完音与服务器交互，获得识别结果；
     * Runs on the caller's thread until the recognition ends; events go to the listener, and setup
     * holds the listener's lock.
     */
    public <L extends EndpointerInputStream.Listener & SpeechServiceRecognizerListener>
            void recognize(Intent intent, MicrophoneManagerImpl microphone, L listener) {
        // Ask other music related services to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);

        AudioBuffer audio = null;
        try {
            if (!mRecognizerLock.tryLock(2000, TimeUnit.MILLISECONDS)) {
                listener.recognitionFailure(8);
                return;
            }
        } catch (InterruptedException e) {
            Log.w("interrupted while trying to lock the service", e);
            listener.recognitionFailure(5);
            return;
        }

        try {
            synchronized (listener) {
                audio = microphone.setupMicrophone(intent, listener);
                if (audio == null) {
                    return;
                }

                if (!setupRecognizer(intent, microphone, listener)) {
                    return;
                }
            }

            mRecognizer.recognize(audio);
        } finally {
            if (audio != null) {
                audio.stopAndWait();
            }
            mRecognizerLock.unlock();
        }
    }

    private void updateServerUrl() {
        String serverUrl = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(SsfePreference.KEY_SERVER, null);
        if (serverUrl == null) {
            serverUrl = GoogleSettingsUtil.getGservicesString(
                    mContext.getContentResolver(), "voice_search_url", null);
        }
        if (serverUrl == null) {
            serverUrl = mContext.getResources()
                            .getString(R.string.ssfe_url);
        }
        if (serverUrl == null) {
            serverUrl = "http://www.google.com/m/voice-search";
        }

        Log.i(TAG, "ssfe url=" + serverUrl);
        mRecognizer.setServerUrl(serverUrl);
    }

    private boolean setupRecognitionParameters(Intent intent, MicrophoneManagerImpl microphone,
            SpeechServiceRecognizerListener listener) {
        boolean useLocation = intent.getBooleanExtra("useLocation", false);

        // Auth tokens are only sent to the configured server, never to a caller-supplied URL.
        boolean useContacts = intent.getBooleanExtra(CONTACT_AUTH_EXTRA, false)
                && !intent.hasExtra(EXTRA_SERVER_URL);

        if (useLocation) {
            mRecognizer
                            .setLocation(mLocationUtils.getLocation());
        } else {
            mRecognizer.setLocation(null);
        }

        if (useContacts) {
            // Make sure that the auth tokens are fetched synchronously -- if
            // not in the cache already -- before continuing:
            if (sContactAuthToken == null) {
                sContactAuthToken = AccountUtil.getContactAuthToken(mContext);
                sSidAuthToken = AccountUtil.getSidAuthToken(mContext);
            }
            if (sContactAuthToken != null) {
                mRecognizer.setContactAuthToken(sContactAuthToken);
            }

            if (sSidAuthToken != null) {
                mRecognizer.setSidAuthToken(sSidAuthToken);
            }
        }

        mRecognizer.setRecognitionParameters(microphone.getEncoding(),
                microphone.getSamplingRate());


        if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction())) {
            String languageModel = intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL);
            if (TextUtils.isEmpty(languageModel)) {
            }
            String language = intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE);
            int maxResult = intent.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, -1);

            String packageName = intent.getStringExtra(CALLING_PACKAGE_EXTRA);
            if (TextUtils.isEmpty(packageName)) {
                Log.w(TAG,
                        "required parameter '" + CALLING_PACKAGE_EXTRA + "' is missing in IntentAPI request");
                listener.recognitionFailure(5);
                return false;
            }
            mRecognizer.setLanguage(language);
            mRecognizer.setApiMode(packageName, languageModel, maxResult);
        } else {
            mRecognizer.setLanguage(null);
            mRecognizer.setVoiceSearchMode();
        }
        mRecognizer.prepareForRecognition();
        // only set the network type if it could be determined
        if (microphone.getNetworkType() != -1) {
            mRecognizer.setNetworkType(microphone.getNetworkType());
        }
        return true;
    }

    /**
     * Set up the recognizer for speaking if it isn't already set up to do so.
     *
     * @return true if we were able to set up the recognizer.
     */
    private boolean setupRecognizer(Intent intent, MicrophoneManagerImpl microphone,
            SpeechServiceRecognizerListener listener) {
        mRecognizer.setRecognitionListener(listener);

        if (intent.hasExtra(EXTRA_SERVER_URL)) {
            String serverUrl = intent.getStringExtra(EXTRA_SERVER_URL);
            mRecognizer.setServerUrl(serverUrl);
        } else {
            updateServerUrl();
        }
        String locale = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(SsfePreference.KEY_LOCALE, null);
        mRecognizer.setLocale(locale != null ? locale : VoiceSearchApplication
                .getContainer(mContext).getLanguagePrefManager().getLanguageSetting());

        if (intent.hasExtra(EXTRA_RECOGNITION_CONTEXT)) {
            mRecognizer.setRecognitionContext(intent.getBundleExtra(EXTRA_RECOGNITION_CONTEXT));
        }

        mRecognizer.setCarDock(intent.getBooleanExtra(CAR_DOCK_EXTRA, false));

        if (intent.hasExtra(EXTRA_SPEECH_TIMEOUT_MILLIS)) {
            mRecognizer.setSpeechTimeoutMillis(
                    intent.getIntExtra(EXTRA_SPEECH_TIMEOUT_MILLIS, -1));
        } else {
            mRecognizer.setDefaultSpeechTimeoutMillis();
        }

        return setupRecognitionParameters(intent, microphone, listener);
    }

    /**
     * The error to report for a recognizer failure: an expired auth token is invalidated, so the
     * next recognition fetches a new one, and reported as no match.
     */
    public int getReportedError(int errorType) {
        if (errorType == AUTH_TOKEN_EXPIRED) {
            // If we fail because of an auth token being expired, we should
            // invalidate the token to make sure it is refreshed next time
            // recognition starts:
            Log.d(TAG, "invalidating auth token");
            AccountUtil.invalidateAuthToken(sContactAuthToken, mContext);
            sContactAuthToken = null;
            errorType = 7;
        }
        return errorType;
    }

    /**
     * The error for a recognition result's status, or 0 for a successful one.
     */
    public static int getResultError(ProtoBuf results) {
        int resultStatus = results.getInt(1);
        int resultType;

        // map the result status to an error type for the listener
        switch (resultStatus) {
            case 0:
                return 0;
            case 1:
            case 2:
            case 20:
            case 21:
            case 22:
                resultType = 7;
                break;
            case 3:
                resultType = 1;
                break;
            case 7:
            case 23:
                resultType = 4;
                break;
            default:
                resultType = 5;
                break;
        }
        return resultType;
    }
}

package com.google.android.voicesearch;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.speech.RecognitionResult;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.voicesearch.endpointer.EndpointerInputStream;
import com.google.android.voicesearch.endpointer.MicrophoneInputStream;
import com.google.android.voicesearch.endpointer.ResampleInputStream;
import com.google.android.voicesearch.logging.CopyInputStream;
import com.google.android.voicesearch.speechservice.AudioBuffer;
import com.google.android.voicesearch.speechservice.SpeechServiceRecognizer;
import com.google.android.voicesearch.speechservice.SpeechServiceRecognizerListener;
import com.google.android.voicesearch.speechservice.Utils;
import com.google.android.voicesearch.util.AccountUtil;
import com.google.android.voicesearch.util.GoogleSettingsUtil;
import com.google.common.Config;
import com.google.common.android.AndroidConfig;
import com.google.android.voicesearch.protobuf.ProtoBuf;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements android.speech.RecognitionService.
 *
 */
public class RecognitionService extends Service implements EndpointerInputStream.Listener,
        SpeechServiceRecognizerListener {

    private static final String TAG = "RecognitionService";
    private static final boolean DBG = false;

    static final String CALLING_PACKAGE_EXTRA = "calling_package";

    private int mEncoding;
    private int mEncodingThreeG;
    private int mEncodingWifi;

    private IRecognitionListener mListener;
    private final Lock mRecognizerLock = new ReentrantLock();
    private SpeechServiceRecognizer mRecognizer;
    private LocationUtils mLocationUtils;
    private int mNetworkType;
    private int mSamplingRate;

    private boolean mEnableTestPlatformLogging = false;
    private boolean mAudioLoggingEnabled = false;

    private final String[] FAILURE_TYPE = {
            "UNKNOWN",
            "NETWORK_TIMEOUT",
            "NETWORK_ERROR",
            "AUDIO_ERROR",
            "SERVER_ERROR",
            "CLIENT_ERROR",
            "SPEECH_TIMEOUT",
            "NO_MATCH",
            "SERVICE_BUSY"
    };

    public static final String EXTRA_RECOGNITION_CONTEXT = "android.speech.extras.RECOGNITION_CONTEXT";
    private static final String EXTRA_SERVER_URL = "android.speech.extras.SERVER_URL";
    private static final String CAR_DOCK_EXTRA = "car_dock";
    static final String CONTACT_AUTH_EXTRA = "contact_auth";
    public static final String EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS =
        "android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS";
    public static final String EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS =
        "android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS";
    public static final String EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS =
        "android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS";
    public static final String EXTRA_SPEECH_TIMEOUT_MILLIS =
        "android.speech.extras.SPEECH_TIMEOUT_MILLIS";

    // Cached contact auth and sid auth tokens:
    private static String sContactAuthToken = null;
    private static String sSidAuthToken = null;

    // This is the magic value used to signal that the authentication token is
    // no longer valid for the contact client.
    public static final int AUTH_TOKEN_EXPIRED = -1;

    private final class RecognitionRunnable implements Runnable {
        private Intent mIntent;

        public RecognitionRunnable(Intent intent) {
            mIntent = intent;
        }

        @Override
        public void run() {
            startRecognitionInternal(mIntent);
        }
    }

    private final Executor mExecutor = Executors.newCachedThreadPool();

    private Intent mIntent;

    private void initParameters() {
        ContentResolver cr = getContext().getContentResolver();
        mEncodingThreeG = getEncodingOf(
                GoogleSettingsUtil.getGservicesString(cr
                                , "voice_search_encoding_three_g"
                                , null)
                , 4);
        mEncodingWifi = getEncodingOf(
                GoogleSettingsUtil.getGservicesString(cr
                        , "voice_search_encoding_three_g"
                        , null)
                , 4);

        mLocationUtils = LocationUtils.createLocationUtils(getContext());

        final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(getContext());
        mAudioLoggingEnabled = prefs.getBoolean("audioLoggingEnabled", false);
        mEnableTestPlatformLogging = prefs.getBoolean("enableTestPlatformLogging", false);
    }

    @Override
    public void onCreate() {
        initParameters();

        Utils.loadClasses();
        VoiceSearchLogger.getLogger(this);

        AndroidConfig config = new AndroidConfig(getContext());
        Config.setConfig(config);
    }

    @Override
    public synchronized void onDestroy() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    protected Context getContext() {
        return this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        mIntent = intent;
        return mBinder;
    }

    private void updateServerUrl() {
        PreferenceManager.getDefaultSharedPreferences(getContext());
        String serverUrl = null;
        if (serverUrl == null) {
            serverUrl = GoogleSettingsUtil.getGservicesString(
                    getContext().getContentResolver(), "voice_search_url", null);
        }
        if (serverUrl == null) {
            serverUrl = getContext().getResources()
                            .getString(R.string.ssfe_url);
        }
        if (serverUrl == null) {
            serverUrl = "http://www.google.com/m/voice-search";
        }

        Log.i(TAG, "ssfe url=" + serverUrl);
        mRecognizer.setServerUrl(serverUrl);
    }

    private boolean setupRecognitionParameters(Intent intent) {
        boolean useLocation = intent.getBooleanExtra("useLocation", false);

        boolean useContacts = intent.getBooleanExtra(CONTACT_AUTH_EXTRA, false);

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
                sContactAuthToken = AccountUtil.getContactAuthToken(getContext());
                sSidAuthToken = AccountUtil.getSidAuthToken(getContext());
            }
            if (sContactAuthToken != null) {
                mRecognizer.setContactAuthToken(sContactAuthToken);
            }

            if (sSidAuthToken != null) {
                mRecognizer.setSidAuthToken(sSidAuthToken);
            }
        }

        mRecognizer.setRecognitionParameters(mEncoding, mSamplingRate);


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
                recognitionFailure(5);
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
        if (mNetworkType != -1) {
            mRecognizer.setNetworkType(mNetworkType);
        }
        return true;
    }

    /**
     * 该方法用于启动录音，录完音与服务器交互，获得识别结果；
     *
     */
    private void startRecognitionInternal(Intent intent) {
        // Ask other music related services to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        getContext().sendBroadcast(i);

        AudioBuffer audio = null;
        try {
            if (!mRecognizerLock.tryLock(2000, TimeUnit.MILLISECONDS)) {
                recognitionFailure(8);
                return;
            }
        } catch (InterruptedException e) {
            Log.w("interrupted while trying to lock the service", e);
            recognitionFailure(5);
            return;
        }

        try {
            synchronized (this) {
                audio = setupMicrophone(intent);
                if (audio == null) {
                    return;
                }

                if (!setupRecognizer(intent)) {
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

    /**
     * Set up the recognizer for speaking if it isn't already set up to do so.
     *
     * @return true if we were able to set up the recognizer.
     */
    private boolean setupRecognizer(Intent intent) {
        if (mRecognizer == null) {
            mRecognizer = new SpeechServiceRecognizer(getContext());
            mRecognizer.setRecognitionListener(this);
        }

        if (intent.hasExtra(EXTRA_SERVER_URL)) {
            String serverUrl = intent.getStringExtra(EXTRA_SERVER_URL);
            mRecognizer.setServerUrl(serverUrl);
        } else {
            updateServerUrl();
        }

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

        return setupRecognitionParameters(intent);
    }

    /**
     * 配置录音环境部分参数：
     *      确认编码方式
     *      确认网络类型
     *      初始化录音环境等
     */
    private AudioBuffer setupMicrophone(Intent intent) {
        InputStream micIn = null;
        AudioBuffer audio = null;
        ConnectivityManager connMgr =
            (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {
            long minimumInputDuration = intent.getLongExtra(
                    EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, -1);
            long minimumSilenceDuration = intent.getLongExtra(
                    EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, -1);
            long silenceDetectionDuration = intent.getLongExtra(
                    EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, -1);

            mNetworkType = getNetworkType(netInfo);

            // 1 = wifi, 3 = UMTS (see getNetworkType)
            mEncoding = 4;
            if (mNetworkType == 1) {
                mEncoding = mEncodingWifi;
            } else if (mNetworkType == 3) {
                mEncoding = mEncodingThreeG;
            }
            
            if (mEncoding == 2) {
                mSamplingRate = 16000;
            } else {
                mSamplingRate = 16000;
            }
            
            try {
                micIn = new MicrophoneInputStream(mSamplingRate, mSamplingRate * 10, false, false, false);
            } catch (Exception e) {
                Log.w(TAG, "Audio problem", e);
                recognitionFailure(3);
                return null;
            }

            if (mSamplingRate != 8000) {
                micIn = new ResampleInputStream(micIn, mSamplingRate, 8000);
                mSamplingRate = 8000;
            }

            micIn = logStream(micIn, "mic");
            micIn = new BufferedInputStream(micIn, 1600);

            EndpointerInputStream endpointerInputStream = new EndpointerInputStream(
                    micIn, 2, minimumInputDuration,
                    minimumSilenceDuration, silenceDetectionDuration);

            endpointerInputStream.setListener(this);

            micIn = Utils.getEncodingInputStream(endpointerInputStream, mEncoding);

            audio = new AudioBuffer(Utils.getAudioPacketSize(mEncoding),
                                             40,
                                             micIn);

            audio.start();
        } else {
            recognitionFailure(2);
            return null;
        }
        return audio;
    }

    private InputStream logStream(InputStream src, String name) {
        if (!mAudioLoggingEnabled) {
            return src;
        } else {
            String outputFile = name + "-" + System.currentTimeMillis() + ".pcm";
            Log.i(TAG, "Logging audio to: " + new File(getFilesDir(), outputFile));

            OutputStream os;
            try {
                os = openFileOutput(outputFile, Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Error opening audio log file.", e);
                return src;
            }
            return new CopyInputStream(src, os);
        }
    }

    /**
     * Binder for the interface we export to IntentAPI clients.
     */
    private final IRecognitionService.Stub mBinder = new IRecognitionService.Stub() {

        public void startListening(Intent recognizerIntent, IRecognitionListener listener) {
            mListener = listener;
            Intent intent = (recognizerIntent != null) ? recognizerIntent : mIntent;
            mExecutor.execute(new RecognitionRunnable(intent));
        }

        public void cancel() {
           if (mRecognizer != null) {
              mRecognizer.cancel(true);  // 取消识别
           }
        }

        @Override
        public List<RecognitionResult> getRecognitionResults(long uid) {
            return null;
        }

    };

    @Override
    public void onBeginningOfSpeech() {
        synchronized (this) {
            if (mRecognizer != null) {
                mRecognizer.onBeginningOfSpeech();
            }
        }

        try {
            mListener.onBeginningOfSpeech();
        } catch (RemoteException re) {
            Log.w(TAG, "Exception in onEndOfSpeech: " + re);
        }
    }

    @Override
    public void onEndOfSpeech() {
        synchronized (this) {
            if (mRecognizer != null) {
                mRecognizer.onEndOfSpeech();
            }
        }

        try {
            mListener.onEndOfSpeech();
        } catch (RemoteException re) {
            Log.w(TAG, "Exception in onEndOfSpeech: " + re);
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        try {
            mListener.onRmsChanged(rmsdB);
        } catch (RemoteException re) {
            Log.w(TAG, "Exception in onRmsChanged: " + re);
        }
    }

    @Override
    public void onBufferReceived(byte[] buf) {
        try {
            mListener.onBufferReceived(buf);
        } catch (RemoteException re) {
            Log.w(TAG, "Exception in onBufferReceived: " + re);
        }
    }

    @Override
    public void onReadyForSpeech(float noiseLevel, float snr) {
        synchronized (this) {
            if (mRecognizer != null) {
                if (!mRecognizer.inActiveState()) {
                    return;
                }
                mRecognizer.onReadyForSpeech(noiseLevel, snr);
            }
        }

        // Pass the noise parameters on to the listener.
        Bundle bundle = new Bundle();
        bundle.putFloat("NoiseLevel", noiseLevel);
        bundle.putFloat("SignalNoiseRatio", snr);

        try {
            mListener.onReadyForSpeech(bundle);
        } catch (RemoteException re) {
            Log.w(TAG, "Exception in onReadyForah: " + re);
        }
    }

    @Override
    public void recognitionStarted() {
    }

    @Override
    public void recognitionDone() {
    }

    @Override
    public void recognitionFailure(int errorType) {
        if (errorType == AUTH_TOKEN_EXPIRED) {
            // If we fail because of an auth token being expired, we should
            // invalidate the token to make sure it is refreshed next time
            // recognition starts:
            Log.d(TAG, "invalidating auth token");
            AccountUtil.invalidateAuthToken(sContactAuthToken, getContext());
            sContactAuthToken = null;
            errorType = 7;
        }
        try {
            mListener.onError(errorType);
        } catch (RemoteException re) {
            Log.w(TAG, "Exception in recognitionFailure", re);
        }
    }

    @Override
    public void searchResults(List<RecognitionResult> results) {
        if (mEnableTestPlatformLogging) {
            Log.i(TAG, "recognition results: " + results);
        }
        try {
            mListener.onResults(results, 0);
        } catch (RemoteException re) {
            Log.w(TAG, "Exception in searchResults", re);
        }
    }

    @Override
    public void recognitionResult(ProtoBuf results) {
        int resultStatus = results.getInt(1);
        int resultType;

        // map the result status to an error type for the listener
        switch (resultStatus) {
            case 0:
                return;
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

        try {
            mListener.onError(resultType);
        } catch (RemoteException re) {
            Log.w(TAG, "Exception in onError: " + resultType, re);
        }
    }

    // Returns 1 for wifi, 2 for GPRS/EDGE, 3 for UMTS and -1 otherwise.
    private int getNetworkType(NetworkInfo networkInfo) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
                TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:    return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:    return 3;
        }
        return -1;
    }

    private static int getEncodingOf(String encoding, int defEnc) {
        return encoding == null ? defEnc :
                encoding.equals("ULAW") ? 1 :
                encoding.equals("LINEAR_16") ? 2 :
                encoding.equals("AMR_NB") ? 4 :
                encoding.equals("SPEEX_NB") ? 6 :
                encoding.equals("FLAC") ? 7 :
                defEnc;
    }

}

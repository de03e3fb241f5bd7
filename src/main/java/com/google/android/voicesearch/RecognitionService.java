/*
 * Exposes speech recognition as a bound service: a client's startListening call stores its
 * listener and hands the request to a pooled thread, where the server connector records and
 * recognizes audio and calls back into this service. Endpointer events go first to the recognizer,
 * under the service lock, and then to the remote listener; failures and results are passed to that
 * listener too. onCreate builds the microphone manager, connector and recognizer, so it must run
 * before any startListening. onDestroy, which takes the same lock, releases the recognizer and
 * nulls it; that is why each callback checks it under the lock.
 */
package com.google.android.voicesearch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.speech.RecognitionResult;
import android.util.Log;

import com.google.android.voicesearch.endpointer.EndpointerInputStream;
import com.google.android.voicesearch.speechservice.MicrophoneManagerImpl;
import com.google.android.voicesearch.speechservice.ServerConnectorImpl;
import com.google.android.voicesearch.speechservice.SpeechServiceRecognizer;
import com.google.android.voicesearch.speechservice.SpeechServiceRecognizerListener;
import com.google.android.voicesearch.protobuf.ProtoBuf;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Implements android.speech.RecognitionService.
 *
 */
public class RecognitionService extends Service implements EndpointerInputStream.Listener,
        SpeechServiceRecognizerListener {

    private static final String TAG = "RecognitionService";
    private static final boolean DBG = false;

    private IRecognitionListener mListener;
    private SpeechServiceRecognizer mRecognizer;
    private MicrophoneManagerImpl mMicrophoneManager;
    private ServerConnectorImpl mServerConnector;

    private boolean mEnableTestPlatformLogging = false;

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

    /**
     * Carries one request's intent so that recognition runs off the binder thread, with this
     * service receiving both endpointer and recognizer callbacks.
     */
    private final class RecognitionRunnable implements Runnable {
        private Intent mIntent;

        public RecognitionRunnable(Intent intent) {
            mIntent = intent;
        }

        @Override
        public void run() {
            mServerConnector.recognize(mIntent, mMicrophoneManager, RecognitionService.this);
        }
    }

    /**
     * A cached pool makes threads on demand, so a startListening that arrives while another
     * recognition is running gets its own thread instead of waiting.
     */
    private final Executor mExecutor = Executors.newCachedThreadPool();

    /**
     * Intent the service was bound with, used when startListening is given a null intent.
     */
    private Intent mIntent;

    private void initParameters() {
        mMicrophoneManager = new MicrophoneManagerImpl(getContext());
        mServerConnector = new ServerConnectorImpl(getContext());
        mRecognizer = mServerConnector.getRecognizer();

        final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read once at creation, so changing this preference takes effect only after the service
        // is created again.
        mEnableTestPlatformLogging = prefs.getBoolean("enableTestPlatformLogging", false);
    }

    @Override
    public void onCreate() {
        initParameters();

        VoiceSearchLogger.getLogger(this);
    }

    @Override
    public synchronized void onDestroy() {
        // The null check makes a second destroy do nothing, and nulling the field lets the locked
        // callbacks skip a recognizer that has already been released.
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

    /**
     * Binder for the interface we export to IntentAPI clients.
     */
    private final IRecognitionService.Stub mBinder = new IRecognitionService.Stub() {

        public void startListening(Intent recognizerIntent, IRecognitionListener listener) {
            // Only the latest listener is kept, so callbacks from an earlier request reach
            // whichever client called most recently.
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
        // The recognizer is updated under the lock that onDestroy holds, while the remote listener
        // is called outside it so a slow client never holds the lock.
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
                // When the recognizer is no longer active, the event is dropped entirely and the
                // client is not told it can speak.
                if (!mRecognizer.inActiveState()) {
                    return;
                }
                mRecognizer.onReadyForSpeech(noiseLevel, snr);
            }
        }

        // Pass the noise parameters on to the listener.
        Bundle bundle = new Bundle();
        // The client reads the noise values under these two bundle keys.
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
        // The raw error code is mapped by the connector before the client sees it.
        errorType = mServerConnector.getReportedError(errorType);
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
        // A value of 0 is treated as no error and ignored here; any other value is sent to the
        // client as an error code.
        int resultType = ServerConnectorImpl.getResultError(results);
        if (resultType == 0) {
            return;
        }

        try {
            mListener.onError(resultType);
        } catch (RemoteException re) {
            Log.w(TAG, "Exception in onError: " + resultType, re);
        }
    }
}

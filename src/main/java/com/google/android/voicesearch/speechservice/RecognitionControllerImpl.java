package com.google.android.voicesearch.speechservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.RecognitionListener;
import android.speech.RecognitionResult;
import android.speech.SpeechRecognizer;

import com.google.android.voicesearch.endpointer.EndpointerInputStream;
import com.google.android.voicesearch.protobuf.ProtoBuf;
import com.google.android.voicesearch.util.AccountHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs recognitions on the app's speech engine for a platform RecognitionListener: the same
 * microphone chain and server connection as RecognitionService, on a worker thread. Results come
 * as a Bundle with the hypotheses under {@link SpeechRecognizer#RESULTS_RECOGNITION}; results
 * that arrive while the recognition still runs are partial results.
 */
public class RecognitionControllerImpl implements RecognitionController {
    private final ServerConnectorImpl mServerConnector;
    private final MicrophoneManagerImpl mMicrophoneManager;
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Events mEvents = new Events();
    private volatile RecognitionListener mListener;
    private volatile Intent mRecognizerIntent;
    /** The thread running the current recognition, which delivers its final results. */
    private volatile Thread mWorker;

    /** Accounts are read by the server connector; accountHelper is not needed here. */
    public RecognitionControllerImpl(Context context, AccountHelper accountHelper,
            ServerConnectorImpl serverConnector, MicrophoneManagerImpl microphoneManager) {
        mServerConnector = serverConnector;
        mMicrophoneManager = microphoneManager;
    }

    public void onStartListening(final Intent recognizerIntent,
            final RecognitionListener listener) {
        mExecutor.execute(new Runnable() {
            public void run() {
                mListener = listener;
                mRecognizerIntent = recognizerIntent;
                mWorker = Thread.currentThread();
                mServerConnector.recognize(recognizerIntent, mMicrophoneManager, mEvents);
            }
        });
    }

    public void onStopListening(RecognitionListener listener) {
        mMicrophoneManager.stopListening();
    }

    public void onCancel(RecognitionListener listener) {
        mServerConnector.getRecognizer().cancel(true);
    }

    public void onPause() {
        mServerConnector.getRecognizer().cancel(true);
    }

    public void onStop() {
        mServerConnector.getRecognizer().cancel(true);
    }

    public void onDestroy() {
        mServerConnector.getRecognizer().destroy();
    }

    /** Engine events, passed on to the listener of the current recognition. */
    private class Events implements EndpointerInputStream.Listener,
            SpeechServiceRecognizerListener {
        /** Set when the recognition fails: its last sound levels are not passed on. */
        private boolean mFailed;

        public void onReadyForSpeech(float noiseLevel, float snr) {
            SpeechServiceRecognizer recognizer = mServerConnector.getRecognizer();
            synchronized (this) {
                if (!recognizer.inActiveState()) {
                    return;
                }
                recognizer.onReadyForSpeech(noiseLevel, snr);
            }
            Bundle bundle = new Bundle();
            bundle.putFloat("NoiseLevel", noiseLevel);
            bundle.putFloat("SignalNoiseRatio", snr);
            mListener.onReadyForSpeech(bundle);
        }

        public void onBeginningOfSpeech() {
            synchronized (this) {
                mServerConnector.getRecognizer().onBeginningOfSpeech();
            }
            mListener.onBeginningOfSpeech();
        }

        public void onEndOfSpeech() {
            synchronized (this) {
                mServerConnector.getRecognizer().onEndOfSpeech();
            }
            mListener.onEndOfSpeech();
        }

        public void onRmsChanged(float rmsdB) {
            synchronized (this) {
                if (mFailed || !mServerConnector.getRecognizer().inActiveState()) {
                    return;
                }
                mListener.onRmsChanged(rmsdB);
            }
        }

        public void onBufferReceived(byte[] buffer) {
            mListener.onBufferReceived(buffer);
        }

        public void searchResults(List<RecognitionResult> results) {
            ArrayList<String> texts = new ArrayList<String>();
            for (RecognitionResult result : results) {
                texts.add(result.mText);
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, texts);
            // No voice actions are built from the answer: a request for them gets an empty list.
            if (mRecognizerIntent.getBooleanExtra("fullRecognitionResultsRequest", false)) {
                bundle.putParcelableArrayList("fullRecognitionResults",
                        new ArrayList<Parcelable>());
            }
            if (Thread.currentThread() == mWorker) {
                mListener.onResults(bundle);
            } else {
                mListener.onPartialResults(bundle);
            }
        }

        public void recognitionStarted() {
            synchronized (this) {
                mFailed = false;
            }
        }

        public void recognitionDone() {
        }

        public void recognitionResult(ProtoBuf result) {
            int error = ServerConnectorImpl.getResultError(result);
            if (error != 0) {
                mListener.onError(error);
            }
        }

        public void recognitionFailure(int error) {
            // The recognizer leaves its active state only after this report.
            synchronized (this) {
                mFailed = true;
            }
            mListener.onError(mServerConnector.getReportedError(error));
        }
    }
}

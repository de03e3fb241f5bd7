/*
 * Android RecognitionService that hands each framework request to a RecognitionController taken
 * from the application's container. Each request wraps the framework Callback in a
 * RecognitionCallback, so the controller talks only to a RecognitionListener and its events go
 * back to the client. The request and destroy methods are synchronized on the service, so their
 * calls into the controller never overlap. Cancel and destroy also pause and stop the controller.
 */
package com.google.android.voicesearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.util.Log;

import com.google.android.voicesearch.speechservice.RecognitionController;

public class GoogleRecognitionService extends RecognitionService {
    private static final String TAG = "GoogleRecognitionService";
    private static final boolean DBG = false;
    private VoiceSearchApplication mVoiceSearchApplication;
    /**
     * Set in onCreate; every other method assumes onCreate has already run.
     */
    private RecognitionController mRecognitionController;

    @Override
    protected synchronized void onStartListening(Intent recognizerIntent, Callback listener) {
        // Each request gets a new wrapper around the given Callback, so events go to the client
        // that made this call.
        mRecognitionController.onStartListening(recognizerIntent, new RecognitionCallback(listener));
    }

    @Override
    protected synchronized void onCancel(Callback listener) {
        // After cancelling, the controller is paused and then stopped, the same order onDestroy
        // uses before destroying it.
        mRecognitionController.onCancel(new RecognitionCallback(listener));
        mRecognitionController.onPause();
        mRecognitionController.onStop();
    }

    @Override
    protected synchronized void onStopListening(Callback listener) {
        // Unlike onCancel, the controller is neither paused nor stopped here.
        mRecognitionController.onStopListening(new RecognitionCallback(listener));
    }

    @Override
    public void onCreate() {
        // The cast fails with a ClassCastException unless the application class is
        // VoiceSearchApplication.
        mVoiceSearchApplication = (VoiceSearchApplication) getApplication();
        mRecognitionController =
                mVoiceSearchApplication.getContainer().createRecognitionController();
    }

    @Override
    public synchronized void onDestroy() {
        // The controller is paused, stopped and then destroyed before the framework's own teardown
        // runs.
        mRecognitionController.onPause();
        mRecognitionController.onStop();
        mRecognitionController.onDestroy();
        super.onDestroy();
    }

    /**
     * Adapts RecognitionListener calls to the framework Callback. With a null Callback every
     * forward does nothing.
     */
    private static class RecognitionCallback implements RecognitionListener {
        private final Callback mCallback;

        public RecognitionCallback(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void onBeginningOfSpeech() {
            if (mCallback != null) {
                // A RemoteException, raised when the binder call to the client fails, is logged
                // and swallowed so it never reaches the controller. Every forwarding method below
                // does the same.
                try {
                    mCallback.beginningOfSpeech();
                } catch (RemoteException e) {
                    Log.w(TAG, "beginningOfSpeech callback failed", e);
                }
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            if (mCallback != null) {
                try {
                    mCallback.bufferReceived(buffer);
                } catch (RemoteException e) {
                    Log.w(TAG, "bufferReceived callback failed", e);
                }
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (mCallback != null) {
                try {
                    mCallback.endOfSpeech();
                } catch (RemoteException e) {
                    Log.w(TAG, "endOfSpeech callback failed", e);
                }
            }
        }

        @Override
        public void onError(int error) {
            if (mCallback != null) {
                try {
                    // The error code goes to the client unchanged.
                    mCallback.error(error);
                } catch (RemoteException e) {
                    Log.w(TAG, "error callback failed", e);
                }
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            // Events are ignored.
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            if (mCallback != null) {
                try {
                    mCallback.partialResults(partialResults);
                } catch (RemoteException e) {
                    Log.w(TAG, "partialResults callback failed", e);
                }
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            if (mCallback != null) {
                try {
                    mCallback.readyForSpeech(params);
                } catch (RemoteException e) {
                    Log.w(TAG, "readyForSpeech callback failed", e);
                }
            }
        }

        @Override
        public void onResults(Bundle results) {
            if (mCallback != null) {
                try {
                    // The results Bundle is passed through as the controller built it.
                    mCallback.results(results);
                } catch (RemoteException e) {
                    Log.w(TAG, "results callback failed", e);
                }
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (mCallback != null) {
                try {
                    mCallback.rmsChanged(rmsdB);
                } catch (RemoteException e) {
                    Log.w(TAG, "rmsChanged callback failed", e);
                }
            }
        }
    }
}

/*
 * Runs speech recognition through a RecognitionController and hands its callbacks to a Listener on
 * the thread that built this object. An inner RecognitionListener wraps results, errors,
 * readiness, end of speech and RMS level into Messages for a Handler, which unpacks them and calls
 * the matching Listener method with this recognizer. Partial results, events, audio buffers and
 * beginning of speech are ignored. startListening, stopListening and onDestroy go to the
 * controller, and the first two pass the same inner listener so the controller sees one listener
 * throughout.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;

import com.google.android.voicesearch.actions.VoiceAction;
import com.google.android.voicesearch.speechservice.RecognitionController;

import java.util.List;

public class BackgroundRecognizer {

    /**
     * These callbacks always run from the Handler, never from the recognition callbacks directly.
     */
    public static interface Listener {
        void onError(BackgroundRecognizer recognizer, int error);
        void onFinishRecognizing(BackgroundRecognizer recognizer, List<VoiceAction> actions,
                List<String> corpus);
        void onReadyForSpeech(BackgroundRecognizer recognizer);
        void onEndOfSpeech(BackgroundRecognizer recognizer);
        void onRmsChanged(BackgroundRecognizer recognizer, float rmsdB);
    }

    /**
     * Message codes are only used between the inner listener and the Handler.
     */
    private static final int MSG_RESULTS = 0;
    private static final int MSG_ERROR = 1;
    private static final int MSG_END = 2;
    private static final int MSG_READY = 3;
    private static final int MSG_LEVEL = 4;

    private RecognitionController mController;
    private Listener mResultListener;
    private Handler mHandler;
    private RecognitionListener mListener;

    public BackgroundRecognizer(Listener resultListener, RecognitionController controller) {
        // The no-argument Handler binds to the Looper of the constructing thread, so the object
        // must be built on a thread with a Looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_RESULTS:
                    // The results bundle holds a parcelable list of VoiceAction objects and a
                    // plain list of recognized strings under separate keys.
                    Bundle b = msg.getData();
                    List<VoiceAction> actions =
                        b.getParcelableArrayList("fullRecognitionResults");
                    List<String> corpus = b.getStringArrayList("results_recognition");
                    mResultListener.onFinishRecognizing(BackgroundRecognizer.this, actions, corpus);
                    break;
                case MSG_ERROR:
                    mResultListener.onError(BackgroundRecognizer.this, msg.arg1);
                    break;
                case MSG_END:
                    mResultListener.onEndOfSpeech(BackgroundRecognizer.this);
                    break;
                case MSG_READY:
                    mResultListener.onReadyForSpeech(BackgroundRecognizer.this);
                    break;
                case MSG_LEVEL:
                    // The float from onRmsChanged was autoboxed into msg.obj, so it is unboxed
                    // back here.
                    mResultListener.onRmsChanged(BackgroundRecognizer.this, (Float) msg.obj);
                    break;
                }
            }
        };
        mListener = new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                Message msg = Message.obtain();
                // The whole results bundle travels as the message data and is read back by key in
                // the Handler.
                msg.setData(results);
                msg.what = MSG_RESULTS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                Message msg = Message.obtain();
                msg.obj = rmsdB;
                msg.what = MSG_LEVEL;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
                mHandler.sendEmptyMessage(MSG_READY);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onError(int error) {
                Message msg = Message.obtain();
                // The error code travels in arg1, not in the message object.
                msg.arg1 = error;
                msg.what = MSG_ERROR;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }

            @Override
            public void onEndOfSpeech() {
                mHandler.sendEmptyMessage(MSG_END);
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }
        };
        mController = controller;
        mResultListener = resultListener;
    }

    public void startListening(Intent intent) {
        // Each session uses the same inner listener, so stopListening cancels with the listener
        // that was started.
        mController.onStartListening(intent, mListener);
    }

    public void onDestroy() {
        // Tear-down pauses the controller rather than cancelling through the listener.
        mController.onPause();
    }

    public void stopListening() {
        mController.onCancel(mListener);
    }

    /**
     * Builds a bare Intent with no action; only the two boolean extras are set for the controller
     * to read.
     */
    public static Intent createStandardIntent() {
        Intent intent = new Intent();

        intent.putExtra("contact_auth", true);
        intent.putExtra("fullRecognitionResultsRequest", true);
        return intent;
    }
}

package com.google.android.voicesearch.speechservice;

import android.content.Intent;
import android.speech.RecognitionListener;

/**
 * Runs recognitions for one client and reports their events to its listener.
 */
public interface RecognitionController {
    void onStartListening(Intent recognizerIntent, RecognitionListener listener);

    void onStopListening(RecognitionListener listener);

    void onCancel(RecognitionListener listener);

    void onPause();

    void onStop();

    void onDestroy();
}

package com.jalberix.voiceassistant;

import android.speech.RecognitionListener;

/**
 * The events of one recognition, as the app's recognition engine reports them.
 */
interface RecognizerListener extends RecognitionListener {
}

/*
 * Callback interface for recognition events: start, completion, a raw protobuf result, a list of
 * search results, and failure with an int error code.
 */
package com.google.android.voicesearch.speechservice;

import android.speech.RecognitionResult;

import com.google.android.voicesearch.protobuf.ProtoBuf;

import java.util.List;

public interface SpeechServiceRecognizerListener {
    void searchResults(List<RecognitionResult> results);
    void recognitionStarted();
    void recognitionDone();
    void recognitionResult(ProtoBuf recognitionResult);
    void recognitionFailure(int error);
}

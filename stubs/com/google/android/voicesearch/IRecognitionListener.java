/*
 * Stand-in for Android 1.5's hidden android.speech.IRecognitionListener (the platform's class of
 * that name now has other methods): the events of one recognition, as RecognitionService reports
 * them. In-process binder, like IRecognitionService.
 */
package com.google.android.voicesearch;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.speech.RecognitionResult;

import java.util.List;

public interface IRecognitionListener extends IInterface {
    void onReadyForSpeech(Bundle noiseParams) throws RemoteException;

    void onBeginningOfSpeech() throws RemoteException;

    void onRmsChanged(float rmsdB) throws RemoteException;

    void onBufferReceived(byte[] buf) throws RemoteException;

    void onEndOfSpeech() throws RemoteException;

    void onError(int error) throws RemoteException;

    void onResults(List<RecognitionResult> results, long key) throws RemoteException;

    abstract class Stub extends Binder implements IRecognitionListener {
        public IBinder asBinder() {
            return this;
        }
    }
}

/*
 * Stand-in for Android 1.5's hidden android.speech.IRecognitionService. The platform now has a
 * class of that name with other methods, so this one lives in the app's package. Its Stub is an
 * in-process binder: the service and its clients run in this app's process.
 */
package com.google.android.voicesearch;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.speech.RecognitionResult;

import java.util.List;

public interface IRecognitionService extends IInterface {
    void startListening(Intent recognizerIntent, IRecognitionListener listener)
            throws RemoteException;

    void cancel() throws RemoteException;

    List<RecognitionResult> getRecognitionResults(long key) throws RemoteException;

    abstract class Stub extends Binder implements IRecognitionService {
        private static final String DESCRIPTOR =
                "com.google.android.voicesearch.IRecognitionService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRecognitionService asInterface(IBinder binder) {
            return binder == null ? null
                    : (IRecognitionService) binder.queryLocalInterface(DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}

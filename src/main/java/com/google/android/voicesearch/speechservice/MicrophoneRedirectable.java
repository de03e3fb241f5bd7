/*
 * Builds the audio input chain for a recognition. The source is a looping file when a playback
 * filename is given, otherwise the microphone. The raw audio can be copied to a record file, and
 * it is resampled to 8000 when the rate differs. An encoding is picked from the network type, and
 * the stream is wrapped in buffering, an endpointer and an encoder before it goes into an
 * AudioBuffer. The sampling rate, encoding and endpointer are fields inherited from
 * MicrophoneManagerImpl, and this method rewrites them.
 */
package com.google.android.voicesearch.speechservice;

import android.content.Context;
import android.util.Log;

import com.google.android.voicesearch.endpointer.EndpointerInputStream;
import com.google.android.voicesearch.endpointer.FileLoopInputStream;
import com.google.android.voicesearch.endpointer.MicrophoneInputStream;
import com.google.android.voicesearch.endpointer.ResampleInputStream;
import com.google.android.voicesearch.logging.CopyInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Microphone manager that can play audio back from a file instead of the microphone and
 * record the captured audio to a file.
 */
public class MicrophoneRedirectable extends MicrophoneManagerImpl {
    private static final String TAG = "MicrophoneRedirectable";

    private String mRecordFilename = null;
    private String mPlaybackFilename = null;

    public MicrophoneRedirectable(Context context, String recordFilename, String playbackFilename) {
        super(context);
        mPlaybackFilename = playbackFilename;
        mRecordFilename = recordFilename;
    }

    /**
     * The wrapping order matters: recording comes before resampling, so the record file holds
     * audio at the source rate, and the endpointer reads the resampled stream.
     */
    @Override
    protected AudioBuffer getMicInputStream(EndpointerInputStream.Listener listener, int networkType,
            boolean speexSwitchEnabled, ByteArrayOutputStream dump) throws IOException {
        InputStream inputStream;
        if (mPlaybackFilename != null) {
            Log.i(TAG, "Playing back from file " + mPlaybackFilename);
            inputStream = new FileLoopInputStream(mPlaybackFilename, mSamplingRate,
                    mSamplingRate * 2);
        } else {
            inputStream = new MicrophoneInputStream(mSamplingRate, mSamplingRate * 2);
        }
        if (mRecordFilename != null) {
            inputStream = recordStream(inputStream, mRecordFilename);
        }
        
        // mSamplingRate is overwritten here, so later calls on this instance open their source at
        // 8000 as well.
        if (mSamplingRate != 8000) {
            inputStream = new ResampleInputStream(inputStream, mSamplingRate, 8000);
            mSamplingRate = 8000;
        }

        // 4 is kept unless networkType is 3 or 1, which pick mEncodingThreeG or mEncodingWifi.
        mEncoding = 4;
        if (networkType == 3) {
            mEncoding = mEncodingThreeG;
        } else if (networkType == 1) {
            mEncoding = mEncodingWifi;
        }

        // Only microphone audio goes through logStream; played-back file audio does not.
        if (mPlaybackFilename == null) {
            inputStream = logStream(inputStream, "mic");
        }
        BufferedInputStream bStream = new BufferedInputStream(inputStream, 1600);
        
        // The endpointer is kept in mEndpointer and gets the caller's listener.
        mEndpointer = new EndpointerInputStream(bStream,
            2,
            mSpeechInputMinimumLengthMillis,
            mSpeechInputCompleteSilenceLengthMillis,
            mSpeechInputPossiblyCompleteSilenceLengthMillis);
        mEndpointer.setListener(listener);

        // The encoder stream and the packet size passed to AudioBuffer are both taken from the
        // same mEncoding, so they match.
        inputStream = Utils.getEncodingInputStream(mEndpointer, mEncoding);
        return new AudioBuffer(Utils.getAudioPacketSize(mEncoding), inputStream,
                speexSwitchEnabled);
    }
    
    /**
     * If the file cannot be opened, the error is logged and the stream is returned unwrapped, so
     * capture goes on without recording.
     */
    private InputStream recordStream(InputStream inputStream, String recordFilename) {
        Log.i(TAG, "Recording to file " + recordFilename);
        try {
            FileOutputStream recordStream = new FileOutputStream(recordFilename);
            inputStream = new CopyInputStream(inputStream, recordStream);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error opening audio record file.", e);
        }
        return inputStream;
    }
}

package com.google.android.voicesearch.endpointer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Mono 16-bit PCM from the microphone, in the device's byte order. Recording starts when the
 * stream is created; close() stops and releases the recorder.
 */
public class MicrophoneInputStream extends ArrayInputStream {
    private final AudioRecord mAudioRecord;
    private boolean mClosed;

    /**
     * @param sampleRate samples per second
     * @param bufferBytes size of the recorder's buffer, at least the platform minimum
     * @throws IOException when the recorder cannot be set up or started
     */
    public MicrophoneInputStream(int sampleRate, int bufferBytes) throws IOException {
        int minBytes = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(bufferBytes, minBytes));
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release();
            throw new IOException("AudioRecord init failed: " + mAudioRecord.getState());
        }
        mAudioRecord.startRecording();
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            close();
            throw new IOException("AudioRecord start failed");
        }
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        if (mClosed) {
            return -1;
        }
        int n = mAudioRecord.read(b, offset, length);
        if (n < 0) {
            throw new IOException("AudioRecord read failed: " + n);
        }
        return n;
    }

    @Override
    public synchronized void close() {
        if (!mClosed) {
            mClosed = true;
            mAudioRecord.stop();
            mAudioRecord.release();
        }
    }
}

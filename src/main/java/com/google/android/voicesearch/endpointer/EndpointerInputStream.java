package com.google.android.voicesearch.endpointer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes 16-bit little-endian 8 kHz mono PCM through while it listens: it estimates the noise
 * level from the first frames, reports the level of each frame, tells when speech begins, and ends
 * the stream once the speech is followed by enough silence. Every decision counts samples, not
 * the clock, so it behaves the same however fast the audio arrives.
 */
public class EndpointerInputStream extends ArrayInputStream {

    /** Events of the endpointer, on the thread that reads the stream. */
    public interface Listener {
        /** The noise level is estimated; snr is the loudest estimation frame above it, in dB. */
        void onReadyForSpeech(float noiseLevel, float snr);

        void onBeginningOfSpeech();

        /** Speech was followed by enough silence; the stream ends after this. */
        void onEndOfSpeech();

        /** Level of each 10 ms frame, in dB. */
        void onRmsChanged(float rmsdB);

        /** A copy of the audio of each read. */
        void onBufferReceived(byte[] buffer);
    }

    /** The streams in front of this one resample to 8 kHz. */
    private static final int SAMPLE_RATE = 8000;
    private static final int FRAME_SAMPLES = SAMPLE_RATE / 100;
    private static final int NOISE_ESTIMATION_FRAMES = 20;
    /** A frame is speech when it is this much louder than the noise... */
    private static final float SPEECH_ABOVE_NOISE_DB = 10;
    /** ...and at least this loud (an rms of 100). */
    private static final float SPEECH_MIN_DB = 40;
    private static final long DEFAULT_MIN_SPEECH_MS = 500;
    private static final long DEFAULT_COMPLETE_SILENCE_MS = 1000;
    private static final long DEFAULT_POSSIBLY_COMPLETE_SILENCE_MS = 1500;

    private final InputStream mIn;
    private final long mMinSpeechSamples;
    private final long mCompleteSilenceSamples;
    private final long mPossiblyCompleteSilenceSamples;
    private Listener mListener;

    private final byte[] mFrame = new byte[FRAME_SAMPLES * 2];
    private int mFrameBytes;
    private int mFrames;
    private float mNoiseDb = Float.MAX_VALUE;
    private float mLoudestDb;
    private boolean mInSpeech;
    /** Samples from the first speech frame to the end of the last one. */
    private long mSpeechSamples;
    /** Samples since the last speech frame. */
    private long mSilenceSamples;
    private boolean mEnded;

    /**
     * @param bytesPerSample 2: the samples are 16-bit
     * @param minSpeechMs speech at least this long ends after complete silence; -1 for 500
     * @param completeSilenceMs silence that ends an utterance; -1 for 1000
     * @param possiblyCompleteSilenceMs silence that ends a shorter utterance, which may be a
     *     pause within one; -1 for 1500
     */
    public EndpointerInputStream(InputStream in, int bytesPerSample, long minSpeechMs,
            long completeSilenceMs, long possiblyCompleteSilenceMs) {
        if (bytesPerSample != 2) {
            throw new IllegalArgumentException("16-bit samples only: " + bytesPerSample);
        }
        mIn = in;
        mMinSpeechSamples = samples(minSpeechMs, DEFAULT_MIN_SPEECH_MS);
        mCompleteSilenceSamples = samples(completeSilenceMs, DEFAULT_COMPLETE_SILENCE_MS);
        mPossiblyCompleteSilenceSamples =
                samples(possiblyCompleteSilenceMs, DEFAULT_POSSIBLY_COMPLETE_SILENCE_MS);
    }

    private static long samples(long ms, long defaultMs) {
        return (ms == -1 ? defaultMs : ms) * SAMPLE_RATE / 1000;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        if (mEnded) {
            return -1;
        }
        int n = mIn.read(b, offset, length);
        if (n <= 0) {
            return n;
        }
        if (mListener != null) {
            byte[] copy = new byte[n];
            System.arraycopy(b, offset, copy, 0, n);
            mListener.onBufferReceived(copy);
        }
        for (int i = 0; i < n && !mEnded; i++) {
            mFrame[mFrameBytes++] = b[offset + i];
            if (mFrameBytes == mFrame.length) {
                mFrameBytes = 0;
                onFrame(frameDb());
            }
        }
        return n;
    }

    private float frameDb() {
        double sum = 0;
        for (int i = 0; i < mFrame.length; i += 2) {
            int s = (short) ((mFrame[i] & 0xff) | (mFrame[i + 1] << 8));
            sum += (double) s * s;
        }
        // The floor of 0 dB (an rms of 1) keeps digital silence finite.
        return (float) (10 * Math.log10(Math.max(sum / FRAME_SAMPLES, 1)));
    }

    private void onFrame(float db) {
        if (mListener != null) {
            mListener.onRmsChanged(db);
        }
        if (mFrames < NOISE_ESTIMATION_FRAMES) {
            // The quietest frame is the noise, so speech that starts at once does not count as
            // noise.
            mNoiseDb = Math.min(mNoiseDb, db);
            mLoudestDb = Math.max(mLoudestDb, db);
            if (++mFrames == NOISE_ESTIMATION_FRAMES && mListener != null) {
                mListener.onReadyForSpeech(mNoiseDb, mLoudestDb - mNoiseDb);
            }
            return;
        }
        boolean speech = db >= SPEECH_MIN_DB && db >= mNoiseDb + SPEECH_ABOVE_NOISE_DB;
        if (speech) {
            if (!mInSpeech) {
                mInSpeech = true;
                if (mListener != null) {
                    mListener.onBeginningOfSpeech();
                }
            }
            mSpeechSamples += mSilenceSamples + FRAME_SAMPLES;
            mSilenceSamples = 0;
        } else if (mInSpeech) {
            mSilenceSamples += FRAME_SAMPLES;
            long needed = mSpeechSamples >= mMinSpeechSamples ? mCompleteSilenceSamples
                    : mPossiblyCompleteSilenceSamples;
            if (mSilenceSamples >= needed) {
                mEnded = true;
                if (mListener != null) {
                    mListener.onEndOfSpeech();
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        mIn.close();
    }
}

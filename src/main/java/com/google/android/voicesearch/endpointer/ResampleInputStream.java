/*
 * Reads 16-bit little-endian samples from the wrapped stream and emits one output sample for every
 * mFactor input samples, each the dot product of the fixed filter with the latest input samples.
 * The constructor builds and normalizes the filter once. The history ring, the count of inputs
 * since the last output and a carried odd byte persist across reads, so samples, and bytes split
 * between reads, flow on without a seam.
 */
package com.google.android.voicesearch.endpointer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Converts 16-bit little-endian mono PCM to a lower rate that divides the input rate (16000 to
 * 8000): a windowed-sinc low-pass filter below the new Nyquist frequency, then decimation.
 */
public class ResampleInputStream extends InputStream {
    private static final int TAPS_PER_FACTOR = 16;

    private final InputStream mIn;
    private final int mFactor;
    private final float[] mFilter;
    /** The last mFilter.length input samples, as a ring. */
    private final float[] mHistory;
    private int mHistoryPos;
    private int mPhase;
    private byte[] mInBuf = new byte[0];
    /** A byte of an input sample cut in two by a read. */
    private int mCarry = -1;

    public ResampleInputStream(InputStream in, int rateIn, int rateOut) {
        mIn = in;
        mFactor = rateIn / rateOut;
        // An odd count gives the filter a centre tap at (taps - 1) / 2; for 16000 to 8000, mFactor
        // is 2, so there are 33 taps centred on index 16.
        int taps = TAPS_PER_FACTOR * mFactor + 1;
        mFilter = new float[taps];
        mHistory = new float[taps];
        double sum = 0;
        for (int i = 0; i < taps; i++) {
            double x = i - (taps - 1) / 2.0;
            double sinc = x == 0 ? 1 : Math.sin(Math.PI * x / mFactor) / (Math.PI * x / mFactor);
            double hamming = 0.54 - 0.46 * Math.cos(2 * Math.PI * i / (taps - 1));
            mFilter[i] = (float) (sinc * hamming);
            sum += mFilter[i];
        }
        // Scaling the taps to sum to 1 leaves a constant signal at the same level after filtering.
        for (int i = 0; i < taps; i++) {
            mFilter[i] /= sum;
        }
    }

    @Override
    public int read() {
        // Only whole samples come out, so a single byte cannot be read alone.
        throw new UnsupportedOperationException("read whole samples");
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        int samplesOut = length / 2;
        if (samplesOut == 0) {
            return 0;
        }
        // Input bytes for the requested output: a length of 100 asks for 50 samples, so 50 * 2 * 2
        // = 200 bytes.
        int want = samplesOut * mFactor * 2;
        if (mInBuf.length < want) {
            mInBuf = new byte[want];
        }
        int out = 0;
        // A read that delivers fewer than mFactor new samples yields no output, so the loop reads
        // again rather than return 0.
        while (out == 0) {
            int start = 0;
            if (mCarry >= 0) {
                mInBuf[0] = (byte) mCarry;
                mCarry = -1;
                start = 1;
            }
            int n = mIn.read(mInBuf, start, want - start);
            if (n < 0) {
                return -1;
            }
            n += start;
            if (n % 2 == 1) {
                mCarry = mInBuf[n - 1] & 0xff;
                n--;
            }
            for (int i = 0; i < n; i += 2) {
                mHistory[mHistoryPos] = (short) ((mInBuf[i] & 0xff) | (mInBuf[i + 1] << 8));
                mHistoryPos = (mHistoryPos + 1) % mHistory.length;
                // The count carries over between reads, so outputs stay exactly mFactor inputs
                // apart.
                if (++mPhase == mFactor) {
                    mPhase = 0;
                    int s = Math.round(filtered());
                    // The filter can overshoot near full scale, so the sum is clamped to the
                    // 16-bit range.
                    s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
                    b[offset + out++] = (byte) s;
                    b[offset + out++] = (byte) (s >> 8);
                }
            }
        }
        return out;
    }

    private float filtered() {
        float acc = 0;
        for (int i = 0; i < mFilter.length; i++) {
            // After a write mHistoryPos points at the oldest sample, so i walks from oldest to
            // newest.
            acc += mFilter[i] * mHistory[(mHistoryPos + i) % mHistory.length];
        }
        return acc;
    }

    @Override
    public void close() throws IOException {
        mIn.close();
    }
}

package com.google.android.voicesearch.endpointer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Encodes 16-bit little-endian PCM as G.711 µ-law, one byte per sample.
 */
public class UlawEncoderInputStream extends ArrayInputStream {
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    private final InputStream mIn;
    private final int mMax;
    private byte[] mBuf = new byte[0];
    /** A byte of an input sample cut in two by a read. */
    private int mCarry = -1;

    /**
     * @param max the sample value to treat as full scale, so quiet audio is raised to use the
     *     whole range; 0 or less encodes the samples as they are
     */
    public UlawEncoderInputStream(InputStream in, int max) {
        mIn = in;
        mMax = max;
    }

    /** G.711 µ-law code of one 16-bit sample. */
    public static byte encode(int sample) {
        int sign = sample < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs(sample), CLIP) + BIAS;
        int exponent = 7;
        while (exponent > 0 && (magnitude & (0x4000 >> (7 - exponent))) == 0) {
            exponent--;
        }
        int mantissa = (magnitude >> (exponent + 3)) & 0x0f;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (mBuf.length < length * 2) {
            mBuf = new byte[length * 2];
        }
        int n;
        do {
            int start = 0;
            if (mCarry >= 0) {
                mBuf[0] = (byte) mCarry;
                mCarry = -1;
                start = 1;
            }
            n = mIn.read(mBuf, start, length * 2 - start);
            if (n < 0) {
                return -1;
            }
            n += start;
            if (n % 2 == 1) {
                mCarry = mBuf[n - 1] & 0xff;
            }
        } while (n < 2);
        for (int i = 0; i < n / 2; i++) {
            int sample = (short) ((mBuf[2 * i] & 0xff) | (mBuf[2 * i + 1] << 8));
            if (mMax > 0) {
                sample = (int) ((long) sample * Short.MAX_VALUE / mMax);
            }
            b[offset + i] = encode(sample);
        }
        return n / 2;
    }

    @Override
    public void close() throws IOException {
        mIn.close();
    }
}

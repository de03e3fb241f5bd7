/*
 * Checks that UlawEncoderInputStream turns 16-bit little-endian PCM into one µ-law byte per
 * sample. pcm packs the shorts in that byte order, and readAll collects the requested count of
 * codes. Each test compares the result with a fixed code table. One test feeds the encoder one
 * byte per read, and another passes 16384 as the second constructor argument, where the others
 * pass 0.
 */
package com.google.android.voicesearch.endpointer;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;

public class UlawEncoderInputStreamTest {
    private static final short[] SAMPLES = {0, 1000, -1000, 32767, -32768, 31, -5000};
    /** G.711 µ-law codes of SAMPLES. */
    private static final byte[] CODES =
            {(byte) 0xff, (byte) 0xce, 0x4e, (byte) 0x80, 0x00, (byte) 0xfb, 0x2b};

    /**
     * Writes the low byte first, then the high byte. For 1000 (0x03E8) the pair is 0xE8, 0x03;
     * because >> 8 is arithmetic, -1000 (0xFC18) gives 0x18, 0xFC.
     */
    private static byte[] pcm(short[] samples) {
        byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return pcm;
    }

    private static byte[] readAll(InputStream in, int length) throws IOException {
        byte[] out = new byte[length];
        int n = 0;
        // Loops because read may return fewer bytes than asked. It stops on 0 or -1 and leaves the
        // rest of the array zero, so a short stream fails the comparison.
        for (int r; n < length && (r = in.read(out, n, length - n)) > 0; ) {
            n += r;
        }
        return out;
    }

    @Test
    public void encodesG711() throws IOException {
        assertArrayEquals(CODES, readAll(new UlawEncoderInputStream(
                new ByteArrayInputStream(pcm(SAMPLES)), 0), CODES.length));
    }

    @Test
    public void samplesSplitAcrossReadsStayWhole() throws IOException {
        // An upstream that hands out one byte per read.
        InputStream trickle = new ByteArrayInputStream(pcm(SAMPLES)) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Caps every read at one byte, so each sample's two bytes arrive in separate
                // calls.
                return super.read(b, off, Math.min(len, 1));
            }
        };
        assertArrayEquals(CODES, readAll(new UlawEncoderInputStream(trickle, 0), CODES.length));
    }

    @Test
    public void maxIsFullScale() throws IOException {
        // With 16384 passed, -16384 must give the code that -32768 gives in CODES (0x00), and 500
        // the code of 1000 (0xce), which is a factor of 32768 / 16384 = 2.
        byte[] codes = readAll(new UlawEncoderInputStream(
                new ByteArrayInputStream(pcm(new short[] {500, -16384})), 16384), 2);
        assertArrayEquals(new byte[] {(byte) 0xce, 0x00}, codes);
    }
}

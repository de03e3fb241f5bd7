package com.google.android.voicesearch.endpointer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import org.junit.Test;

public class ResampleInputStreamTest {
    /** Rms of the 8 kHz output for a tone of the given frequency at 16 kHz, past the start. */
    private static double rmsAt8k(int hz) throws IOException {
        byte[] pcm = new byte[2 * 16000];
        for (int i = 0; i < 16000; i++) {
            int s = (int) (10000 * Math.sin(2 * Math.PI * hz * i / 16000));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        ResampleInputStream in = new ResampleInputStream(new ByteArrayInputStream(pcm), 16000, 8000);
        byte[] out = new byte[2 * 8000];
        int n = 0;
        for (int r; (r = in.read(out, n, Math.min(999, out.length - n))) > 0; ) {
            n += r;
        }
        assertEquals(out.length, n);
        double sum = 0;
        for (int i = 2 * 100; i < n; i += 2) {
            double s = (short) ((out[i] & 0xff) | (out[i + 1] << 8));
            sum += s * s;
        }
        return Math.sqrt(sum / (n / 2 - 100));
    }

    @Test
    public void keepsSpeechBandAndDropsWhatWouldAlias() throws IOException {
        assertEquals(10000 / Math.sqrt(2), rmsAt8k(1000), 300);
        // 6 kHz would fold to 2 kHz at 8 kHz without the low-pass filter.
        assertTrue(rmsAt8k(6000) < 300);
    }
}

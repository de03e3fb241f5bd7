/*
 * Builds test audio as 16-bit mono samples: zeros for silenceMs, a 500 Hz sine of amplitude 8000
 * for speechMs, then zeros for trailingMs. Sample counts are rate × ms / 1000, using integer
 * division.
 */
package com.google.android.voicesearch.endpointer;

/** Test audio: 16-bit little-endian mono PCM, silence, a 500 Hz tone, then silence. */
public final class Speech {
    private Speech() {
    }

    public static byte[] pcm(int rate, int silenceMs, int speechMs, int trailingMs) {
        int start = rate * silenceMs / 1000;
        int end = start + rate * speechMs / 1000;
        // For example, 8000 Hz with 300/1000/5000 ms gives start 2400, end 10400, and 2 × (10400 +
        // 40000) = 100800 bytes.
        byte[] pcm = new byte[2 * (end + rate * trailingMs / 1000)];
        for (int i = start; i < end; i++) {
            int s = (int) (8000 * Math.sin(2 * Math.PI * 500 * i / rate));
            // The low byte is written first. The cast keeps its low 8 bits, and the shift keeps
            // the sign in the high byte.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }
}

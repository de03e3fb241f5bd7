/*
 * Feeds synthetic PCM from Speech through EndpointerInputStream in 160-byte reads, recording
 * listener events and the buffers it hands out. The tests check that the stream ends a fixed time
 * after speech stops, that it waits longer when speech was shorter than the minimum, and that
 * silence alone never ends it. JUnit creates a new instance for each test, so the event list and
 * buffer start empty every time.
 */
package com.google.android.voicesearch.endpointer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class EndpointerInputStreamTest {
    private final List<String> mEvents = new ArrayList<String>();
    private final ByteArrayOutputStream mBuffers = new ByteArrayOutputStream();

    /** Reads one 10 ms frame (160 bytes at 8 kHz) at a time; returns the bytes passed through. */
    private byte[] run(byte[] pcm, long minSpeechMs) throws IOException {
        EndpointerInputStream in = new EndpointerInputStream(new ByteArrayInputStream(pcm), 2,
                minSpeechMs, -1, -1);
        in.setListener(new EndpointerInputStream.Listener() {
            public void onReadyForSpeech(float noiseLevel, float snr) {
                mEvents.add("ready");
            }

            public void onBeginningOfSpeech() {
                mEvents.add("begin");
            }

            public void onEndOfSpeech() {
                mEvents.add("end");
            }

            public void onRmsChanged(float rmsdB) {
            }

            public void onBufferReceived(byte[] buffer) {
                mBuffers.write(buffer, 0, buffer.length);
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] frame = new byte[160];
        // read returns -1 once the stream decides speech has ended or the input runs out, and a
        // read may return fewer than 160 bytes.
        for (int n; (n = in.read(frame, 0, frame.length)) != -1; ) {
            out.write(frame, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void speechThenCompleteSilenceEndsTheStreamAtTheSample() throws IOException {
        byte[] pcm = Speech.pcm(8000, 300, 1000, 5000);
        byte[] passed = run(pcm, -1);
        assertEquals(Arrays.asList("ready", "begin", "end"), mEvents);
        // 300 ms before speech, 1000 ms of speech, then the default 1000 ms of complete silence.
        assertEquals(2 * 8000 * 2300 / 1000, passed.length);
        // The bytes passed through are an unchanged prefix of the input.
        assertArrayEquals(Arrays.copyOf(pcm, passed.length), passed);
        // The listener received exactly the bytes that were read, in the same order.
        assertArrayEquals(passed, mBuffers.toByteArray());
    }

    @Test
    public void speechShorterThanTheMinimumWaitsForPossiblyCompleteSilence() throws IOException {
        byte[] passed = run(Speech.pcm(8000, 300, 200, 5000), 500);
        assertEquals(Arrays.asList("ready", "begin", "end"), mEvents);
        // 300 + 200 ms, then the default 1500 ms of possibly complete silence.
        assertEquals(2 * 8000 * 2000 / 1000, passed.length);
    }

    @Test
    public void silenceAloneNeverEnds() throws IOException {
        byte[] pcm = Speech.pcm(8000, 5000, 0, 0);
        // All 80000 bytes pass, so the stream ends only because the input is exhausted.
        assertEquals(pcm.length, run(pcm, -1).length);
        assertEquals(Arrays.asList("ready"), mEvents);
    }
}

package com.google.android.voicesearch.endpointer;

import java.io.IOException;
import java.io.InputStream;

/**
 * An audio stream whose work is done in {@link #read(byte[], int, int)}; a single byte is read
 * through it.
 */
abstract class ArrayInputStream extends InputStream {
    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) == 1 ? b[0] & 0xff : -1;
    }
}

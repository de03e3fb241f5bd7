/*
 * Hands the bytes of each read to the caller and writes the same bytes, in order, to the copy; end
 * of stream and empty reads write nothing.
 */
package com.google.android.voicesearch.logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Passes a stream through and writes every byte read to a copy; closing closes both.
 */
public class CopyInputStream extends InputStream {
    private final InputStream mIn;
    private final OutputStream mCopy;

    public CopyInputStream(InputStream in, OutputStream copy) {
        mIn = in;
        mCopy = copy;
    }

    @Override
    public int read() throws IOException {
        int b = mIn.read();
        if (b >= 0) {
            mCopy.write(b);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        int n = mIn.read(b, offset, length);
        if (n > 0) {
            mCopy.write(b, offset, n);
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        // The finally closes the copy even when closing the input throws.
        try {
            mIn.close();
        } finally {
            mCopy.close();
        }
    }
}

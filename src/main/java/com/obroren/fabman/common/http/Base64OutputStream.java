package com.obroren.fabman.common.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;

/**
 * Output stream that writes the Base64 encoding (no line breaks) of the bytes written to it.
 * <code>flush()</code> writes the last partial group with its padding, so the encoding is complete after it.
 */
public class Base64OutputStream extends FilterOutputStream {

    /** Bytes of the current 3-byte group */
    private final byte[] group = new byte[3];

    /** Number of bytes in the current group */
    private int count;

    /**
     * Creates a Base64 encoding stream.
     *
     * @param out
     *            Stream receiving the encoding.
     */
    public Base64OutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        group[count++] = (byte) b;
        if (count == group.length) {
            writeGroup();
        }
    }

    @Override
    public void flush() throws IOException {
        if (count > 0) {
            writeGroup();
        }
        out.flush();
    }

    /**
     * Writes the encoding of the current group, padded when it is partial.
     *
     * @throws IOException
     *             Failed writing to the underlying stream.
     */
    private void writeGroup() throws IOException {
        out.write(Base64.getEncoder().encode(Arrays.copyOf(group, count)));
        count = 0;
    }
}

/*
 * Output filter that counts the bytes passed through it and calls the listener after each write,
 * on the writing thread.
 */
package com.galvetia.hsmart.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends FilterOutputStream {
    private final ProgressListener listener;
    private long transferred;
    private float totalLength;

    public ProgressOutputStream(OutputStream out, ProgressListener listener2, float totalLength2) {
        super(out);
        this.listener = listener2;
        this.transferred = 0;
        this.totalLength = totalLength2;
    }

    @Override
    public final void write(int oneByte) throws IOException {
        this.out.write(oneByte);
        this.transferred++;
        this.listener.onProgress(this.transferred, this.totalLength);
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        this.out.write(buffer, offset, length);
        this.transferred += (long) length;
        this.listener.onProgress(this.transferred, this.totalLength);
    }
}

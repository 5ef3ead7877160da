/*
 * Multipart entity that reports write progress. writeTo wraps the output in a
 * ProgressOutputStream, so every write passes bytes written and getContentLength() to the
 * listener.
 */
package com.galvetia.hsmart.upload;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public final class ProgressMultipartEntity extends MultipartEntity {
    private final ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new ProgressOutputStream(outstream, listener, getContentLength()));
    }

}

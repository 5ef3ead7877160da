/*
 * Decodes each byte to exactly one char by indexing the charset's table with its unsigned value,
 * so no input is ever reported as malformed.
 */
package com.bixolon.android.library.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

final class ByteCharsetDecoder extends CharsetDecoder {

    private char[] lookup;

    ByteCharsetDecoder(ByteCharset cs) {
        super(cs, 1.0f, 1.0f);
        lookup = cs.getLookupTable();
    }

    @Override
    protected final CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
        while (in.hasRemaining()) {
            int b = in.get();
            if (out.hasRemaining())
                out.put(lookup[(b & 0xff)]);
            else {
                // Steps back over the byte already read, so it is decoded on the next call once
                // the caller has drained out.
                in.position(in.position() - 1);
                return CoderResult.OVERFLOW;
            }
        }
        return CoderResult.UNDERFLOW;
    }

}

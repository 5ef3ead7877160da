/*
 * Encodes chars by inverting the charset's byte-to-char table into a char-indexed byte array,
 * built once per encoder.
 */
package com.bixolon.android.library.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

final class ByteCharsetEncoder extends CharsetEncoder {

    private byte[] lookup;

    ByteCharsetEncoder(ByteCharset cs) {
        super(cs, 1.0f, 1.0f);
        char[] table = cs.getLookupTable();
        // Sizes the reverse table by the largest mapped char below NONE; a largest entry of 0x2592
        // gives 0x2593 slots.
        int length = 0;
        // calculate size
        for (int i = 0; i < table.length; i++)
            if (table[i] > length && table[i] < ByteCharset.NONE)
                length = table[i];

        // Build lookup table
        lookup = new byte[length + 1];
        // Slots that are never written stay 0, which encodeLoop treats as unmapped; if two bytes
        // map to one char, the higher byte wins.
        for (int i = 0; i < table.length; i++)
            if (table[i] != '\0' && table[i] < ByteCharset.NONE)
                lookup[table[i]] = (byte)i;
    }

    @Override
    protected final CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
        while (in.hasRemaining()) {
            char c = in.get();
            if (out.hasRemaining()) {

                // Char 0 is the only char allowed to encode to byte 0, and chars beyond the table
                // are unmappable.
                byte b = c < lookup.length ? lookup[c] : 0;
                if (b != 0 || c == (char)0)
                    out.put(b);
                else {
                    // Steps back so the unmappable char stays at the input position for the
                    // caller's error handling.
                    in.position(in.position() - 1);
                    return CoderResult.unmappableForLength(1);
                }
            }
            else {
                in.position(in.position() - 1);
                return CoderResult.OVERFLOW;
            }
        }
        return CoderResult.UNDERFLOW;
    }

}

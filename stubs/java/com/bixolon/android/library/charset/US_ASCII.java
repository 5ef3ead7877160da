// Stand-in for the receipt-printer library's US-ASCII byte charset.
package com.bixolon.android.library.charset;

/**
 * 7-bit ASCII: bytes 0–127 stand for the same chars and the upper half is unmapped.
 */
public class US_ASCII extends ByteCharset {

    public US_ASCII() {
        super("US-ASCII", new String[] { "ASCII" });
        lookupTable = new char[256];
        for (int i = 0; i < lookupTable.length; i++)
            lookupTable[i] = i < 128 ? (char) i : NONE;
    }
}

/*
 * Base for single-byte charsets whose subclasses fill lookupTable, indexed by unsigned byte value,
 * with the Unicode char for each byte and NONE where a byte has no mapping. The decoder and
 * encoder it creates both read this table through getLookupTable.
 */
package com.bixolon.android.library.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

abstract class ByteCharset extends Charset {

    protected static final char NONE = 0xfffd;
    protected char[] lookupTable;

    ByteCharset(String charsetName, String[] aliases) {
        super(charsetName, aliases);
    }

    /*
     * (non-Javadoc)
     * @see java.nio.charset.Charset#contains(java.nio.charset.Charset)
     */
    @Override
    public boolean contains(Charset cs) {
        // Reports containing US_ASCII and any charset of the same subclass.
        return (cs instanceof US_ASCII) || cs.getClass() == this.getClass();
    }

    char[] getLookupTable() {
        return lookupTable;
    }

    /*
     * (non-Javadoc)
     * @see java.nio.charset.Charset#newDecoder()
     */
    @Override
    public CharsetDecoder newDecoder() {
        return new ByteCharsetDecoder(this);
    }

    /*
     * (non-Javadoc)
     * @see java.nio.charset.Charset#newEncoder()
     */
    @Override
    public CharsetEncoder newEncoder() {
        return new ByteCharsetEncoder(this);
    }
}

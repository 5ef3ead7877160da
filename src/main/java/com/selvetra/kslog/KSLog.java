/*
 * Wraps android.util.Log so that every call is dropped unless the static FLAG is set, and FLAG
 * starts false. printHex logs a header with the byte count, then dumpBytes writes a hex dump under
 * the "kslib" tag, sixteen bytes per row with a column of printable characters.
 */
package com.selvetra.kslog;

import android.util.Log;

public class KSLog {
	public static boolean FLAG;
	private static KSLog instance;

	static {
		FLAG = false;
		instance = new KSLog();
	}

	private KSLog() { }
	public static KSLog getInstance(){
		return instance;
	}

	/**
	 * Returns '\0' when x or radix is out of range; letters come out lowercase for radix above 10,
	 * so dumpBytes uppercases them.
	 */
	private static char hexDigit(int x, int radix){
		char c = '\0';
		if(x < radix && x >= 0 && radix >= 2 && radix <= 36)
			if( x < 10 ) c = (char)(48 + x);
			else c = (char)((radix > 10 ? 97 : 65) + x - 10);
		return c;
	}

	private static void dumpBytes(byte abyte0[]){
		if( FLAG == false ) return;

		// end is len/16 and the row loop includes it: 20 bytes give a full row of 16 and a row of
		// 4, while a length that is a multiple of 16 ends with a row holding no bytes.
		int len = abyte0.length;
		int end = len / 16;
		Log.v("kslib", "> 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
		Log.v("kslib", "> ===============================================    ================");
		for(int i = 0; i <= end; i++) {
			StringBuffer line = new StringBuffer(83);
			int block     = i << 4;
			int remaining = Math.min(16, len - block);
			for(int p = 0; p < remaining; p++){
				int u = block + p;
				int n1 = abyte0[u] >> 4 & 15;
				int n2 = abyte0[u] & 15;
				char c1 = hexDigit(n1, 16);
				char c2 = hexDigit(n2, 16);
				line.append(Character.toUpperCase(c1));
				line.append(Character.toUpperCase(c2));
				line.append(':');
			}

			// Adds three spaces for each missing byte plus one extra group, so the character
			// column starts after the hex part.
			for(int p = 16; p >= remaining; p--)
				line.append("   ");

			for(int p = 0; p < remaining; p++){
				int u = block + p;
				line.append(isControlChar((char) abyte0[u]) ? '.' : (char)abyte0[u]);
			}

			final String s = ("> " + line);
			Log.v("kslib", s);
		}
	}

	/**
	 * Treats 0–31 and 127–159 as non-printable, and the dump shows these as '.'.
	 */
	private static boolean isControlChar(char c) {
		return c <= '\237' && (c <= '\037' || c >= '\177');
	}

	public static void d(String tag, String msg) {
		if( FLAG ) Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if( FLAG ) Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if( FLAG ) Log.i(tag, msg);
	}

	public static void printHex(String prefix, byte[] bytes) {
		// The null checks protect dumpBytes, which reads the array's length and would throw on
		// null.
		if( FLAG & (prefix != null) & (bytes != null) ) {
			Log.v("kslib", "> [" + prefix + "] " + bytes.length + "byte");
			dumpBytes(bytes);
		}
	}

	public static void v(String tag, String msg) {
		if( FLAG ) Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		if( FLAG ) Log.w(tag, msg);
	}	
}

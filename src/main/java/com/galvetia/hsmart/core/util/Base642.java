/*
 * Encodes bytes as standard Base64 text, returning a char array that uses the A-Z, a-z, 0-9, '+'
 * and '/' alphabet with '=' padding. A second static block derives a reverse table from the encode
 * table. In that table, each of the 128 ASCII codes maps to its 6-bit value, or to -1 if it is not
 * a Base64 digit.
 */
package com.galvetia.hsmart.core.util;

public final class Base642 {
	
	 private static char encodeTable[] = new char[64]; 
	 static { 
	             int i; 
	             for (i = 0; i < 26; i++) { 
	                 encodeTable[i] = (char)('A' + i); 
	             } 
	             for (i = 0 ; i < 26 ; i++) { 
	                 encodeTable[i+26] = (char)('a' + i); 
	             } 
	             for (i = 0 ; i < 10 ; i++) { 
	                 encodeTable[i+52] = (char)('0' + i); 
	             } 
	             encodeTable[62] = '+'; 
	             encodeTable[63] = '/'; 
	         } 
	 private static byte decodeTable[]; 
	 static { 
	             int i; 
	             decodeTable = new byte[128]; 
	             for (i = 0; i < decodeTable.length; i++) { 
	                 decodeTable[i] = -1; 
	             } 
	             for (i = 0; i < 64; i++) { 
	                 // Must follow the encodeTable block, because static initialisers run in text
	                 // order.
	                 decodeTable[encodeTable[i]] = (byte)i; 
	             } 
	         } 

	 /**
	  * Reads only the first len bytes of data, so len must not exceed data.length; a len of 0
	  * returns an empty array.
	  */
	 public static char[] encode( byte[] data, int len ) { 
	             // This is the count of real Base64 digits, rounded up from len times 8 over 6.
	             // For len 4, outLen is (32+5)/6 = 6, while out has ((4+2)/3)*4 = 8 slots, so the
	             // last two slots become '='.
	             int outLen = ( len * 8 + 5 ) / 6; 
	             
	             char[] out = new char[((len + 2) / 3 ) * 4]; 
	             int i, j; 

	             i = j = 0; 
	             while (i < len) { 
	                 int i1, i2; 
	                 int b1 = (int)data[i++] & 0xff;
	 
	                 // A missing byte in the final group reads as zero; it only feeds digits that
	                 // the outLen check below replaces with '='.
	                 if( i < len ) { 
	                     i1 = (int)data[i++] & 0xff;
	                 } 
	                 else { 
	                     i1 = 0; 
	                 } 

	                 if( i < len ) { 
	                     i2 = (int)data[i++] & 0xff; 
	                 } 
	                 else { 
	                     i2 = 0; 
	                 } 

	                 int o0    = b1 >>> 2; 
	                 int o1    = ((b1 & 0x3) << 4) | (i1 >>> 4); 
	                 int o2    = ((i1 & 0xf) << 2) | (i2 >>> 6); 
	                 int o3    =  i2 & 0x3f; 

	                 out[j++] = encodeTable[ o0 ]; 
	                 out[j++] = encodeTable[ o1 ]; 
	                 // j is checked before it advances. For len 1, outLen is 2, so slots 2 and 3
	                 // get '=' and the result has the form XX==.
	                 out[j] = ( j < outLen ) ? encodeTable[ o2 ] : '='; 
	                 j++; 
	                 out[j] = ( j < outLen ) ? encodeTable[ o3 ] : '='; 
	                 j++; 
	             } 
	             return out ; 
	         } 
}

/*
 * Decrypts data with Triple DES in ECB mode without padding, using a key built from three entries
 * of a fixed table of hex strings. decrypt picks entries by its three header indexes, generateKey
 * joins them, hexToBytes turns the hex into key bytes, and the JCE key factory builds the key.
 * Each checked exception prints a stack trace and yields null instead of propagating.
 */
package com.bixolon.android.library;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

class TripleDes
{
	final static String[] KEY_TABLE =
	{ "0000000000000000", "0000000000000000", "0000000000000000", "0000000000000000", "0000000000000000",
			"0000000000000000", "0000000000000000", "0000000000000000", "0000000000000000", "0000000000000000" };

	/**
	 * Each byte becomes two uppercase hex digits; values below 0x10 get a leading zero, so 0x0A
	 * gives "0A" and the output is twice the input length.
	 */
	static String bytesToHex(byte[] data)
	{
		StringBuffer buf = new StringBuffer();
		int halfbyte = 0;
		for (int i = 0; i < data.length; i++)
		{
			halfbyte = data[i] & 0xFF;
			String readHex = Integer.toHexString(halfbyte);
			if (halfbyte < 0x10)
			{
				readHex = "0" + readHex.toUpperCase();
			}
			buf.append(readHex);
		}
		return buf.toString().toUpperCase();
	}

	/**
	 * Headers index KEY_TABLE, so each must be 0 to 9 or an uncaught
	 * ArrayIndexOutOfBoundsException is thrown; with NoPadding, data length must be a multiple of
	 * 8 or null is returned.
	 */
	static byte[] decrypt(byte[] data, int header1, int header2, int header3)
	{
		Cipher cipher;
		try
		{
			cipher = Cipher.getInstance("DESEDE/ECB/NoPadding");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
			return null;
		}

		byte[] bytedata = hexToBytes(generateKey(header1, header2, header3));
		DESedeKeySpec spec;
		try
		{
			spec = new DESedeKeySpec(bytedata);
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
			return null;
		}

		SecretKey key;
		try
		{
			key = SecretKeyFactory.getInstance("DESede").generateSecret(spec);
		}
		catch (InvalidKeySpecException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return null;
		}

		try
		{
			cipher.init(Cipher.DECRYPT_MODE, key);
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
			return null;
		}

		try
		{
			return cipher.doFinal(data);
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Three 16-character entries give 48 hex characters, which decode to the 24 bytes
	 * DESedeKeySpec needs.
	 */
	private static String generateKey(int header1, int header2, int header3)
	{
		String key = KEY_TABLE[header1];
		key += KEY_TABLE[header2];
		key += KEY_TABLE[header3];
		return key;
	}

	/**
	 * Odd-length input yields an empty array; otherwise each pair becomes one byte, e.g. "1F"
	 * gives 1 * 16 + 15 = 31.
	 */
	static byte[] hexToBytes(String hexString)
	{
		if (hexString.length() % 2 != 0)
		{
			return new byte[0];
		}

		byte[] bytes = new byte[hexString.length() / 2];

		for (int i = 0; i < hexString.length() / 2; ++i)
		{
			bytes[i] = (byte) ((Character.digit(hexString.charAt(i * 2), 16) << 4) + Character.digit(
					hexString.charAt(i * 2 + 1), 16));
		}

		return bytes;
	}
}

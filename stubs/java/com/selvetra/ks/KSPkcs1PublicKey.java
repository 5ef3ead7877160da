// Stand-in for the certificate library's KSPkcs1PublicKey: a PKCS#1 RSA public key.
package com.selvetra.ks;

import java.math.BigInteger;

import org.bouncycastle.asn1.pkcs.RSAPublicKey;

public class KSPkcs1PublicKey {
	private final BigInteger modulus;
	private final BigInteger publicExponent;

	public KSPkcs1PublicKey(byte[] der) {
		try {
			RSAPublicKey key = RSAPublicKey.getInstance(der);
			modulus = key.getModulus();
			publicExponent = key.getPublicExponent();
		} catch (RuntimeException e) {
			throw new KSException("not a PKCS#1 RSA public key", e);
		}
	}
}

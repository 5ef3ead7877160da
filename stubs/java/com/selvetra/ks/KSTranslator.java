// Stand-in for the certificate library's text translator: dates and certificate policies as display text.
package com.selvetra.ks;

import java.util.Locale;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class KSTranslator {
	public String TranslateDate(int year, int month, int day, int hour, int min, int sec) {
		return String.format(Locale.ROOT, "%04d.%02d.%02d %02d:%02d:%02d", year, month, day, hour, min, sec);
	}

	// the policy OID (content octets) in dotted form; "" when the certificate names none
	public String TranslatePolicy(byte[] oid) {
		if (oid == null) return "";
		byte[] der = new byte[oid.length + 2];
		der[0] = 0x06;
		der[1] = (byte) oid.length;
		System.arraycopy(oid, 0, der, 2, oid.length);
		try {
			return ASN1ObjectIdentifier.getInstance(der).getId();
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}

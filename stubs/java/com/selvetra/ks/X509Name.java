// Stand-in for the certificate library's X509Name: the parts of a distinguished name as bytes.
package com.selvetra.ks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class X509Name {
	public byte[] commonName = new byte[0];
	public byte[] organization = new byte[0];
	public byte[] country = new byte[0];
	public byte[] locality;
	public byte[] state;
	// in the order of the name, first to last
	public byte[][] organizationalUnits;
	public int ouCount;

	X509Name(X500Name name) {
		List<byte[]> ous = new ArrayList<byte[]>();
		for (RDN rdn : name.getRDNs()) {
			for (AttributeTypeAndValue atv : rdn.getTypesAndValues()) {
				ASN1ObjectIdentifier type = atv.getType();
				byte[] value = text(atv.getValue());
				if (BCStyle.CN.equals(type)) commonName = value;
				else if (BCStyle.O.equals(type)) organization = value;
				else if (BCStyle.C.equals(type)) country = value;
				else if (BCStyle.L.equals(type)) locality = value;
				else if (BCStyle.ST.equals(type)) state = value;
				else if (BCStyle.OU.equals(type)) ous.add(value);
			}
		}
		organizationalUnits = ous.toArray(new byte[0][]);
		ouCount = organizationalUnits.length;
	}

	private static byte[] text(ASN1Encodable value) {
		String s = value instanceof ASN1String ? ((ASN1String) value).getString() : value.toString();
		return s.getBytes(StandardCharsets.UTF_8);
	}
}

/*
 * Turns the parsed X.509 certificate fields it inherits (version, validity text, issuer and
 * subject names, serial, public key, policy OID, signature) into strings and byte arrays for
 * display. Date getters take a mode that picks either the raw text or the "20yy.mm.dd" form built
 * by formatYymmdd. The *Translated getters split the raw YYMMDDhhmmss text into numbers for the
 * translator obtained from KSUtil. Names are rendered by toDnString, and the policy OID bytes can
 * be turned into dotted form by either decodeOid or getPolicyOidDotted.
 */
package com.selvetra.ks;

import java.math.BigInteger;

public class KSX509Util extends X509Base {
	private String separator   = ",";
	private String cnPrefix    = "cn=";
	private String ouPrefix    = "ou=";
	private String oPrefix     = "o=";
	private String cPrefix     = "c=";
	private byte[] cert = null;

	public KSX509Util() { }
	/**
	 * Keeps its own copy of the encoded certificate after the base class receives the same bytes,
	 * so later changes to the caller's array don't show up through getCert.
	 */
	public KSX509Util(byte[] cert) {
		super(cert);
		this.cert = new byte[cert.length];
		System.arraycopy(cert, 0, this.cert, 0, cert.length);
	}

	public KSPkcs1PublicKey getPublicKey() {
		return new KSPkcs1PublicKey(publicKeyBytes);
	}

	public String getVersion() { return new String("V"+this.version); }

	/**
	 * Mode 0 returns the notBefore text unchanged, modes 1 and 2 pass it through formatYymmdd, and
	 * any other mode returns an empty string.
	 */
	public String getDateText(int mode)
	{
		String Res = "";
		if(mode == 0){
			Res = new String(notBefore);
		} else if( mode == 1 ){
			Res = formatYymmdd(new String(notBefore), "yyyy.MM.dd");
		} else if( mode == 2 ){
			Res = formatYymmdd(new String(notBefore), "yyyy.MMMMM.dd GGG hh:mm aaa");
		}
		return Res;
	}

	public String getOrganization(X509Name name) {
		return new String(name.organization);
	}

	/**
	 * Reads only the first six characters as YYMMDD and prefixes the century, so "010203..." gives
	 * "2001.02.03"; input shorter than six characters throws StringIndexOutOfBoundsException.
	 */
	public String formatYymmdd(String raw, String fmt)
	{
		String yy = raw.substring(0,2);
		String mm = raw.substring(2,4);
		String dd = raw.substring(4,6);

		return new String("20"+yy+"."+mm+"."+dd);
	}

	/**
	 * Decodes DER OID content, where each subidentifier is a run of 7-bit groups and a set high
	 * bit means more bytes follow; the first subidentifier packs two arcs as 40*a+b. For 2A 86 48,
	 * 0x2A=42 gives "1" and ".2", then 0x86 and 0x48 give 6*128+72 = ".840", so the result is
	 * "1.2.840".
	 */
	public String decodeOid(byte[] bytes){
		StringBuffer dotted = new StringBuffer();
		BigInteger bOid = null;
		long oid = 0;
		boolean isFirst = true;

		for( int i=0; i!=bytes.length; i++ ){
			int b = bytes[i] & 0xff;

			// Once the running value reaches 2^55, another 7-bit shift could overflow a long, so
			// the rest of that subidentifier is accumulated in a BigInteger.
			if( oid < 0x80000000000000L ){
				oid = (oid << 7) + (b & 127);
				if( (b & 128) != 0) continue;

				if( isFirst ){
					switch( (int)oid / 40 ){		/* check if the first number should be 0, 1, or 2? */
					case 0: dotted.append('0'); break;
					case 1: dotted.append('1');		/* first number is 1 */
							oid -= 1*40; break;		/* first number is 1 */
					default: dotted.append('2');	/* first number is 2 */
							oid -= 2*40; break;		/* first number is 2 */
					}
					isFirst = false;
				}
				dotted.append('.');
				dotted.append(oid);
			} else {
				/* Big Integer */
				if( bOid == null ){
					bOid = BigInteger.valueOf(oid);
				}
				bOid = bOid.shiftLeft(7).or(BigInteger.valueOf(b & 127));
				if( (b & 0x80) != 0 ) continue;

				dotted.append('.');
				dotted.append(bOid);
				bOid = null;
			}
			// Reached only when a subidentifier is complete, so the accumulator starts from zero
			// for the next one.
			oid = 0;
		}

		return dotted.toString();
	}

	/**
	 * True only when the issuer organization exactly equals one of the four listed names; case and
	 * spacing must match.
	 */
	public boolean isKoreanCa(){
		boolean bRet = false;
		String org = "";
		org = this.getOrganizationName();

		if( "Private of Korea".equals(org) || "Government of Korea".equals(org) ||
			"Republic of Korea".equals(org) || "Public of Korea".equals(org) ){
			bRet = true;
		}

		return bRet;
	}


	public byte[] getPublicKeyBytes() { return publicKeyBytes; }

	public String getSerialHex() {
		return KSHex.encodeLowerSpace(serialBytes);
	}

	public String getNotAfterText(int mode) {
		return getExpiryText(mode);
	}

	/**
	 * Builds text such as "cn=A,ou=U2,ou=U1,o=B,c=C": OUs are appended from the highest index
	 * down, and l= and s= follow the country only when present. commonName, organization and
	 * country must be non-null, or new String throws NullPointerException.
	 */
	public String toDnString(X509Name name) {
		StringBuffer result = new StringBuffer();

		// CN
		result.append(cnPrefix + new String(name.commonName));
		result.append(separator);

		// OU
		for( int i=(name.ouCount-1); i >= 0; i-- ){
			result.append(ouPrefix + new String(name.organizationalUnits[i]));
			result.append(separator);
		}

		// O
		result.append(oPrefix + new String(name.organization));
		result.append(separator);

		// C
		result.append(cPrefix + new String(name.country));

		if( name.locality != null ){
			result.append(separator + "l=" + new String(name.locality));
		}

		if( name.state!= null ){
			result.append(separator + "s=" + new String(name.state));
		}

		return result.toString();
	}


	public byte[] getPolicyOidBytes() {
		if( this.certInfo.policy == null ) return null;
		return this.certInfo.policy.oid;
	}

	public String getSerialText() {
		return new String(""+this.serialNumber);
	}

	public String getExpiryText(int mode)
	{
		String Res = "";
		if(mode == 0){
			Res = new String(notAfter);
		} else if( mode == 1 ){
			Res = formatYymmdd(new String(notAfter), "yyyy.MM.dd");
		} else if( mode == 2 ){
			Res = formatYymmdd(new String(notAfter), "yyyy.MMMMM.dd GGG hh:mm aaa");
		} else if( mode == 3 ){
			Res = formatYymmdd(new String(notAfter), "yyyy-MM-dd");
		}
		return Res;
	}

	public byte[] getExtensionBytes() { return extensionBytes; }

	public String getSignatureAlgorithm() { return signatureAlgorithm; }

	public byte[] getTbsBytes() { return tbsBytes; }


	/**
	 * Splits the notBefore text as YYMMDDhhmmss with a 2000-based year, so "010203040506" becomes
	 * 2001, 2, 3, 4, 5, 6 for TranslateDate.
	 */
	public String getValidFromTranslated() {
		String raw = getDateText(0);

		int year  = 2000 + Integer.parseInt(raw.substring(0, 2));
	    int month = Integer.parseInt(raw.substring(2, 4));
	    int day   = Integer.parseInt(raw.substring(4, 6));
	    int hour  = Integer.parseInt(raw.substring(6, 8));
	    int min   = Integer.parseInt(raw.substring(8, 10));
	    int sec   = Integer.parseInt(raw.substring(10, 12));

		return KSUtil.getTranslator().TranslateDate(year, month, day, hour, min, sec);
	}

	public byte[] getSignatureBytes() { return certInfo.signature; }

	/**
	 * Same parsing as getValidFromTranslated, applied to the notAfter text.
	 */
	public String getExpiryTranslated() {
		String raw = getExpiryText(0);

		int year  = 2000 + Integer.parseInt(raw.substring(0, 2));
	    int month = Integer.parseInt(raw.substring(2, 4));
	    int day   = Integer.parseInt(raw.substring(4, 6));
	    int hour  = Integer.parseInt(raw.substring(6, 8));
	    int min   = Integer.parseInt(raw.substring(8, 10));
	    int sec   = Integer.parseInt(raw.substring(10, 12));

	    return KSUtil.getTranslator().TranslateDate(year, month, day, hour, min, sec);
	}
	public String getPolicyOid() {
		if( this.certInfo.policy == null ) return "";
		return decodeOid(this.certInfo.policy.oid);
	}
	public byte[] getCert() {	return cert; }
	public String getSubjectNameOnly() {
		if(subject.commonName == null) return "";
		return new String(subject.commonName);
	}
	public byte[] getSubjectPublicKey_ByteArray() { return this.publicKeyBytes; }

	/**
	 * Returns the trailing hash-sized bytes of the signature value; hashLen is picked from the
	 * algorithm name (20 or 32) and stays 0 otherwise, which yields an empty array.
	 */
	public byte[] getVidMsg(){
		byte[] bRes = getSignatureBytes();
		if( bRes == null ) return "".getBytes();

		String algorithm = getSignatureAlgorithm();
		int hashLen = 0;
		if( algorithm == "sha1RSA" ){
			hashLen = 20;
		} else if( algorithm == "sha256RSA" ){
			hashLen = 32;
		}

		byte[] vidMsg = new byte[hashLen];
		System.arraycopy(bRes, bRes.length - hashLen, vidMsg, 0, hashLen);
		return vidMsg;
	}

	public String getPolicyText() {
		byte[] bytes = null;
		if( this.certInfo.policy != null ) bytes = this.certInfo.policy.oid;
		return KSUtil.getTranslator().TranslatePolicy(bytes);
	}
	/**
	 * Second decoder, limited to subidentifiers of at most four bytes (28 bits). Groups are
	 * collected in idSlice and combined most significant first: for 86 48, idSlice holds {6, 72},
	 * count is 2, and value is 72 + (6<<7) = 840. The first value is split into two arcs, with the
	 * first arc set to 2 when the value is 80 or more.
	 */
	public String getPolicyOidDotted() {
		if( this.certInfo.policy == null ) return "";
		if( this.certInfo.policy.oid == null ) return "";
		byte[] bytes = this.certInfo.policy.oid;

		String tmp = null;
		String oidDotted = "";

		int count = 0;
		int idx = 0;
		byte[] idSlice = new byte[64];
		while( true ){
			if( idx == bytes.length ) break;

			// A dot goes before every value except the first, because oidDotted stays empty until
			// the first arc pair is written.
			if( oidDotted.length() != 0 ) oidDotted += '.';
			idSlice[0] = (byte)(bytes[idx]&0x7f);
			if( (bytes[idx++]&0x80) == 0x80 ){
				idSlice[1] = (byte)(bytes[idx]&0x7f);
				if( (bytes[idx++]&0x80) == 0x80 ){
					idSlice[2] = (byte)(bytes[idx]&0x7f);
					if( (bytes[idx++]&0x80) == 0x80){
						idSlice[3] = (byte)(bytes[idx++]&0x7f);
						count = 4;
					} else count = 3;
				} else count = 2;
			} else count = 1;

			int value = 0;
			for( int i=0; i<count; i++){
				value += idSlice[count-i-1]<<(i*7);
			}

			if( oidDotted.length() == 0 ){
				int first = (value < 80) ? value / 40 : 2;
				tmp = first + "." + (value - first*40);
			} else tmp = Integer.toString(value);
			oidDotted += tmp;
		}
		return oidDotted;
	}
	public String getOrganizationName() {
		return getOrganization(this.issuer);
	}
	public String getIssuerDn() {
		return toDnString(this.issuer);
	}
	public String getSubjectDn() {
		return toDnString(this.subject);
	}
}

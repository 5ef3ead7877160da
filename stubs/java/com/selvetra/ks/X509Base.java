// Stand-in for the certificate library's X509Base: a DER X.509 certificate read into the fields KSX509Util uses.
package com.selvetra.ks;

import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

public class X509Base {
	// issuer organizations of government certificates, kept in the GPKI folders
	private static final String[] GPKI_ORGS = { "Government of Korea", "Republic of Korea", "Public of Korea",
			"Private of Korea" };

	public byte[] publicKeyBytes;
	public byte[] serialBytes;
	public byte[] extensionBytes;
	public byte[] tbsBytes;
	public int version;
	public long serialNumber;
	// "YYMMDDhhmmssZ", UTC
	public char[] notBefore;
	public char[] notAfter;
	public String signatureAlgorithm;
	public X509Name subject;
	public X509Name issuer;
	public CertInfo certInfo;
	Date notAfterDate;

	public static class Policy {
		// content octets of the first policy OID
		public byte[] oid;
	}

	public static class CertInfo {
		public Policy policy;
		public byte[] signature;
		private byte[] gpkiId;
		private byte[] caName;

		public byte[] getGpkiId() { return gpkiId; }
		public byte[] getCaName() { return caName; }
	}

	public X509Base() { }

	public X509Base(byte[] der) {
		try {
			Certificate c = Certificate.getInstance(ASN1Primitive.fromByteArray(der));
			TBSCertificate tbs = c.getTBSCertificate();
			version = tbs.getVersionNumber();
			BigInteger serial = tbs.getSerialNumber().getValue();
			serialBytes = serial.toByteArray();
			serialNumber = serial.longValue();
			notBefore = utc(tbs.getStartDate().getDate());
			notAfterDate = tbs.getEndDate().getDate();
			notAfter = utc(notAfterDate);
			signatureAlgorithm = algorithmName(c.getSignatureAlgorithm().getAlgorithm());
			subject = new X509Name(tbs.getSubject());
			issuer = new X509Name(tbs.getIssuer());
			publicKeyBytes = tbs.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
			Extensions ext = tbs.getExtensions();
			extensionBytes = ext == null ? null : ext.getEncoded(ASN1Encoding.DER);
			tbsBytes = tbs.getEncoded(ASN1Encoding.DER);

			certInfo = new CertInfo();
			certInfo.signature = c.getSignature().getBytes();
			certInfo.caName = issuer.organization;
			certInfo.gpkiId = subject.commonName;
			Extension policies = ext == null ? null : ext.getExtension(Extension.certificatePolicies);
			if (policies != null) {
				PolicyInformation[] infos = CertificatePolicies.getInstance(policies.getParsedValue()).getPolicyInformation();
				if (infos.length > 0) {
					byte[] enc = infos[0].getPolicyIdentifier().getEncoded(ASN1Encoding.DER);
					certInfo.policy = new Policy();
					certInfo.policy.oid = Arrays.copyOfRange(enc, 2, enc.length);
				}
			}
		} catch (IOException | RuntimeException e) {
			throw new KSException("not an X.509 certificate", e);
		}
	}

	public boolean isGpki() {
		String org = new String(issuer.organization);
		for (String g : GPKI_ORGS) {
			if (g.equals(org)) return true;
		}
		return false;
	}

	private static char[] utc(Date date) {
		SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.ROOT);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date).toCharArray();
	}

	private static String algorithmName(ASN1ObjectIdentifier oid) {
		if (PKCSObjectIdentifiers.sha1WithRSAEncryption.equals(oid)) return "sha1RSA";
		if (PKCSObjectIdentifiers.sha256WithRSAEncryption.equals(oid)) return "sha256RSA";
		if (PKCSObjectIdentifiers.sha384WithRSAEncryption.equals(oid)) return "sha384RSA";
		if (PKCSObjectIdentifiers.sha512WithRSAEncryption.equals(oid)) return "sha512RSA";
		if (X9ObjectIdentifiers.ecdsa_with_SHA256.equals(oid)) return "sha256ECDSA";
		return oid.getId();
	}
}

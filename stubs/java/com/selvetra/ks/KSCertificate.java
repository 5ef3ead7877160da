// Stand-in for the certificate library's KSCertificate: one user certificate found in storage, with its key file.
package com.selvetra.ks;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class KSCertificate {
	private final String path;
	private final String certPath;
	private final String keyPath;
	private final KSX509Util util;

	// path: the certificate's folder (NPKI) or its certificate file (GPKI, whose folder holds many)
	KSCertificate(String path, String certPath, String keyPath) throws IOException {
		this.path = path;
		this.certPath = certPath;
		this.keyPath = keyPath;
		this.util = new KSX509Util(KSUtil.readFile(certPath));
	}

	public String getPath() { return path; }
	public String getCertPath() { return certPath; }
	public String getKeyPath() { return keyPath; }
	public String getDirPath() { return new File(certPath).getParent(); }

	// 1 when past its end of validity, else 0
	public int isExpiredTime() {
		return new Date().after(util.notAfterDate) ? 1 : 0;
	}

	public String getPolicy() { return util.getPolicyText(); }
	public String getSubjectDn() { return util.getSubjectDn(); }
	public String getExpiredTime() { return util.getExpiryText(1); }
	public String getIssuerName() { return util.getOrganizationName(); }
	public String getVersion() { return util.getVersion(); }
	public long getSerialNumberInt() { return util.serialNumber; }
	public String getSignatureAlgorithm() { return util.getSignatureAlgorithm(); }
	public String getIssuerDn() { return util.getIssuerDn(); }
	public String getNotBefore() { return util.getDateText(1); }
	public String getNotAfter() { return util.getNotAfterText(1); }
}

// Stand-in for the certificate library's CertificateApi: the external storage root of the certificate folders.
package com.selvetra.ks;

import android.os.Environment;

public interface CertificateApi {
	String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
}

// Stand-in for the certificate library's CertFileFilter: certificate and key files, and the folders holding them.
package com.selvetra.ks;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public class CertFileFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		String n = name.toLowerCase(Locale.ROOT);
		return n.endsWith(".der") || n.endsWith(".cer") || n.endsWith(".key") || new File(dir, name).isDirectory();
	}
}

// Stand-in for the certificate library's KSCertificateLoader: finds the user certificates in storage.
package com.selvetra.ks;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

// Layout under a storage root (external storage when mounted, and the app's data folder):
//   NPKI/<CA>/USER/<subject DN>/signCert.der + signPri.key (kmCert.der, kmPri.key beside them)
//   GPKI/Certificate/class2/<id>_sig.cer + <id>_sig.key
public class KSCertificateLoader implements CertificateApi {
	private static final String APP = "app";

	public static Vector<KSCertificate> getUserCertificateList(Context context) throws KSException {
		Set<String> roots = new LinkedHashSet<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			roots.add(storageRoot);
		}
		roots.add(getAbsolutePath(APP, context));

		Vector<KSCertificate> list = new Vector<KSCertificate>();
		for (String root : roots) {
			for (File ca : dirs(new File(root, "NPKI"))) {
				for (File user : dirs(new File(ca, "USER"))) {
					add(list, user.getPath(), new File(user, KSUtil.SIGN_CERT), new File(user, KSUtil.SIGN_KEY));
				}
			}
			File gpki = new File(root, "GPKI/Certificate/class2");
			for (File f : sorted(gpki.listFiles())) {
				String name = f.getName();
				if (name.endsWith(KSUtil.GPKI_CERT)) {
					add(list, f.getPath(), f, new File(gpki, KSUtil.makeKeyFilePath(name)));
				}
			}
		}
		if (list.isEmpty()) throw new KSException("no certificate in storage");
		return list;
	}

	private static void add(Vector<KSCertificate> list, String path, File cert, File key) {
		if (!cert.isFile() || !key.isFile()) return;
		try {
			list.add(new KSCertificate(path, cert.getPath(), key.getPath()));
		} catch (Exception e) {
			// unreadable certificate: not listed
		}
	}

	private static File[] dirs(File dir) {
		return sorted(dir.listFiles(File::isDirectory));
	}

	private static File[] sorted(File[] files) {
		if (files == null) return new File[0];
		Arrays.sort(files);
		return files;
	}

	public static void ensureStorageDir(String path, Context context) {
		new File(path, "NPKI").mkdirs();
	}

	// root of the storage named by where ("app", or an external storage state) followed by sub
	public static String getAbsolutePath(String where, String sub, Context context) {
		String root;
		if (Environment.MEDIA_MOUNTED.equals(where)) {
			root = storageRoot;
		} else {
			root = context.getFilesDir().getParent();
		}
		return root + sub;
	}

	public static String getAbsolutePath(String where, Context context) {
		return getAbsolutePath(where, "", context);
	}

	public static String getDefaultStorageRoot(Context context) {
		return getAbsolutePath(Environment.getExternalStorageState(), context);
	}
}

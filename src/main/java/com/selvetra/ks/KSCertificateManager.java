/*
 * Stores and manages user certificates under NPKI and GPKI directory layouts. It saves signing and
 * key-management certificate/key pairs, reads and deletes them, changes or checks key passwords
 * and asks a CRL server about a certificate. Save paths are built from the CA name and subject DN
 * parsed by KSX509Util, and each such path is passed to requireInside against its base directory
 * before writing. Password operations resolve a key file path and delegate to a new KSPkcs8Util.
 * The _T variants first recover the password from transkey data and pass it to KSUtil.removeBytes
 * after use. Native work goes through KSNative, whose library file is recorded in
 * InnerNativeLibraryPath by the libInitialize overloads.
 */
package com.selvetra.ks;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KSCertificateManager implements CertificateApi {
	/**
	 * Native library file path. The no-argument libInitialize sets it to null,
	 * libInitialize(Context) sets it even when the file is absent, and libInitialize(String) sets
	 * it only when the file exists.
	 */
	public static String InnerNativeLibraryPath = null;

	/**
	 * Walks delpath recursively and deletes the files accepted by CertFileFilter. Directories
	 * themselves are only listed, never deleted. The &= does not short-circuit, so every entry is
	 * attempted even after a failure, and the result is true only if all of them succeeded. An
	 * empty directory yields true, while a missing path or an unreadable listing yields false.
	 */
	public static boolean DeleteCerts(String delpath) {
		File file = new File(delpath);
		String[] files;
		boolean result = true;

		if (!file.exists()) {
			return false;
		} else if (file.isDirectory()) {
			files = file.list(new CertFileFilter());
			if (files == null) {
				return false;
			}
			for (String f : files) {
				result &= DeleteCerts(new File(file, f).getPath());
			}

			return result;
		} else {
			return file.delete();
		}
	}

	/**
	 * The key exchange needs this order: keyInit produces our public value, which is sent with
	 * message type 1, and the server's reply is fed to keyFinal. Its int is returned as is, and
	 * the caller treats negative values as failure.
	 */
	private static int performKeyExchange(ServerConnection sc, KSClient ksc) throws ConnectionException {
		byte[] pub = ksc.keyInit();
		sc.sendMessage(pub, (byte) 1);
		return ksc.keyFinal(sc.receiveMessage());
	}

	/**
	 * Returns the MD5 of source as 32 lowercase hex characters, using the platform default
	 * charset, or null if MD5 is unavailable.
	 */
	private static String md5Hex(String source) {
		String retVal = null;
		try {
			MessageDigest hash = MessageDigest.getInstance("MD5");
			hash.update(source.getBytes());
			byte[] data = hash.digest();
			StringBuffer output = new StringBuffer();
			for (int i = 0; i < data.length; i++) {
				// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair.
				// For example, byte 0x0a gives 0x10a, then "10a", then "0a".
				output.append(Integer.toString((data[i] & 0xff) + 0x100, 16).substring(1));
			}
			retVal = output.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Relative layout <oid>/USER/<cn>; callers prefix it with their own NPKI root.
	 */
	private static String userCertDir(String oid, String cn) {
		return oid + "/USER/" + cn;
	}

	/**
	 * Both paths are canonicalized, so ".." segments and symlinks are resolved before comparing.
	 * The path is accepted if it equals base or starts with base plus a separator. The separator
	 * matters: without it, "/a/NPKI2" would pass for base "/a/NPKI". An IOException during
	 * canonicalization is also reported as IllegalArgumentException.
	 */
	private static void requireInside(String base, String path) {
		try {
			String b = new File(base).getCanonicalPath();
			String p = new File(path).getCanonicalPath();
			String prefix = b.endsWith(File.separator) ? b : b + File.separator;
			if (!p.equals(b) && !p.startsWith(prefix)) {
				throw new IllegalArgumentException("Path outside of " + base + ": " + path);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid path: " + path, e);
		}
	}

	/**
	 * Builds and creates the external-storage directory for the oid and cn read from a
	 * certificate. The four government names all map to one shared GPKI class2 directory that
	 * ignores cn. Every other oid gives storageRoot/NPKI/<oid>/USER/<cn>, checked to stay under
	 * storageRoot/NPKI.
	 */
	private static String ensureNpkiDir(String oid, String cn, Context context) {
		String dir;
		String base = storageRoot + "/NPKI";
		if (oid.equals("yessign")) {
			dir = storageRoot + "/NPKI/yessign/USER/" + cn;
		} else if (oid.equals("SignKorea")) {
			dir = storageRoot + "/NPKI/SignKorea/USER/" + cn;
		} else if (oid.equals("KICA")) {
			dir = storageRoot + "/NPKI/KICA/USER/" + cn;
		} else if (oid.equals("CrossCert")) {
			dir = storageRoot + "/NPKI/CrossCert/USER/" + cn;
		} else if (oid.equals("TradeSign")) {
			dir = storageRoot + "/NPKI/TradeSign/USER/" + cn;
		} else if (oid.equals("NCASign")) {
			dir = storageRoot + "/NPKI/NCASign/USER/" + cn;
		} else if (oid.equals("Government of Korea") || "Republic of Korea".equals(oid)
				|| "Public of Korea".equals(oid) || "Private of Korea".equals(oid)) {
			dir = storageRoot + "/GPKI/Certificate/class2";
			// For GPKI the base equals the fixed directory, so the containment check passes
			// trivially; cn does not take part in this path.
			base = dir;
		} else {
			dir = storageRoot + "/NPKI/" + oid + "/USER/" + cn;
		}
		// The check must come before mkdirs, so an oid or cn containing "../" cannot create
		// directories outside the base.
		requireInside(base, dir);
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * Same mapping as ensureNpkiDir, but rooted at the app-private /data/data/<package> directory.
	 * It is used when external storage is not mounted.
	 */
	private static String ensureAppNpkiDir(String oid, String cn, Context context) {
		String dir;
		String base = "/data/data/" + context.getPackageName() + "/NPKI";
		if (oid.equals("yessign")) {
			dir = "/data/data/" + context.getPackageName() + "/NPKI/yessign/USER/" + cn;
		} else if (oid.equals("SignKorea")) {
			dir = "/data/data/" + context.getPackageName() + "/NPKI/SignKorea/USER/" + cn;
		} else if (oid.equals("KICA")) {
			dir = "/data/data/" + context.getPackageName() + "/NPKI/KICA/USER/" + cn;
		} else if (oid.equals("CrossCert")) {
			dir = "/data/data/" + context.getPackageName() + "/NPKI/CrossCert/USER/" + cn;
		} else if (oid.equals("TradeSign")) {
			dir = "/data/data/" + context.getPackageName() + "/NPKI/TradeSign/USER/" + cn;
		} else if (oid.equals("NCASign")) {
			dir = "/data/data/" + context.getPackageName() + "/NPKI/NCASign/USER/" + cn;
		} else if (oid.equals("Government of Korea") || "Republic of Korea".equals(oid)
				|| "Public of Korea".equals(oid) || "Private of Korea".equals(oid)) {
			dir = "/data/data/" + context.getPackageName() + "/GPKI/Certificate/class2";
			base = dir;
		} else {
			dir = "/data/data/" + context.getPackageName() + "/NPKI/" + oid + "/USER/" + cn;
		}
		requireInside(base, dir);
		new File(dir).mkdirs();
		return dir;
	}

	public static int changeBytePwd(KSCertificate cert, byte[] oldPwd, byte[] newPwd) {
		String keyPathName = cert.getKeyPath();
		KSPkcs8Util kspu = new KSPkcs8Util();
		return kspu.changeBytePwd(keyPathName, oldPwd, newPwd);
	}

	/**
	 * Decodes the old and new passwords from their transkey data. If either decode fails, it
	 * returns -3501 before any key file is touched. Both decoded passwords are passed to
	 * removeBytes after the change, whatever its result.
	 */
	public static int changeBytePwd_T(KSCertificate cert, byte[] transKey, byte[] encPwd, byte[] newtransKey,
			byte[] newencPwd) {
		byte[] oldPwd = null;
		byte[] newPwd = null;
		try {
			oldPwd = KSUtil.getPasswdFromTranskeyEncData(transKey, encPwd);
			newPwd = KSUtil.getPasswdFromTranskeyEncData(newtransKey, newencPwd);
		} catch (KSException e) {
			return -3501;
		}

		String keyPathName = cert.getKeyPath();
		KSPkcs8Util kspu = new KSPkcs8Util();
		int rv = kspu.changeBytePwd(keyPathName, oldPwd, newPwd);
		KSUtil.removeBytes(oldPwd);
		KSUtil.removeBytes(newPwd);
		return rv;
	}

	public static int changePwd(KSCertificate cert, String oldPwd, String newPwd) {
		// String passwords are converted with the platform default charset before the byte-based
		// change.
		return changeBytePwd(cert, oldPwd.getBytes(), newPwd.getBytes());
	}

	/**
	 * jobPath is turned into a key file path by KSUtil.makeKeyFilePath, unlike the overloads that
	 * take a KSCertificate.
	 */
	public static int changePwd(String jobPath, String oldPwd, String newPwd) {
		String keyPathName = KSUtil.makeKeyFilePath(jobPath);
		KSPkcs8Util kspu = new KSPkcs8Util();
		return kspu.changePwd(keyPathName, oldPwd, newPwd);
	}

	public static boolean checkBytePwd(KSCertificate cert, byte[] pwd) {
		String keyPathName = cert.getKeyPath();
		KSPkcs8Util kspu = new KSPkcs8Util();
		return kspu.checkBytePwd(keyPathName, pwd);
	}

	/**
	 * A transkey decode failure is reported as false, which is the same result as a wrong
	 * password.
	 */
	public static boolean checkBytePwd_T(KSCertificate cert, byte[] transKey, byte[] encPwd) {
		byte[] pwd = null;
		try {
			pwd = KSUtil.getPasswdFromTranskeyEncData(transKey, encPwd);
		} catch (KSException e) {
			return false;
		}

		String keyPathName = cert.getKeyPath();
		KSPkcs8Util kspu = new KSPkcs8Util();
		boolean rv = kspu.checkBytePwd(keyPathName, pwd);
		KSUtil.removeBytes(pwd);
		return rv;
	}

	public static boolean checkPwd(KSCertificate cert, String pwd) {
		String keyPathName = cert.getKeyPath();
		KSPkcs8Util kspu = new KSPkcs8Util();
		return kspu.checkPwd(keyPathName, pwd);
	}

	public static boolean checkPwd(String jobPath, String pwd) {
		String keyPathName = KSUtil.makeKeyFilePath(jobPath);
		KSPkcs8Util kspu = new KSPkcs8Util();
		return kspu.checkPwd(keyPathName, pwd);
	}

	/**
	 * Delegates with the certificate file path. The String overload then passes that path through
	 * makeCertFilePath again.
	 */
	public static String crlVerify(KSCertificate cert, String crlUrl, int crlPort) {
		String certPathName = cert.getCertPath();

		return crlVerify(certPathName, crlUrl, crlPort);
	}

	/**
	 * Returns a user-facing Korean message string, not a status code. Load, connect, key-exchange,
	 * send and receive failures each return their own message.
	 */
	public static String crlVerify(String jobPath, String crlUrl, int crlPort) {
		KSClient ksc = new KSClient();
		int rv;
		String certPathName = KSUtil.makeCertFilePath(jobPath);
		byte[] cert;
		try {
			cert = KSUtil.readFile(certPathName);
		} catch (IOException e2) {
			return "인증서를 로드할 수 없습니다.";
		}

		ServerConnection sc;
		try {
			sc = new ServerConnection(crlUrl, crlPort);
		} catch (ConnectionException e1) {
			return "CRL 검증 서버와 연결할 수 없습니다.";
		}

		try {
			rv = performKeyExchange(sc, ksc);
			if (rv < 0) {
				// A result of -100 gets exactly one more key exchange on the same connection. Any
				// other negative value fails at once, and the message includes the code.
				if (rv == -100) {
					rv = performKeyExchange(sc, ksc);
					if (rv < 0) {
						return "CRL 검증 서버와 키교환을 실패하였습니다.[" + rv + "]";
					}
				} else {
					return "CRL 검증 서버와 키교환을 실패하였습니다.[" + rv + "]";
				}
			}
		} catch (Exception e) {
			return "CRL 검증 서버와 키교환을 실패하였습니다.";
		}

		try {
			// Prefixes the certificate with its length in two big-endian bytes before encrypting.
			// For example, a 1234-byte certificate (0x04D2) gets 0x04, 0xD2. Only the low 16 bits
			// of the length are sent.
			byte[] certWithLength = new byte[cert.length + 2];
			certWithLength[0] = (byte) (cert.length >>> 8);
			certWithLength[1] = (byte) (cert.length);
			System.arraycopy(cert, 0, certWithLength, 2, cert.length);
			sc.sendMessage(ksc.encrypt(certWithLength), (byte) 0xF0);
		} catch (Exception e1) {
			return "CRL 검증 서버로 메시지를 전송할 수 없습니다.";
		}

		try {
			byte[] reply = sc.receiveMessage();
			// Only the presence of a reply decides the outcome. A null reply gives the "invalid
			// certificate" message, and any non-null reply gives the "valid certificate" message
			// without inspecting its content.
			if (reply == null) {
				return "해당 인증서는 유효하지 않은 인증서입니다.";
			} else {
				return "해당 인증서는 유효한 인증서입니다.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "CRL 검증 서버로부터 메시지를 수신할 수 없습니다.";
		}

	}

	/**
	 * A GPKI path deletes the certificate, then the key, returning -3007 or -3008 at the first
	 * failure. Otherwise, if either stored path is a directory, the work goes to
	 * deleteCert(String) with cert.getPath().
	 */
	public static int deleteCert(KSCertificate cert) {
		String path = cert.getPath();
		if (path.contains("GPKI")) {
			String certPathName = KSUtil.makeCertFilePath(cert.getCertPath());
			String keyPathName = KSUtil.makeKeyFilePath(cert.getKeyPath());
			File fCert = new File(certPathName);
			File fKey = new File(keyPathName);
			if (!fCert.delete()) {
				return -3007;
			}
			if (!fKey.delete()) {
				return -3008;
			}
			return 0;
		}
		File fCert = new File(cert.getCertPath());
		File fKey = new File(cert.getKeyPath());
		if (fCert.isDirectory() || fKey.isDirectory()) {
			return deleteCert(path);
		} else if (fCert.delete() && fKey.delete()) {
			return 0;
		} else {
			return -3008;
		}
	}

	/**
	 * Takes either a directory or a path ending in signCert.der or signPri.key. It deletes the
	 * signing certificate and then the key, returning -3007 or -3008 if those fail. Key-management
	 * files are deleted if present, and their failures are ignored, so the result is still 0.
	 */
	public static int deleteCert(String filePath) {
		if (filePath == null || filePath.equals("")) {
			return -3007;
		} else {
			// directory holding the certificate files
			String certPath = new String(filePath);
			if (filePath.contains("/signCert.der")) {
				// Removing the file name leaves the certificate directory, where kmCert.der and
				// kmPri.key are looked for.
				certPath = certPath.replace("/signCert.der", "");
			} else if (filePath.contains("/signPri.key")) {
				certPath = certPath.replace("/signPri.key", "");
			}

			String certPathName = KSUtil.makeCertFilePath(filePath);
			String keyPathName = KSUtil.makeKeyFilePath(filePath);
			File fCert = new File(certPathName);
			File fKey = new File(keyPathName);
			if (!fCert.delete()) {
				return -3007;
			}
			if (!fKey.delete()) {
				return -3008;
			}

			File fKmcert = new File(certPath + "/kmCert.der");
			if (fKmcert.exists()) {
				fKmcert.delete();
			}

			File fKmkey = new File(certPath + "/kmPri.key");
			if (fKmkey.exists()) {
				fKmkey.delete();
			}
			// The per-user NPKI directory is removed afterwards, but File.delete only succeeds on
			// an empty directory, so leftover files keep it. The shared GPKI directory is never
			// removed.
			if (!filePath.contains("GPKI")) {
				File fNpki = new File(certPath);
				if (fNpki.exists()) {
					fNpki.delete();
				}
			}

			return 0;
		}

	}

	/**
	 * Returns the CA's directory: /data/data/<package>/NPKI/<oid> when external storage is not
	 * mounted, otherwise storageRoot/NPKI/<oid>. Each named-CA branch produces the same string as
	 * the fallback concatenation.
	 */
	public static String getCaCertPath(String oid, Context context) {
		String path;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (oid.equals("yessign")) {
				path = "/data/data/" + context.getPackageName() + "/NPKI/yessign";
			} else if (oid.equals("SignKorea")) {
				path = "/data/data/" + context.getPackageName() + "/NPKI/SignKorea";
			} else if (oid.equals("KICA")) {
				path = "/data/data/" + context.getPackageName() + "/NPKI/KICA";
			} else if (oid.equals("CrossCert")) {
				path = "/data/data/" + context.getPackageName() + "/NPKI/CrossCert";
			} else if (oid.equals("TradeSign")) {
				path = "/data/data/" + context.getPackageName() + "/NPKI/TradeSign";
			} else if (oid.equals("NCASign")) {
				path = "/data/data/" + context.getPackageName() + "/NPKI/NCASign";
			} else {
				path = "/data/data/" + context.getPackageName() + "/NPKI/" + oid;
			}
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (oid.equals("yessign")) {
				path = storageRoot + "/NPKI/yessign";
			} else if (oid.equals("SignKorea")) {
				path = storageRoot + "/NPKI/SignKorea";
			} else if (oid.equals("KICA")) {
				path = storageRoot + "/NPKI/KICA";
			} else if (oid.equals("CrossCert")) {
				path = storageRoot + "/NPKI/CrossCert";
			} else if (oid.equals("TradeSign")) {
				path = storageRoot + "/NPKI/TradeSign";
			} else if (oid.equals("NCASign")) {
				path = storageRoot + "/NPKI/NCASign";
			} else {
				path = storageRoot + "/NPKI/" + oid;
			}
		} else {
			return null;
		}
		return path;
	}

	public static byte[] getCert(KSCertificate cert) {
		String path = cert.getCertPath();
		try {
			return KSUtil.readFile(path);
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] getCert(String jobPath) {
		String path = KSUtil.makeCertFilePath(jobPath);
		try {
			return KSUtil.readFile(path);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads kmCert.der from the certificate's directory, returning null on an IOException.
	 */
	public static byte[] getKmCert(KSCertificate cert) {
		String path = cert.getDirPath();
		byte[] kmCert;
		try {
			kmCert = KSUtil.readFile(path + "/kmCert.der");
		} catch (IOException e) {
			return null;
		}
		if (kmCert == null)
			return null;
		return kmCert;
	}

	/**
	 * jobPath is used directly as the directory here, without makeCertFilePath.
	 */
	public static byte[] getKmCert(String jobPath) {
		byte[] kmCert;
		try {
			kmCert = KSUtil.readFile(jobPath + "/kmCert.der");
		} catch (IOException e) {
			return null;
		}
		if (kmCert == null)
			return null;
		return kmCert;
	}

	public static byte[] getKmPri(KSCertificate cert) {
		String path = cert.getDirPath();
		try {
			return KSUtil.readFile(path + "/kmPri.key");
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] getKmPri(String jobPath) {
		try {
			return KSUtil.readFile(jobPath + "/kmPri.key");
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] getPri(KSCertificate cert) {
		String path = cert.getKeyPath();
		try {
			return KSUtil.readFile(path);
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] getPri(String jobPath) {
		String path = KSUtil.makeKeyFilePath(jobPath);
		try {
			return KSUtil.readFile(path);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Resolves the private key file and has KSPkcs8Util extract the value with the given password;
	 * a failure result comes from KSPkcs8Util.
	 */
	public static byte[] getRandom(KSCertificate cert, String password) {
		String priPath = cert.getKeyPath();
		KSPkcs8Util kspu = new KSPkcs8Util();
		return kspu.getRandom(priPath, password);
	}

	public static byte[] getRandom(KSCertificate cert, byte[] password) {
		String priPath = cert.getKeyPath();
		KSPkcs8Util kspu = new KSPkcs8Util();
		return kspu.getRandom(priPath, password);
	}

	public static byte[] getRandom(String path, String password) {
		String priPath = KSUtil.makeKeyFilePath(path);
		KSPkcs8Util kspu = new KSPkcs8Util();
		return kspu.getRandom(priPath, password);
	}

	/**
	 * Returns null if the transkey decode fails. Otherwise the decoded password is passed to
	 * removeBytes after the extraction.
	 */
	public static byte[] getRandom_T(KSCertificate cert, byte[] transKey, byte[] encPwd) {
		byte[] password = null;
		try {
			password = KSUtil.getPasswdFromTranskeyEncData(transKey, encPwd);
		} catch (KSException e) {
			return null;
		}
		String priPath = cert.getKeyPath();
		KSPkcs8Util kspu = new KSPkcs8Util();
		byte[] rv = kspu.getRandom(priPath, password);
		KSUtil.removeBytes(password);
		return rv;
	}

	/**
	 * Each overload returns its own fixed code (-3701, -3700 or -3702) after
	 * KSNative.getInstance(), and -3703 when the library file is missing.
	 */
	public static int libInitialize() {
		InnerNativeLibraryPath = null;
		KSNative.getInstance();
		return -3701;
	}

	public static int libInitialize(Context context) {
		// The field is assigned before the existence check, so on -3703 it keeps a path that does
		// not exist.
		InnerNativeLibraryPath = "/data/data/" + context.getPackageName() + "/lib/libKeySharp_Android_Core.so";
		File lib = new File(InnerNativeLibraryPath);
		if (!lib.exists()) {
			return -3703;
		}
		KSNative.getInstance();
		return -3700;
	}

	public static int libInitialize(String libPath) {
		String nativeLibPath = libPath + "/libKeySharp_Android_Core.so";
		File lib2 = new File(nativeLibPath);
		if (!lib2.exists()) {
			return -3703; // -3703: 경로 에러
		} else {
			InnerNativeLibraryPath = nativeLibPath;
		}
		KSNative.getInstance();
		return -3702;
	}


	/**
	 * The certificate is parsed first. A GPKI certificate is stored as <gpkiId>_sig.cer and
	 * _sig.key in GPKI/Certificate/class2. Any other certificate goes to
	 * NPKI/<caName>/USER/<subjectDn>/signCert.der and signPri.key. certPathName is reused so the
	 * key is written last, in one shared step. Any exception, including a requireInside rejection,
	 * returns false.
	 */
	public static boolean saveCertAndKey(String path, byte[] cert, byte[] key, Context context) {
		if (path == null)
			return false;

		try {
			// The NPKI branch concatenates "NPKI/" directly, so path must end in a separator.
			if (!path.endsWith("/")) {
				path += "/";
			}
			KSX509Util util = new KSX509Util(cert);
			String oid;
			String cn;
			String certPathName;
			if (util.isGpki()) {
				oid = new String(util.certInfo.getGpkiId());
				File dir = new File(path + "/GPKI/Certificate/class2/");
				dir.mkdirs();
				certPathName = path + "/GPKI/Certificate/class2/" + oid + "_sig.cer";
				// The file name comes from the certificate's GPKI id, so it is checked against the
				// class2 directory before writing.
				requireInside(path + "/GPKI/Certificate/class2", certPathName);

				KSUtil.saveFileAppend(certPathName, cert, false);
				certPathName = path + "/GPKI/Certificate/class2/" + oid + "_sig.key";
				requireInside(path + "/GPKI/Certificate/class2", certPathName);
			} else {
				oid = new String(util.certInfo.getCaName());
				cn = util.getSubjectDn();
				KSCertificateLoader.ensureStorageDir(path, context);
				certPathName = path + "NPKI/" + userCertDir(oid, cn);
				requireInside(path + "NPKI", certPathName);
				new File(certPathName).mkdirs();
				// The certificate is written before the key, so a failure writing the key leaves
				// the certificate file in place.
				KSUtil.saveFileAppend(certPathName + "/signCert.der", cert, false);
				certPathName += "/signPri.key";
			}
			KSUtil.saveFileAppend(certPathName, key, false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean saveCertAndKey(byte[] cert, byte[] key, Context context) {
		String path = Environment.getExternalStorageState();
		// The root is resolved by KSCertificateLoader from the current external storage state
		// string.
		path = KSCertificateLoader.getAbsolutePath(path, "/", context);
		return saveCertAndKey(path, cert, key, context);
	}

	public static boolean saveCertAndKey(byte[] cert, byte[] key, byte[] kmCert, byte[] kmPri, Context context) {
		// && short-circuits, so the key-management pair is saved only if the signing pair was
		// saved. If that second save fails, the signing files stay written.
		return saveCertAndKey(KSCertificateLoader.getDefaultStorageRoot(context), cert, key, context)
				&& savekmCertAndKey(KSCertificateLoader.getDefaultStorageRoot(context), kmCert, kmPri, context);
	}

	public static boolean saveCertAndKey_ISP(String base64_1x, String base64p8_enc, Context context) {
		String path = KSCertificateLoader.getDefaultStorageRoot(context);
		return saveCertAndKey_ISP(base64_1x, base64p8_enc, path + "/VCard", context);
	}

	/**
	 * Writes the Base64 certificate and encrypted key text into path as <name>.cert and
	 * <name>.priv. The name comes from the MD5 of the subject DN. Returns false if path exists but
	 * is not a directory, or on any exception.
	 */
	public static boolean saveCertAndKey_ISP(String base64x, String base64P8enc, String path, Context context) {
		String fileName = null;
		try {
			byte[] cert = KSPem.decode(base64x);
			KSX509Util keysharpUtil = new KSX509Util(cert);
			String subject = keysharpUtil.getSubjectDn();
			String hash = md5Hex(subject).substring(24);
			// Takes the last 8 hex characters and reverses their byte pairs. For example,
			// "a1b2c3d4" becomes "d4c3b2a1".
			fileName = hash.substring(6, 8) + hash.substring(4, 6) + hash.substring(2, 4) + hash.substring(0, 2);

			File dir = new File(path);
			if (!dir.exists())
				dir.mkdirs();

			if (!dir.isDirectory())
				return false;

			KSUtil.saveFileAppend(path + "/" + fileName + ".cert", base64x.getBytes(), false);
			KSUtil.saveFileAppend(path + "/" + fileName + ".priv", base64P8enc.getBytes(), false);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Parses the key-management certificate for its CA name and subject DN, returning false if
	 * parsing fails. The files go to the app-private directory when external storage is not
	 * mounted, and to storageRoot otherwise. Write failures are rethrown as a bare IOException
	 * after printing the stack trace.
	 */
	public static boolean saveCertAndKey_Km(byte[] kmCert, byte[] kmPri, Context context) throws IOException {
		String oid;
		String cn;
		KSX509Util util = null;
		try {
			util = new KSX509Util(kmCert);
		} catch (KSException e2) {
			e2.printStackTrace();
			return false;
		}
		oid = new String(util.certInfo.getCaName());
		cn = util.getSubjectDn();

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				KSCertificateLoader.ensureStorageDir("/data/data/" + context.getPackageName(), context);
				String path = ensureAppNpkiDir(oid, cn, context);
				KSUtil.saveFileAppend(path + "/kmCert.der", kmCert, false);
				KSUtil.saveFileAppend(path + "/kmPri.key", kmPri, false);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException();
			}
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				KSCertificateLoader.ensureStorageDir(storageRoot, context);
				String path = ensureNpkiDir(oid, cn, context);
				KSUtil.saveFileAppend(path + "/kmCert.der", kmCert, false);
				KSUtil.saveFileAppend(path + "/kmPri.key", kmPri, false);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException();
			}
		}
		return true;
	}

	/**
	 * Like saveCertAndKey_Km, but all four files go into one directory chosen from the signing
	 * certificate's CA name and DN. The writes go in order: signing certificate, signing key, km
	 * certificate, km key. A failure partway leaves the earlier files in place.
	 */
	public static boolean saveCertAndKey_Sign_Km(byte[] cert, byte[] key, byte[] kmCert, byte[] kmPri,
			Context context) throws IOException {
		String oid;
		String cn;
		KSX509Util util = null;
		try {
			util = new KSX509Util(cert);
		} catch (KSException e2) {
			e2.printStackTrace();
			return false;
		}
		oid = new String(util.certInfo.getCaName());
		cn = util.getSubjectDn();

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				KSCertificateLoader.ensureStorageDir("/data/data/" + context.getPackageName(), context);
				String path = ensureAppNpkiDir(oid, cn, context);
				KSUtil.saveFileAppend(path + "/signCert.der", cert, false);
				KSUtil.saveFileAppend(path + "/signPri.key", key, false);
				KSUtil.saveFileAppend(path + "/kmCert.der", kmCert, false);
				KSUtil.saveFileAppend(path + "/kmPri.key", kmPri, false);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException();
			}
		} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				KSCertificateLoader.ensureStorageDir(storageRoot, context);
				String path = ensureNpkiDir(oid, cn, context);
				KSUtil.saveFileAppend(path + "/signCert.der", cert, false);
				KSUtil.saveFileAppend(path + "/signPri.key", key, false);
				KSUtil.saveFileAppend(path + "/kmCert.der", kmCert, false);
				KSUtil.saveFileAppend(path + "/kmPri.key", kmPri, false);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException();
			}
		}
		return true;
	}

	public static boolean saveCertAndKeytoApp(byte[] cert, byte[] key, Context context) {
		String path = KSCertificateLoader.getAbsolutePath("app", context);
		return saveCertAndKey(path, cert, key, context);
	}

	/**
	 * A failed signing save skips the key-management save because && short-circuits.
	 */
	public static boolean saveCertAndKeytoApp(byte[] cert, byte[] key, byte[] kmCert, byte[] kmPri, Context context) {
		String path = KSCertificateLoader.getAbsolutePath("app", context);
		return saveCertAndKey(path, cert, key, context)
				&& savekmCertAndKey(KSCertificateLoader.getAbsolutePath("app", context), kmCert, kmPri, context);
	}

	public static boolean saveCertAndKeytoSDCard(byte[] cert, byte[] key, Context context) {
		String path = KSCertificateLoader.getAbsolutePath(Environment.MEDIA_MOUNTED, context);
		return saveCertAndKey(path, cert, key, context);
	}

	public static boolean saveCertAndKeytoSDCard(byte[] cert, byte[] key, byte[] kmCert, byte[] kmPri,
			Context context) {
		String path = KSCertificateLoader.getAbsolutePath(Environment.MEDIA_MOUNTED, context);
		return saveCertAndKey(path, cert, key, context)
				&& savekmCertAndKey(KSCertificateLoader.getAbsolutePath(Environment.MEDIA_MOUNTED, context), kmCert,
						kmPri, context);
	}

	/**
	 * Mirrors the NPKI branch of saveCertAndKey but writes kmCert.der and kmPri.key. It has no
	 * GPKI branch, so a GPKI certificate is stored under NPKI using its CA name. Returns false on
	 * a null path or any exception.
	 */
	public static boolean savekmCertAndKey(String path, byte[] cert, byte[] key, Context context) {
		if (path == null)
			return false;
		try {
			if (!path.endsWith("/")) {
				path += "/";
			}

			KSX509Util util = new KSX509Util(cert);
			String certPathName;
			String oid = new String(util.certInfo.getCaName());
			String cn = util.getSubjectDn();
			KSCertificateLoader.ensureStorageDir(path, context);
			certPathName = path + "NPKI/" + userCertDir(oid, cn);
			// The CA name and subject DN come from the certificate, so the directory is checked
			// against the NPKI root before mkdirs creates it.
			requireInside(path + "NPKI", certPathName);
			new File(certPathName).mkdirs();
			KSUtil.saveFileAppend(certPathName + "/kmCert.der", cert, false);
			KSUtil.saveFileAppend(certPathName + "/kmPri.key", key, false);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	public static int userByteVerify(KSCertificate cert, byte[] pwd1, byte[] pwd2) {
		String certPathName = cert.getCertPath();
		String keyPathName = cert.getKeyPath();
		KSPkcs8Util kspu = new KSPkcs8Util();
		return kspu.selfUserByteVerify(certPathName, keyPathName, pwd1, pwd2);
	}

	/**
	 * The password is decoded from transKey1 and transKey2, and encPin is passed unchanged as the
	 * first password to selfUserByteVerify. Returns -3501 if the decode fails.
	 */
	public static int userByteVerify_T(KSCertificate cert, byte[] encPin, byte[] transKey1, byte[] transKey2) {
		byte[] pwd = null;
		try {
			pwd = KSUtil.getPasswdFromTranskeyEncData(transKey1, transKey2);
		} catch (KSException e) {
			return -3501;
		}

		String certPathName = cert.getCertPath();
		String keyPathName = cert.getKeyPath();
		KSPkcs8Util kspu = new KSPkcs8Util();
		int rv = kspu.selfUserByteVerify(certPathName, keyPathName, encPin, pwd);
		KSUtil.removeBytes(pwd);
		return rv;
	}

	public static int userVerify(KSCertificate cert, String pwd1, String pwd2) {
		String certPathName = cert.getCertPath();
		String keyPathName = cert.getKeyPath();
		KSPkcs8Util kspu = new KSPkcs8Util();
		return kspu.selfUserVerify(certPathName, keyPathName, pwd1, pwd2);
	}

	public static int userVerify(String jobPath, String pwd1, String pwd2) {
		String certPathName = KSUtil.makeCertFilePath(jobPath);
		String keyPathName = KSUtil.makeKeyFilePath(jobPath);
		KSPkcs8Util kspu = new KSPkcs8Util();
		return kspu.selfUserVerify(certPathName, keyPathName, pwd1, pwd2);
	}

	/**
	 * Passes both encodings and their lengths to the native chain check and returns its int
	 * unchanged. A null cert or rootcert throws NullPointerException before the native call.
	 */
	public static int verifyChainCert(byte[] cert, byte[] rootcert) {
		KSNative nhs = KSNative.getInstance();
		return nhs.KSVerifyChain(cert, cert.length, rootcert, rootcert.length);
	}
}

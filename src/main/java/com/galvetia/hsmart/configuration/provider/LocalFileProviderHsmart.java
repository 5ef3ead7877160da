package com.galvetia.hsmart.configuration.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <pre>
 * 1. 개요 : application에서 File을 제공하기 위한 Provider 클래스
 * 2. 처리내용 : application에서 File에 접근할 때 내부적으로 호출한다.
 * <pre>
 */

public class LocalFileProviderHsmart extends ContentProvider {
	// application root 디렉토리
	public static String rootPath = "/data/data/com.galvetia.hsmart/";
	/**
	 * rootPath is static, so this setter moves the base directory for every later openFile call
	 * and for the containment check in resolveUnderRoot.
	 */
	public static void setRootPath (String rootPath){
		LocalFileProviderHsmart.rootPath = rootPath;
	}

	public static String providerName = "provider.load.localfile.hsmart";
	public static void setProviderName (String providerName){
		LocalFileProviderHsmart.providerName = providerName;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

		// Only the path part is used; scheme and authority are dropped. Uri.isAbsolute is true
		// only if the re-parsed path itself carries a scheme; otherwise the path is appended to
		// rootPath, e.g. "/www/a.html" becomes "/data/data/com.galvetia.hsmart//www/a.html".
		String fullUriPath = uri.getPath();
		Uri tempUri = Uri.parse(fullUriPath);
		String relativePathPath = null;
		String fullPathPath = null;

		// uri가 절대 경로면
		if (tempUri.isAbsolute()) {
			fullPathPath = fullUriPath;

		// uri가 상대 경로면
		} else {
			relativePathPath = fullUriPath;
			fullPathPath = rootPath + relativePathPath;
		}

		// Both branches pass through resolveUnderRoot. The file is always opened read-only,
		// whatever mode the caller asked for.
		File f = resolveUnderRoot(fullPathPath);
		return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * Canonicalizes root and target, which resolves "..", duplicate separators and symlinks, then
	 * requires the target to lie strictly under root. The root directory itself is rejected.
	 */
	private static File resolveUnderRoot(String path) throws FileNotFoundException {
		try {
			String basePath = new File(rootPath).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/data/data/com.galvetia.hsmart-x" from
			// passing the prefix test.
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			File target = new File(path).getCanonicalFile();
			if (!target.getPath().startsWith(basePath)) {
				throw new FileNotFoundException(path);
			}
			return target;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new FileNotFoundException(path);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Only openFile is served; every table-style operation throws.
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}
}

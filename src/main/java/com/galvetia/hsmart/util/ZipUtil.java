package com.galvetia.hsmart.util;

import com.galvetia.hsmart.core.logging.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * ZIP 압축과 해제를 수행한다.
 *
 *
 */
public final class ZipUtil {
	
	/**
	 * TAG
	 */
	private static String TAG = "ZIPUtil";
	
	/**
	 * 스트림을 복사한 뒤 양쪽 스트림을 닫는다.
	 *
	 * @param in 대상 InputStream 
	 * @param out 대상 OutputStream
	 * @throws IOException
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		if (in == null)
			System.out.println();

		// Reads in 8 KB chunks until read returns -1, then closes both streams, so callers must
		// not reuse them.
		byte[] buffer = new byte[1024 * 8];

		while (true) {
			int n = in.read(buffer);
			if (n < 0) {
				break;
			}
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	/**
	 * 파일 또는 디렉토리를 Zip Stream에 추가한다.
	 *
	 * @param filename 파일 이름
	 * @param zipOut OutputStream
	 * @param s 경로
	 * @throws IOException
	 */
	private static void addToZip(String filename, ZipOutputStream zipOut, String s) throws IOException {
		// Entry names are s plus the file name, and each subdirectory extends s with its name and
		// "/". For example, zipping /x holding a/b.txt yields entry "a/b.txt", without "x/". Empty
		// directories produce no entry.
		File file = new File(filename);
		File directory;
		String files[];
		int count;
		directory = file;
		files = directory.list();
		byte[] buf = new byte[1024];
		// Write errors propagate to the caller, for a single file as well as inside a directory.
		if (!directory.isDirectory()) {
			FileInputStream fileinputstream = new FileInputStream(file);
			try {
				zipOut.putNextEntry(new ZipEntry(s + file.getName()));
				while ((count = fileinputstream.read(buf)) != -1)
					zipOut.write(buf, 0, count);
			} catch (Throwable e) {
				// 단일 파일 압축 중 오류는 호출자에게 전달한다.
				throw e;
			} finally {
				fileinputstream.close();
			}
		} else {
			for (int i = 0; i < files.length; i++) {
				File newDirectory = new File(directory, files[i]);
				if (newDirectory.isDirectory()) {
					addToZip(newDirectory.getPath(), zipOut, s + newDirectory.getName() + "/");
				}
				else {
					FileInputStream fileinputstream1 = new FileInputStream(newDirectory);
					try {
						zipOut.putNextEntry(new ZipEntry(s + newDirectory.getName()));
						while ((count = fileinputstream1.read(buf)) != -1)
							zipOut.write(buf, 0, count);
					} finally {
						fileinputstream1.close();
					}
				}
			}
		}
	}
	
	/**
	 * 디렉토리 생성
	 *
	 * @param fdir 생성할 디렉토리명
	 * @return 생성여부
	 */
	private static boolean ensureDirectory(File fdir) {
		// mkdirs also creates missing parents. An existing path counts as success.
		boolean result;
		if (!fdir.exists()) {			
			result = fdir.mkdirs();
			Logger.logInfo(TAG, "Create Directory : " + result +"   "
					+ fdir.getAbsolutePath()	);	
		}else{
			result=true;
		}
		return result;
	}
	
	/**
	 * file을 zip으로 압축
	 *
	 * @param sourceDir 원본 파일명
	 * @param targetFile tatget 파일명
	 * @return 압축 성공 여부
	 * @throws IOException
	 */
	public static boolean zipFile(File sourceDir, File targetFile) throws IOException {
		// Returns true whenever it finishes. Failures surface only as IOException.
		FileOutputStream out = new FileOutputStream(targetFile);
		ZipOutputStream zipOut = new ZipOutputStream(out);
		try {
			ZipUtil.addToZip(sourceDir.getAbsolutePath(), zipOut, "");
		} finally {
			zipOut.close();
		}
		return true;
	}

	/**
	 * Zip 파일을 해제한다. 
	 *
	 * @param zipFile Zip파일
	 * @param dstDir destiation Directory
	 * @return boolean 성공여부
	 * @throws IOException
	 */
	public static boolean unzip(File zipFile, File dstDir) throws IOException {
		if (!zipFile.exists()) {
			throw new IOException(zipFile.getAbsolutePath() + " does not exist");
		}
		if (!ensureDirectory(dstDir)) {
			throw new IOException("Could not create directory: " + dstDir);
		}

		ZipFile zip = null;
		File dstFile;

		boolean isValid = true;
		
		try {
			zip = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> en = zip.entries();
			while (en.hasMoreElements()) {
				ZipEntry e = en.nextElement();
				// Entries whose last path segment starts with a dot are skipped, but only when the
				// name contains a slash. A top-level ".x" is still extracted.
				int p = e.getName().lastIndexOf("/");
				isValid = true;
				if(p != -1) {
					if(e.getName().substring(p+1).startsWith(".")) {					
						// .으로 시작하는 파일은 무시한다.
						isValid = false;
					}
				}
				if(!isValid) {					
					// .으로 시작하는 파일은 무시한다.
					Logger.logDebug(TAG, "File Name Error : " + e.getName());
					continue;
				}
				// A leading separator still resolves under dstDir. The canonical check below drops
				// names like "../a", and the trailing separator keeps a sibling such as "/out2"
				// from passing as "/out".
				dstFile = new File(dstDir, File.separator + e.getName());
				// 대상 디렉토리 밖을 가리키는 항목은 무시한다.
				if (!dstFile.getCanonicalPath().startsWith(dstDir.getCanonicalPath() + File.separator)) {
					Logger.logDebug(TAG, "File Name Error : " + e.getName());
					continue;
				}
				if (!ensureDirectory(dstFile.getParentFile())) {
					throw new IOException("Could not create directory: " + dstFile.getParentFile());
				}
				if (!e.isDirectory()) {
					// An existing file is deleted first, so the archive's copy replaces it.
					if (dstFile.exists()) { 
						dstFile.delete();
						if(Logger.level < 4)
						Logger.logInfo(TAG, "Delete File : " + dstFile.getAbsolutePath());
					}					
					InputStream in = zip.getInputStream(e);
					if (in == null)
						System.out.println();
					int bufSize = 1024 * 8;
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dstFile), bufSize);					
					try {
						copyStream(in, out);
					} finally {
						out.close();
						in.close();
					}
				} else {
					if (!ensureDirectory(dstFile)) {
						throw new IOException("Could not create directory: " + dstFile);
					}
				}
			}			
			
		}catch(Exception e){			
			throw e;
		} finally {			
			if (zip != null)
				zip.close();
		}
		return true;
	}
	
}

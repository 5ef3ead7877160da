/*
 * Downloads a file named by a JSON request from the configured app server into the download
 * directory, writing through a RandomAccessFile and reporting progress on the login screen's
 * shared widgets. downloadToFile builds the server URI and picks the target file, which is a temp
 * file in resumable mode 3. It then appends the HTTP body from the file's current end, posting
 * ShowProgressRunnable and then one ProgressUpdateRunnable per chunk to the UI thread. Any failure
 * is printed and rethrown after the file, stream and response entity are released. Only a run that
 * ends without an exception renames the mode-3 temp file to its real name.
 */
package com.galvetia.parecis.bizmob.download;

import android.view.View;

import com.galvetia.hsmart.core.comm.Protocol;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.exception.ParseException;
import com.galvetia.hsmart.core.exception.SessionException;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.download.DownloadServiceImpl;
import com.galvetia.parecis.bizmob.config.AppConfig;
import com.galvetia.parecis.bizmob.view.ImpLoginActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URLDecoder;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class QnetDownloadService extends DownloadServiceImpl {
	private static final String LOG_TAG = QnetDownloadService.class.toString();

	/**
	 * Joins name onto dir and rejects any result whose canonical path leaves dir; e.g. "../x"
	 * under /data/dl resolves to /data/x and throws. Adding the trailing separator stops a sibling
	 * such as /data/dl2 from passing the prefix check.
	 */
	private static File resolveInDir(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * SneakyThrows lets the catch block rethrow checked exceptions without a throws clause, so
	 * callers still receive the original exception.
	 */
	@Override
	@SneakyThrows
	public final void downloadToFile(Request request, boolean verifySize) {
		URI downloadURL = null;
    	BufferedInputStream is = null;
		RandomAccessFile raf = null;
		
		HttpResponse response = null;
		
		// Mode 1 is the default, and only mode 3 changes behavior, selecting the temp-file path
		// that can resume.
		int mode = 1;
		String tempPath = "";

        String realPath = "";
		try {
			Protocol httpProtocol = ProtocolRegistry.getInstance().getHandler("http");

			JSONObject jsonRequest = (JSONObject)request.getData();

			String targetUrl = jsonRequest.getJSONObject("param").getString("uri");
	
			if (jsonRequest.getJSONObject("param").has("mode")) {
				mode = jsonRequest.getJSONObject("param").getInt("mode");
			}
			
			// The query is split off so the URI constructor encodes path and query separately;
			// "files/get?id=7" becomes path /<contextPath>/files/get with query id=7.
			int queryIndex = targetUrl.indexOf("?");
			downloadURL = new URI(
					AppConfig.getProtocol(),
					null,
					AppConfig.serverHost,
					Integer.parseInt(AppConfig.serverPort),
					"/" + AppConfig.contextPath + "/" + (queryIndex < 0 ? targetUrl : targetUrl.substring(0, queryIndex)),
					queryIndex < 0 ? null : targetUrl.substring(queryIndex+1), 
					null);
			
			defaultDir = new File(downloadPath);  			
			if (!defaultDir.exists()) {
				defaultDir.mkdirs();
			}

			File temp = null;
			if (!request.isFinished()) {
				
				// The final file is deleted on every run, so in the non-resumable cases writing
				// starts at offset zero; in mode 3 only the temp file survives between runs.
				File destfile = resolveInDir(defaultDir, jsonRequest.getJSONObject("param").getString("display_name"));
				if(destfile.exists()){
					destfile.delete();
				}
				
				String tempName = "";
				if (mode == 3) {
					// resumable mode: download into a temp file, renamed once complete
					tempName = resolveInDir(defaultDir, "temp_" + jsonRequest.getJSONObject("param").getString("display_name")).getAbsolutePath();
					realPath = resolveInDir(defaultDir, jsonRequest.getJSONObject("param").getString("display_name")).getAbsolutePath();
					tempPath = tempName;
				} else {
					tempName = resolveInDir(defaultDir, jsonRequest.getJSONObject("param").getString("display_name")).getAbsolutePath();
				}
				// The request's name tracks the file being written and is replaced by realPath
				// once a mode-3 rename has run.
				request.setName(tempName);			
				temp = new File(tempName);
			} else {
				File destfile = resolveInDir(defaultDir, jsonRequest.getJSONObject("param").getString("display_name"));
				if(destfile.exists()){
					destfile.delete();
				}
				String filePath = resolveInDir(defaultDir, jsonRequest.getJSONObject("param").getString("display_name")).getAbsolutePath();
				
				// On this branch the name is the bare display name, not the absolute path used to
				// open the file.
				request.setName(jsonRequest.getJSONObject("param").getString("display_name"));
				temp = new File(filePath);
			}
			
			if (!temp.exists()) temp.createNewFile();

            raf = new RandomAccessFile( temp.getAbsolutePath(), "rw" );
			// Appending from the file's current length is what makes resuming work: a 10000-byte
			// temp file seeks to 10000, asks the server for index=10000 and starts totalReadCount
			// at 10000.
			long downloadPos = raf.length();
			raf.seek(downloadPos);
			int bufferSize = 8192;
			byte[] buf = new byte[bufferSize];
			int read;
			
			if (mode == 3) {
				downloadURL = new URI(downloadURL.toString() + "&index=" + downloadPos);			
			}

			jsonRequest.put("requestURL", downloadURL.toString());
			
			long start = System.currentTimeMillis();
			
            response = (HttpResponse)httpProtocol.send(jsonRequest);
			is = new BufferedInputStream(response.getEntity().getContent(), bufferSize);
			
			// The server reports errors as response headers; the URL-decoded info_text becomes the
			// exception message.
			if (response.containsHeader("error_code")) {
				throw new ParseException(URLDecoder.decode(response.getFirstHeader("info_text").getValue(), "utf-8"));
			}
			
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new ParseException("Http Error " + response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase());
			}

			int fileSize = Integer.parseInt(response.getFirstHeader("file_size").getValue());
			
			Logger.logInfo(LOG_TAG, "fileSize::" + String.valueOf(fileSize));

			double skipCnt = Math.ceil((double) (fileSize / 100) / bufferSize);

			Logger.logInfo(LOG_TAG, "skipCnt::" + String.valueOf(skipCnt));
			
			int totalReadCount = (int)downloadPos;
			
			if (ImpLoginActivity.progressLayout != null && ImpLoginActivity.progressLayout.getVisibility() == View.INVISIBLE) {
				request.getActivity().runOnUiThread(new ShowProgressRunnable(this));
			}

            // Cancellation is checked once per buffer of up to 8192 bytes. A cancel throws
            // SessionException, and the partial file stays on disk because nothing here deletes
            // it.
            while ((read = is.read(buf)) != -1) {
            	if (request.isCanceled()) {
            		throw new SessionException();
            	}

				raf.write(buf, 0, read);
				totalReadCount += read;
				float currentBytes = totalReadCount;
				
				// update progressbar
				if (ImpLoginActivity.progressBar != null) {
					// Each chunk posts a new runnable holding a snapshot of the running total, so
					// the UI thread never reads the changing counter.
					request.getActivity().runOnUiThread(new ProgressUpdateRunnable(this, currentBytes, fileSize));
				}
            }
			
	    	long end = System.currentTimeMillis();
	    	Logger.logWarning(LOG_TAG, "elapsedTime::" + (end - start) + "ms");
			
			if (verifySize) {
				// Only bytes received in this run are compared, so for a resumed download the
				// file_size header is checked against the newly appended part.
				if (fileSize != totalReadCount - downloadPos) {
					throw new Exception("file size Error");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// These are released even on failure: first the file, then the stream, and last any
			// entity that is still streaming is consumed.
			if (raf != null) {
				try {
					raf.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			
			if (is != null) {
				try {
					is.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			if (response != null) {
				if(response.getEntity() != null && response.getEntity().isStreaming()){
					try {
						response.getEntity().consumeContent();
					} catch (IOException ig) {
						ig.printStackTrace();
					}
				}
			}
		}
		
		// This is reached only when no exception escaped. tempPath is set only on the unfinished
		// mode-3 branch, so a finished request is never renamed. Any existing file at realPath is
		// removed first.
		if(mode == 3 && !tempPath.isEmpty()){
			try {
				File sOldFile = new File(tempPath);
				File sNewFile = new File(realPath);
				if (sNewFile.exists()) {
					sNewFile.delete();
				}
			    sOldFile.renameTo(sNewFile);
			}  catch (Exception e) {
                e.printStackTrace();
			}
			request.setName(realPath);
		}
	}

}

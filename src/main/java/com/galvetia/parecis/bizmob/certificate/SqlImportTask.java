/*
 * Background task that imports SQL into the app's SQLite database from a zip file named by
 * "file_name" in the request's "param". It posts a progress dialog to the UI thread, clears the
 * old extraction folder, unzips the file there and then runs every plain file in that folder. All
 * files run in one transaction; each file is deleted once it has run, and the commit happens only
 * after the last file. Any failure rolls back, sets an error response and posts a JavaScript
 * callback when a web view exists.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.database.sqlite.SQLiteDatabase;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.interfaces.SqliteInterface;
import com.galvetia.hsmart.task.HttpRequestTask;
import com.galvetia.hsmart.util.ZipUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * SQL File Import Task
 *
 */
public class SqlImportTask extends HttpRequestTask {
	final String logTag = toString();

	/**
	 * Shared extraction folder; it is deleted before every import so files left from an earlier
	 * zip are not run again.
	 */
	private final String zipDirPath = ImageUtil.appDataPath + "zip";
	private void importSqlFiles(String sqlFileLocalPath) throws Exception {
		SqliteInterface si = SqliteInterface.getInstance(activity);
		
		// If no database is open yet, the default database is opened so the transaction below has
		// a handle.
		if(si.getDatabaseHandle() == null) {
			Logger.logInfo(logTag, "database is not opened!!  app open default database");
			si.openDatabase();	
		}
		
		ArrayList<String> importSqlFileList = new ArrayList<String>();
		File file = new File(sqlFileLocalPath);
		if (file.exists()) {
			// Only top-level regular files are collected; subfolders are skipped, and the order
			// follows File.list(), which is not sorted.
			String[] allData = file.list();
			for (int i = 0; i < allData.length; i++) {
	                	File tempF = new File(file, allData[i]);
	                	if (!tempF.isDirectory()) {
	                		importSqlFileList.add(tempF.getAbsolutePath());
	                	}
		    }
		}
		
		// A missing folder or one with no files throws the "zip contains no files" exception
		// instead of committing an empty transaction.
		if(importSqlFileList.size() > 0 ) {
			int lineNo = 0;
			si.beginTransaction();
			SQLiteDatabase database = si.getDatabaseHandle();    
			FileInputStream fs = null;
			DataInputStream ds = null;
			BufferedReader br = null;
			// query carries over between files, but each file starts in state 0, so it is replaced
			// before it is used again.
			String query ="";
			for(int k = 0; k < importSqlFileList.size(); k++) {

				try {
					fs = new FileInputStream(importSqlFileList.get(k));
					ds = new DataInputStream(fs);
					br = new BufferedReader(new InputStreamReader(ds));

					String line;
					// flag 0 means waiting for a statement prefix and flag 1 means running lines
					// against that prefix; count tracks the statements run for the current prefix.
					int flag = 0;
					int count = 0;
					while ((line = br.readLine()) != null) {
						// lineNo is not reset per file, so logged line numbers keep counting
						// across all files.
						lineNo ++;
						
						switch (flag) {
						case 0:
							// Lines of length 0 or 1 do not start a prefix, so blank separator
							// lines keep the parser in state 0.
							if(line.length() > 1) {
								query = line;
								flag = 1;
								Logger.logInfo(logTag, "lineNum : " + lineNo + " " + line + " Start!!");
							}
							else {
								Logger.logDebug(logTag, "New line  need to Query");
								query = line;
								Logger.logInfo(logTag, "lineNum : " + lineNo + " " + line + " Start!!");
							}
							break;

					
						// For example, "INSERT INTO t VALUES", "(1);", "(2);", "" runs "INSERT
						// INTO t VALUES(1);" and "INSERT INTO t VALUES(2);", logs count 2 and
						// returns to state 0. No space is added, so the prefix must end where the
						// joined SQL still parses.
						case 1:
							// each following line is executed together with the statement's first line
							if(line.length() > 1) {
								database.execSQL(query + line);
								count ++;
							}
							else {
								Logger.logInfo(logTag, "lineNum : " + lineNo + "   " + query + " end!!! count : " + count);
								query = line;
								flag = 0;
								count = 0;
							}
							break;
						}
					}
					br.close();

					// 실행된 sql파일은 삭제
					File delDeletingFile = new File(importSqlFileList.get(k));
					// The file is removed before the commit, so a later failure rolls back its
					// rows even though the file is already gone.
					if(delDeletingFile.exists()) {
						delDeletingFile.delete();
						Logger.logInfo(logTag, "delete executed file : " + delDeletingFile);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// One failing statement rolls back every file in this import, and rethrowing
					// sends the error to executeImport's catch.
					si.rollback();
					throw e;
				} finally {
					if (br != null) {
						br.close();
					}
				}
			}
			// The commit is reached only after every listed file has run without an exception.
			si.commit();
		}
		else {
			throw new Exception("압축파일에 파일이 포함되어 있지 않습니다.");
		}
	}

	BaseActivity activity =null;
	@SuppressWarnings("deprecation")
	private Response executeImport(){
		Request request = getListener();
		activity = request.getActivity();

		Response response = new Response();
		JSONObject jsonData = (JSONObject) request.getData();
		String callback = "";
		
		// 처리 중 progress dialog를 띄움
		// progress dialog를 띄우기 위해서는 ui thread를 사용해야한다고한다.
		
		try{
			// Both keys are read with getString, so a missing "callback" or "file_name" throws
			// before the progress dialog is posted.
			callback = jsonData.getJSONObject("param").getString("callback");			
			String arg = jsonData.getJSONObject("param").getString("file_name");
			
			// The activity field must be set before this, because ProgressDialogRunnable and
			// importSqlFiles both read it.
			activity.runOnUiThread(new ProgressDialogRunnable(this));
			
			File file = new File(arg);
			
			File zipDirFile = new File(zipDirPath);
			// An extraction folder left from an earlier run is removed recursively before
			// unzipping.
			if (zipDirFile.exists()) {
				 //파일 삭제 
				FileUtil.deleteRecursively(zipDirFile);
			}
			if(file.exists() ) {
				try {
					ZipUtil.unzip(file, zipDirFile);
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				} 				
				importSqlFiles(zipDirPath);

			}
			else {
				Logger.logInfo(logTag, "file not found : " + file);
				// A missing zip becomes an IOException, so it gets the same error response as a
				// failed import.
				throw new IOException("File not found : " + file.toString());
			}

			JSONObject resultObj =  new JSONObject();
			resultObj.put("result", true);
			response.setCallback(callback);	
			response.setData(resultObj);

		}
		catch (Exception e){
			// On failure the response data is the exception itself, not JSON, with the error flag
			// set.
			response.setData(e);
			response.setError(true);
			e.printStackTrace();
			// The JavaScript error callback is posted only when the activity has a web view to run
			// it in.
			if (activity.webView != null) {
				activity.runOnUiThread(new JsCallbackRunnable(this, callback));
			}
		}
		
		response.setRequest(request);
		setResponse(response);
		return response;	
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return executeImport();
	}
}

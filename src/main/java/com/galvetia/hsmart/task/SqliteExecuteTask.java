/*
 * Copies query_list into a String array and hands it, with the database name, to
 * SqliteUtil.executeSqlBatch under LocalFileProviderHsmart.rootPath, then wraps the boolean it
 * returns as {result}.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.sqlite.SqliteUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the page's statements in "query_list" in one transaction on the database "db_name"
 * (default "bizmob") in the app root and answers {result}.
 */
public class SqliteExecuteTask extends HttpRequestTask {
	private final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {
		return executeBatch();
	}

	private Response executeBatch() {
		Request request = getListener();
		Response response = new Response();
		try {
			JSONObject param = ((JSONObject) request.getData()).getJSONObject("param");
			// The callback is set before query_list is read, so a bad list still answers the right
			// callback with the error.
			response.setCallback(param.optString("callback"));
			JSONArray list = param.getJSONArray("query_list");
			String[] queries = new String[list.length()];
			// Order is kept, and an empty query_list gives a zero-length array, which still goes
			// to executeSqlBatch.
			for (int i = 0; i < queries.length; i++) {
				queries[i] = list.getString(i);
			}
			boolean result = SqliteUtil.executeSqlBatch(LocalFileProviderHsmart.rootPath,
					param.optString("db_name", "bizmob"), queries);
			response.setData(new JSONObject().put("result", result));
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the data is the exception itself, which the log line below then prints
			// instead of {result}.
			response.setError(true);
			response.setData(e);
		}

		Logger.logInfo(tag, "SQLITE_EXCUTE::" + response.getData());
		response.setRequest(request);
		setResponse(response);
		return response;
	}
}

/*
 * Passes param.query and the database name to SqliteUtil.queryToJson under
 * LocalFileProviderHsmart.rootPath and uses whatever it returns as the response data.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.configuration.provider.LocalFileProviderHsmart;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.sqlite.SqliteUtil;

import org.json.JSONObject;

/**
 * Runs the page's "query" on the database "db_name" (default "bizmob") in the app root and answers
 * {result:[rows]}.
 */
public class SqliteSelectTask extends HttpRequestTask {
	private final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {
		return select();
	}

	private Response select() {
		Request request = getListener();
		Response response = new Response();
		try {
			JSONObject param = ((JSONObject) request.getData()).getJSONObject("param");
			// The callback is set before the query is read, so a missing query still reaches the
			// caller's callback, with the error flag and the exception as data.
			response.setCallback(param.optString("callback"));
			response.setData(SqliteUtil.queryToJson(LocalFileProviderHsmart.rootPath,
					param.optString("db_name", "bizmob"), "", param.getString("query")));
		} catch (Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		}

		// Logs the rows or the exception, whichever became the data.
		Logger.logInfo(tag, "SQLITE_SELECT::" + response.getData());
		response.setRequest(request);
		setResponse(response);
		return response;
	}
}

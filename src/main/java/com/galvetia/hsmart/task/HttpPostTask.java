/*
 * Posts the request JSON through the protocol handler registered as "http" and parses the reply
 * body as JSON. Any status other than 200 is turned into an HttpResponseException. That exception,
 * like a send or parse failure, becomes an error Response whose data is the exception. On success
 * the parsed JSON is the Response data. In both cases the Response is tied to its request and
 * stored with setResponse before being returned.
 */
package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.comm.Protocol;
import com.galvetia.hsmart.core.comm.ProtocolRegistry;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpPostTask extends HttpRequestTask {
	private final String logTag = toString();

	@Override
	protected Object doInBackground(Object[] params) {
		return process();
	}

	private Response process() {
		Response response = new Response();
		Request request = getListener();

		try {
			Logger.logInfo(logTag, "doInBackground");

			ProtocolRegistry manager = ProtocolRegistry.getInstance();
			Logger.logInfo(logTag, "CommManager::" + manager);
			// The handler's send result is cast to HttpResponse, so the "http" handler has to
			// return an Apache HttpResponse.
			Protocol commService = manager.getHandler("http");
			Logger.logInfo(logTag, "commService::" + commService);
			JSONObject requestJson = (JSONObject) request.getData();
			Logger.logInfo(logTag, "requestJson::" + requestJson);

			long httpPostStartTime = System.currentTimeMillis();
			HttpResponse httpResponse = (HttpResponse) commService
					.send(requestJson);

			// Only 200 counts as success. For example, a 204 with an empty body is still thrown as
			// "Http Error 204 ...".
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				throw new HttpResponseException(httpResponse.getStatusLine()
						.getStatusCode(), "Http Error "
						+ httpResponse.getStatusLine().getStatusCode() + " "
						+ httpResponse.getStatusLine().getReasonPhrase());
			}

			// The end time is taken before the body is read and parsed, so the logged elapsed time
			// covers only the send and the status check.
			long httpPostEndTime = System.currentTimeMillis();

			JSONObject responseJson = new JSONObject(
					EntityUtils.toString(httpResponse.getEntity()));

			Logger.logWarning(logTag,
					"httpPostElapsedTime::" + (httpPostEndTime - httpPostStartTime));

			response.setError(false);
			response.setData(responseJson);

			Logger.logInfo(logTag, "response::success");
		} catch (Exception e) {
			response.setError(true);
			response.setData(e);

			Logger.logDebug(logTag, "response::fail::" + e);
		}

		Logger.logInfo(logTag, "requestListener::" + request.getListener());

		response.setRequest(request);
		setResponse(response);

		return response;
	}

}

/*
 * Answers a bridge request with the configured server host and port as JSON. handleRequest reads
 * an optional callback name from the request's "param" object, logs the built object, and returns
 * a Response that is also stored with setResponse. The response is flagged as an error only when
 * the request data or its "param" object cannot be read.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.task.HttpRequestTask;

import org.json.JSONObject;

/**
 * 서버 연결 정보를 전달.
 */
public class ServerInfoTask extends HttpRequestTask {
    
	private final String logTag = toString();

    @Override
    protected Object doInBackground(Object... params) {
    	return handleRequest();
    }
    
    private Response handleRequest() {
        Response response = new Response();
        Request request = getListener();

        try {
            // Missing "param" or non-JSONObject data throws into the catch, which sends the
            // exception as the response data.
            JSONObject jInputParam = ((JSONObject) request.getData()).getJSONObject("param");
            
            String strCallback = "";

            // The callback stays empty when "param" has no "callback" key.
            if (jInputParam.has("callback"))
                strCallback = jInputParam.getString("callback");

            JSONObject root = buildServerInfo();
            Logger.logInfo(logTag, "[json]root.toString() == >> " + root.toString());
            
            response.setData(root);
            response.setCallback(strCallback);
            Logger.logInfo(logTag, "response::false");
            response.setError(false);

         
        } catch (Exception e) {
            e.printStackTrace();
            response.setError(true);
            response.setData(e);
        }
        
        // Runs after both paths, so the response carries its request either way.
        Logger.logInfo(logTag, "requestListener::" + request.getListener());
        response.setRequest(request);
        setResponse(response);
        return response;
    }

    /**
     * 서버 주소, 포트정보를 JSONObject로 리턴
     * @return 서버 주소와 포트가 포함된 JSONObject
     */
	private static JSONObject buildServerInfo()
	{
		JSONObject jsonInfo = new JSONObject();

		try {
			// A failing put is caught below, so the caller gets whatever keys were added before
			// it.
			jsonInfo.put("server_ip", AppConfig.serverHost);
			jsonInfo.put("server_port", AppConfig.serverPort);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonInfo;
	}
    
}

/*
 * Looks up an app's store listing through a MarketSession and returns its version data as this
 * task's Response. searchMarketApps reads callback and app_id from the request's "param",
 * defaulting app_id to the caller's own package, logs in, queues one apps query and flushes it,
 * then polls the fields that MarketResultCallback fills. Every failure, including a timeout,
 * yields {"result": false}, and the response is never flagged as an error.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.Activity;
import android.content.Context;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.task.HttpRequestTask;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 마켓에서 앱의 버전 정보를 조회한다.
 */
public class MarketSearchTask extends HttpRequestTask {

	final String tag = toString();


	private final String accountEmail = "account@example.com";
	private final String accountPassword = "YOUR_PASSWORD";

	/**
	 * Written by MarketResultCallback and reset at the start of each search; they carry the reply
	 * across threads to the polling loop.
	 */
	boolean resultReceived = false;
	JSONObject result = null;

	private Activity activity = null;
	
	private MarketSession.Callback callback = new MarketResultCallback(this);

	private Response searchMarketApps(){
		
		Response response = new Response();
		
		Request request = getListener();

		String callback = "";
		String app_id = "";
		JSONObject param = new JSONObject();

		activity = request.getActivity();
		
		resultReceived = false;
		result = null;

		JSONObject callbackResult;
		
		try {
			callbackResult = (JSONObject) request.getData();

			param = callbackResult.getJSONObject("param");

			if(param.has("callback")){
				callback = param.getString("callback");
			}

			if(param.has("app_id")){
				app_id = param.getString("app_id");
			}

			response.setCallback(callback);

			String query = null;

			if (app_id.equals("")) {
				app_id = activity.getPackageName();
			}

			// The query matches by package name, e.g. app_id "com.example.app" gives
			// "pname:com.example.app"; up to 10 entries with extended info are requested.
			query = "pname:" + app_id;
			activity.getSystemService(Context.TELEPHONY_SERVICE);
			
			String imei = FileUtil.getDeviceId(activity);

			MarketSession session = new MarketSession();

			// login
		    Logger.logInfo(tag,"login");
			session.setLocale(Locale.getDefault());
			session.login(accountEmail, accountPassword);
			
			/* Set android id */
			session.getContext().setAndroidId(imei);

			/* Add new request to session and fire-forget command. */
			session.append(
				Market.AppsRequest.newBuilder().setQuery(query).
					setOrderType(Market.AppsRequest.OrderType.NONE).
					setStartIndex(0).
					setEntriesCount(10).
					setWithExtendedInfo(true).build(),
					this.callback);
			session.flush();
			
			int countLoop = 0;
			int countMaxLoop = 20;
			// Post-increment lets the count run from 0 through 20, so at most 21 sleeps of 500 ms,
			// about 10.5 seconds, pass before giving up; an interrupt only ends the current sleep.
			while(!this.resultReceived && countLoop++ <= countMaxLoop) {
				try{Thread.sleep(500);}catch(InterruptedException e){}
			}
			
			callbackResult = result;
			// A null result here means no reply arrived before the loop ended.
			if(callbackResult == null) {
				callbackResult = new JSONObject();
				callbackResult.put("result", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			callbackResult = new JSONObject();
			try {
				callbackResult.put("result", false);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		response.setData(callbackResult);
		response.setError(false);
		response.setRequest(request);
		setResponse(response);

		return response;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.searchMarketApps();
	}

}

/*
 * Handles a page request to encrypt text. runRequest reads callback and plain_text from the
 * request's param object, starts an EncryptTask thread, and returns a Response without waiting.
 * The worker calls exchangeKeys, which builds an MQ0000 message holding the client key from
 * KSClient.keyInit and posts it as a form field through postForm. It then reads serverKey from the
 * JSON reply and passes it to keyFinal. ksClient, callbackName, plainText and logTag are package
 * fields read by the worker and the UI runnables.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.util.Log;

import com.selvetra.ks.KSClient;
import com.selvetra.ks.KSHex;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.task.HttpRequestTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyExchangeTask extends HttpRequestTask {
	/**
	 * Other classes in the package log under this tag through the owner reference.
	 */
	final String logTag = toString();
	private JSONObject resultJson = new JSONObject();
	private JSONObject bodyJson = new JSONObject();
	private JSONObject headerJson = new JSONObject();
	private String keyInitUrl;
	
	/**
	 * One client per task: exchangeKeys is given this instance, and EncryptTask then encrypts with
	 * the key it agreed.
	 */
	KSClient ksClient = new KSClient();
	private String serverKey = "";
	
	String callbackName = "";
	String plainText = "";

	/**
	 * Posts params as a UTF-8 form to postUrl and returns the reply body with its line breaks
	 * dropped, since lines are appended with no separator. Any exception propagates unchanged
	 * through sneakyThrow, and the reader and connection manager are closed in finally either way.
	 */
	private String postForm(String postUrl, List<BasicNameValuePair> params) {
		StringBuilder responseText = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();
		BufferedReader reader = null;
		try {
			HttpPost httpPost = new HttpPost(postUrl);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"UTF-8");
			httpPost.setEntity(entity);
			HttpEntity responseEntity = httpClient.execute(httpPost).getEntity();
			reader = new BufferedReader(new InputStreamReader(
					responseEntity.getContent(), "UTF-8"));
			while (true) {
				String str;
				if ((str = reader.readLine()) == null)
					break;
				responseText.append(str);
			}
		} catch (Exception e) {
			// sneakyThrow never returns; it throws e itself, so callers see the original exception
			// even though this method declares none.
			throw sneakyThrow(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			httpClient.getConnectionManager().shutdown();
		}

		Logger.logInfo(logTag, "RECEIVE:" + responseText.toString());
		
		return responseText.toString();
	}

	/**
	 * Starts encryption on a plain new thread and marks the response as not an error as soon as
	 * the thread starts; the script result arrives later through the callback. If param is missing
	 * or not a JSON object, the exception becomes the response data with error true and no thread
	 * starts.
	 */
	private Response runRequest() {
		Response response = new Response();
		Request request = getListener();
		
		JSONObject resultJson = new JSONObject();
		
		try {
			JSONObject param = ((JSONObject) request.getData()).getJSONObject("param");            // 요청 스크립트에서 받은 param 객체
            
			// A missing key leaves the field as it was, e.g. an absent callback keeps an earlier
			// request's name or the initial empty string.
			if(param.has("callback"))
				callbackName = param.getString("callback");
			
			if(param.has("plain_text"))
				plainText = param.getString("plain_text");

            // The local resultJson, not the field of the same name, is handed to the worker and
            // filled with the outcome.
            Thread encryptTask = new Thread(new EncryptTask(this, resultJson, request));
            encryptTask.start();
            response.setError(false);
		} catch(Exception e) {
			e.printStackTrace();
			response.setError(true);
			response.setData(e);
		}
		
		Logger.logInfo(logTag, "requestListener::" + request.getListener());
		response.setRequest(request);
		setResponse(response);
		
		return response;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest();
	}
	
	/**
	 * 키교환
	 * @return keyFinal 결과, 서버 응답이 없으면 -1
	 */
	protected int exchangeKeys(KSClient ksClient) throws JSONException {
		JSONObject msg = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject body = new JSONObject();

		// keyInit produces the client key bytes, sent hex-encoded as body.clientKey; every header
		// field except result and trcode is sent empty.
		byte[] buff = ksClient.keyInit();
		try {
			header.put("device_id", "");
			header.put("error_code", "");				//에러코드
			header.put("error_text", "");				//에러메시지
			header.put("info_text", "");				//추가 정보 
			header.put("login_session_id", "");			//로그인 세션 ID 
			header.put("message_version", "");
			header.put("model", "");					//Device Model
			header.put("os_type", "");					//Device os type
			header.put("os_version", "");				//Device os version
			header.put("result", true);					//결과 (성공여부)
			header.put("trcode", "MQ0000");				// Tr Code
			msg.put("header", header);
			
			body.put("clientKey", KSHex.encodeLower(buff));
			msg.put("body", body);
		} catch (JSONException e) {
			Logger.logDebug(logTag, "JSONException : " + e);
		}

		keyInitUrl = "http://" + AppConfig.serverHost + ":" + AppConfig.serverPort + "/"
				+ AppConfig.contextPath + "/" + "MQ0000.json";
		Log.d(logTag ,"KEY_INIT_PAGE == >> " + keyInitUrl);
		int ret;

		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("message", msg.toString()));

		String encodedMsg = postForm(keyInitUrl, param);

		if (encodedMsg != null) {
			Logger.logInfo(logTag, "encodedMsg == >> " + encodedMsg);

			// A reply that is not valid JSON throws JSONException out of this method, and
			// EncryptTask reports it as a general failure.
			resultJson = new JSONObject(encodedMsg);
			Logger.logInfo(logTag, "result[JSON] == >>" + resultJson.toString());
			if(resultJson.has("header")) {
                headerJson=resultJson.getJSONObject("header");
            }
			
			// headerJson, bodyJson and serverKey are fields, so a reply missing header, body or
			// serverKey reuses whatever an earlier call stored.
			if(resultJson.has("body")) {
				bodyJson = resultJson.getJSONObject("body");
			}
			if(bodyJson.has("serverKey")) {
				serverKey = bodyJson.getString("serverKey").trim();
				Logger.logInfo(logTag, "serverKey ==> " + serverKey);
				Logger.logInfo(logTag, "serverKey[length] ==> " + serverKey.length());
			}
			// The header result flag is only logged; it does not affect ret.
			if (headerJson.has("result")) {
				boolean flag = headerJson.getBoolean("result");
				Logger.logInfo(logTag, "result[true/false] ==> " + flag);
			}
			
			// The trimmed hex server key is decoded and given to keyFinal, whose return value
			// becomes ret.
			byte[] serverPublicKey = KSHex.decode(serverKey);
			ret = ksClient.keyFinal(serverPublicKey);
		} else {
			ret = -1;
		}
		return ret;
	}

	// 검사 예외를 선언 없이 그대로 다시 던진다
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and not enforced at run time, so any Throwable passes through
		// as itself.
		throw (T) thrown;
	}
}

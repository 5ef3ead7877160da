package com.galvetia.hsmart.util;

import android.content.SharedPreferences;

import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.logging.Logger;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json에 특화된 기능을 제공한다.
 *
 *
 */

public final class JsonUtil {

	/**
	 * TAG
	 */
	private static String TAG = "JsonUtil";
	
	/**
	 * Body영역의 String값을 반환한다.
	 *
	 * @param json body를 포함하는 json
	 * @param key key
	 * @return value
	 */
	public static String getBodyString(JSONObject json, String key) {
		// Returns an empty string when there is no body or the value cannot be read. A
		// JSONException is logged here, not propagated.
		String ret = "";
		JSONObject body = null;
		try {
			if(json.has("body")) {
				body = json.getJSONObject("body");
				if(!body.has(key)) {
					Logger.logDebug(TAG, "Not Found header : "+key);
                    ret = body.getString(key);
				} else {
                    ret = body.getString(key);
                }
			} else {
				Logger.logDebug(TAG, "Not Found header body");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logDebug(TAG, "Json Parse Error");
		}
		
		return ret;
	}

	/**
	 * SharedPreferences 데이터에 대한 json데이터를 반환한다.
	 *
	 * @param prefs SharedPreferences
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject fromPreferences(SharedPreferences prefs) throws JSONException {
		boolean coreExist = Smart2ProcessController.initialized;

		JSONObject ret = null;
		// Every preference value is stored in its string form, so ints and booleans come back as
		// JSON strings.
		Map<String, ?> allEntries = prefs.getAll();
		ret = JsonUtil.mapToJson(allEntries);
		return ret;
	}

	/***
	 * Header 정보를 포함한 Json(Request json)을 만들기위한 public 메쏘드
	 */
	public static JSONObject createHeader(String trcode, String login_session_id) throws JSONException {
		// Produces {"header":{...}} with result true and empty error and info texts. trcode and
		// the session id are stored as passed.
		JSONObject jsonObj = new JSONObject();
		
		JSONObject returnObj;
		try {
			if(jsonObj.has("header")) {				
				returnObj = jsonObj.getJSONObject("header");								
			} else {			
				returnObj = new JSONObject();				
				jsonObj.put("header", returnObj);
			}
			
			returnObj.put("login_session_id", login_session_id);	
			returnObj.put("trcode", trcode);
            returnObj.put("message_version", "1.0.1");
            returnObj.put("result", true);
            returnObj.put("error_code", "");
            returnObj.put("error_text", "");
            returnObj.put("info_text", "");

		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
		return jsonObj;
	}

	/**
	 * Map 데이터에 대한 json데이터를 반환한다.
	 *
	 * @param params Map
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject mapToJson(Map params) throws JSONException {
		JSONObject mJson = null;

		mJson = new JSONObject();

		// Values are converted with toString, so a null value throws NullPointerException and
		// nested structures become plain strings.
		Set<Map.Entry<String, Object>> entrySet = params.entrySet();
		for(Map.Entry<String, Object> ent : entrySet) {            
			mJson.put(ent.getKey().toString(), ent.getValue().toString());
			// Entries are logged only when Logger.level is below 4.
			if(Logger.level < 4)
				Logger.logInfo(TAG, ent.getKey() + " : " + ent.getValue());
        }

		return mJson;
	}

	/**
	 * Body영역에 int값을 추가한다.
	 *
	 * @param json Body영역을 갖는 json
	 * @param key key
	 * @param value value
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject putBodyInt(JSONObject json, String key, int value) throws JSONException {
		// A null json yields a new object. An existing body is reused and updated in place, and a
		// body that is not an object makes getJSONObject throw.
		if(json == null) {
			json = new JSONObject();
		}
		try {
			JSONObject obj;
			if(json.has("body")) {
				obj = json.getJSONObject("body");
			} else {
				obj = new JSONObject();
				json.put("body", obj);
			}
			obj.put(key, value);		
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
		return json;
	}

	/**
	 * Body영역에 String값을 추가한다.
	 *
	 * @param json Body영역을 갖는 json
	 * @param key key
	 * @param value value
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject putBodyString(JSONObject json, String key, String value) throws JSONException {
		// Same rules as putBodyInt. A null value is stored as an empty string.
		if(json == null) {
			json = new JSONObject();
		}
		try {
			JSONObject obj;
			if(json.has("body")) {
				obj = json.getJSONObject("body");
			} else {
				obj = new JSONObject();
				json.put("body", obj);
			}			
			obj.put(key, (value == null)?"":value);			
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
		return json;
	}

	/**
	 * Body영역에 boolean값을 추가한다.
	 *
	 * @param json Body영역을 갖는 json
	 * @param key key
	 * @param value value
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject putBodyBoolean(JSONObject json, String key, boolean value) throws JSONException {
		// Same rules as putBodyInt.
		if(json == null) {
			json = new JSONObject();
		}
		try {
			JSONObject obj;
			if(json.has("body")) {
				obj = json.getJSONObject("body");
			} else {
				obj = new JSONObject();
				json.put("body", obj);
			}
			obj.put(key, value);		
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		
		return json;
	}
	
	/**
     * 서버로 요청이 성공했는지 여부를 header의 result 값을 돌려준다.
     *
     * @param json 헤더영역을 갖는 json
     * @return boolean
     * @throws JSONException
     */
    public static boolean isSuccess(JSONObject json) throws JSONException {
		JSONObject obj;
		// Defaults to true when the header or its result field is missing. org.json also accepts
		// the strings "true" and "false" here.
		boolean result = true;
		try {
			if(json.has("header")) {
				obj = json.getJSONObject("header");
				if(obj.has("result")) {
					result = obj.getBoolean("result");
				}
			}		
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return result;
	}

	/**
	 * Body영역의 int값을 반환한다.
	 *
	 * @param json body를 포함하는 json
	 * @param key key
	 * @return value
	 */
	public static int getBodyInt(JSONObject json, String key) throws JSONException {
		// Returns 0 when there is no body. A missing or non-numeric key throws after logging.
		int ret = 0;
		JSONObject body = null;
		try {
			if(json.has("body")) {
				body = json.getJSONObject("body");
				if(!body.has(key)) {
					Logger.logDebug(TAG, "Not Found header : "+key);
				}
				ret = body.getInt(key);
			} else {
				Logger.logDebug(TAG, "Not Found header body");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logDebug(TAG, "Json Parse Error");
			throw e;
		}
		
		return ret;
	}
	
}

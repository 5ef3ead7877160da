package com.galvetia.hsmart.potal;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferencesInitializer;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 단말 등록 요청 생성 및 등록 상태 저장을 담당하는 클래스
 */
public final class PotalLogic {

	/**
	 * 등록하는데 필요한 정보들로 request문을 만들어 준다.
	 *
	 * @param telNo  전화번호
	 * @param authNo 인증번호
	 * @param mdn    디바이스 ID
	 * @return 요청 정보를 담은 JSONObject
	 */
	public static JSONObject buildRegisterRequest(String telNo, String authNo, String mdn) {
		JSONObject rootObj = null;

		try {
			rootObj = JsonUtil.createHeader("ZZ0005", "1");
			rootObj = JsonUtil.putBodyString(rootObj, "phone_number", telNo);
			rootObj = JsonUtil.putBodyString(rootObj, "auth_no", authNo);
			rootObj = JsonUtil.putBodyString(rootObj, "device_id", mdn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.logInfo("PotalLogic", "register request created");
		return rootObj;
	}

    /**
	 * 등록상태를 DEVICE_REGIST 키로 저장한다.
	 *
	 * @param deviceRegist 저장할 등록상태
	 */
	public static void saveDeviceRegistration(String deviceRegist) {
		ConfigPreferencesInitializer.getPreferences().edit().putString("DEVICE_REGIST", deviceRegist).commit();
	}
}

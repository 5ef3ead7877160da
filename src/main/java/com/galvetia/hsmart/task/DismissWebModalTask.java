/*
 * Finishes the request's activity with an OK result whose Intent names the dismiss action and the
 * request's callback name as target_page. Optional callback and message strings are taken from the
 * request's "param" object when present.
 */
package com.galvetia.hsmart.task;

import android.app.Activity;
import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 페이지 모달을 종료시킨다.
 */
public class DismissWebModalTask extends HttpRequestTask {
	
	private final String logTag = this.toString();

	@Override
	protected Object doInBackground(Object[] params) {
		return dismissModal();
	}

	/**
	 * 모달 종료.
	 * 
	 * @return 작업 실행 결과
	 */
	private Response dismissModal() {

		Logger.logInfo(logTag, "doInBackground");

		Request request = this.getListener();
		Logger.logInfo(logTag, "srcActivity::" + request.getActivity());

		Intent intent = new Intent();
		
		// 반환값 설정
		try {
			// A missing "param" leaves both extras out; a JSONException is printed and the
			// activity is still closed with the extras set so far.
			JSONObject json = (JSONObject) request.getData();
			if (json.has("param")) {
				JSONObject param = json.getJSONObject("param");
				if (param.has("callback"))
					intent.putExtra("callback", param.getString("callback"));
				if (param.has("message"))
					intent.putExtra("message", param.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// 현재 액티비티 종료
		Logger.logInfo(logTag, request.getActivity() + "::stopped");
		intent.putExtra("action", "DISMISS_WEB_MODAL");
		intent.putExtra("target_page", request.getCallbackName());
		// The result must be set before finish so that it reaches the calling activity.
		request.getActivity().setResult(Activity.RESULT_OK, intent);
		request.getActivity().finish();
		
		System.gc();
		
		// The caller gets no Response; only the result Intent carries the outcome.
		return null;
	}
}

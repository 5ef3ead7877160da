/*
 * Starts the payment activity for the web layer. The optional "callback", "url", "post_data",
 * "title_bar" and "floating_btn" entries of the request's "param" object are copied into intent
 * extras. The nested JSON objects are passed as strings, and the task itself returns no response.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.app.Activity;
import android.content.Intent;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.task.HttpRequestTask;
import com.galvetia.parecis.bizmob.view.TossPaymentsActivity;

import org.json.JSONObject;

/**
 * Toss Payments  결제
 *
 */
public class PaymentStartTask extends HttpRequestTask {

	private Activity activity;
	/**
	 * Assigning the activity field first means it holds the caller's activity even if building the
	 * intent fails.
	 */
	private Response startPayment() {
		Request request = getListener();
		activity = request.getActivity();
		try {
			Intent intent = new Intent(activity, TossPaymentsActivity.class);
			JSONObject jsonParam = ((JSONObject) request.getData()).getJSONObject("param");

			// 결제 완료 시 자바스크립트 콜백 이름 
			if (jsonParam.has("callback")) {		
				intent.putExtra("callback", jsonParam.getString("callback"));
			}
			
			// 웹뷰로 불러올 URL 
			if (jsonParam.has("url")) {		
				intent.putExtra("url", jsonParam.getString("url"));
			}
			
			// Post Data 정보 
			if (jsonParam.has("post_data")) {		
				// getJSONObject throws if "post_data" is present but not an object; the catch
				// below swallows that and nothing is launched.
				intent.putExtra("post_data", jsonParam.getJSONObject("post_data").toString());
			}
			
			// 필요시, 타이틀바 커스텀 
			if (jsonParam.has("title_bar")) {		
				intent.putExtra("title_bar", jsonParam.getJSONObject("title_bar").toString());
			}
			// 플로팅 버튼 사용시  
			if (jsonParam.has("floating_btn")) {		
				intent.putExtra("floating_btn", jsonParam.getJSONObject("floating_btn").toString());
			}
			// launch activity
			activity.startActivityForResult(intent, 44441);

		}
		catch (Exception e){
			e.printStackTrace();
		}
		
		// Returns null whether or not the launch worked. The payment outcome reaches the calling
		// activity's onActivityResult under request code 44441, not this task.
		return null;
	}
	@Override
	protected Object doInBackground(Object[] arg0) {
		return startPayment();
	}
}

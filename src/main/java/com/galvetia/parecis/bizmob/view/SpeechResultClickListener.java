package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.widget.AdapterView;

import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 음성 인식 결과 리스트 중 특정 항목을 선택했을 때의 클릭 리스너.
 * 
 */
final class SpeechResultClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 선택한 항목이 속하는 다이얼로그 객체
	 */
	private SpeechRecognitionDialog dialog;
	
	/**
	 * 상위 화면
	 */
	private TabMainActivity mainActivity;
	
	/**
	 * 음성인식 결과 데이터
	 */
	private ArrayList arraylist;
	
	/**
	 * 생성자
	 * @param dialog 선택한 항목이 속하는 다이얼로그 객체
	 * @param mainActivity 본 다이얼로그를 발동한 상위 화면
	 * @param arraylist 음성인식 결과 데이터
	 */
	SpeechResultClickListener(SpeechRecognitionDialog dialog, TabMainActivity mainActivity, ArrayList arraylist) {
		this.dialog = dialog;
		this.mainActivity = mainActivity;
		this.arraylist = arraylist;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		JSONObject result = new JSONObject();
		try {
			result.put("result", (String)arraylist.get(position));
			Logger.logInfo("VOICE Array: ", result.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String callbackName = ((ImpMainActivity)this.dialog.context).getPendingCallback();
		if (callbackName != null) {
			Logger.logInfo(dialog.activity.tag, "javascript:"+callbackName+"("+result.toString()+")");
			// mainactivity에서 전역변수로 선언된 webView 객체 접근
			dialog.activity.webView.loadUrl("javascript:"+callbackName+"("+result+")");
		}
		dialog.self.dismiss();
	}	
}

/*
 * Dialog that lists speech recognition results for a TabMainActivity. The constructor inflates the
 * layout, binds the result strings to a list and hands item taps to SpeechResultClickListener.
 * That listener reads this dialog's activity, context and self fields. The retry button starts
 * recognition again through the activity, and the cancel button only dismisses the dialog.
 */
package com.galvetia.parecis.bizmob.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.parecis.hrdkorea.qnet.R;

import java.util.ArrayList;

final class SpeechRecognitionDialog extends Dialog implements View.OnClickListener {

	/**
	 * 호출 화면
	 */
	TabMainActivity activity;
	
	/**
	 * 현재 테마 컨텍스트
	 */
	Context context;
	
	/**
	 * 본 객체 참조 변수
	 */
	Dialog self;

	/**
	 * 음성인식 재실행 버튼
	 */
	private Button confirmButton;
	
	/**
	 * 취소 버튼.
	 */
	private Button cancelButton;
	
	/**
	 * 결과 표시 리스트
	 */
	private ListView resultList;
	
	/**
	 * 생성자.
	 * @param mainActivity 호출 화면
	 * @param context 현재 테마 컨텍스트
	 * @param result 음성인식 결과 데이터
	 */
	public SpeechRecognitionDialog(TabMainActivity mainActivity, Context context, ArrayList result) {
		super(context);
		this.activity = mainActivity;
		this.context = context;
		// self lets SpeechResultClickListener dismiss the dialog. That listener also casts context
		// to ImpMainActivity, so the context passed in must be one.
		this.self = this;
		
        // Must run before setContentView, since Android rejects a window feature requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.speechrecognition_dialog);
        
        // create element
        confirmButton = (Button)findViewById(R.id.Button01);
        cancelButton = (Button)findViewById(R.id.Button02);
        resultList = (ListView)findViewById(R.id.ListView01);
        
        // setting value & listener
        ArrayAdapter array = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, result);
        resultList.setAdapter(array);

        // listener
        resultList.setOnItemClickListener(new SpeechResultClickListener(this, mainActivity, result));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		
		// Returns false without calling Dialog's own handling, so a touch that reaches the dialog
		// itself is never consumed here.
		return false;
	}

	@Override
	public final void onClick(final View view) {
		Logger.logInfo("---------------------------------", "click");

		if(view == confirmButton){
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "다시 검색 중..");
			intent.putExtra("flag", "flag is true");
			// The new recognition result comes back to the activity's onActivityResult under
			// request code 1234.
			activity.startActivityForResult(intent, 1234);
			dismiss();
		}else if(view == cancelButton){

			dismiss();
		}
	}

}

package com.galvetia.hsmart.core.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.controller.BaseProcessController;
import com.galvetia.hsmart.core.util.ResourceUtil;
import com.renvovia.api.PhonegapActivity;

public abstract class AbstractActivity extends PhonegapActivity implements ResponseHandler {



	
	/**
	 * @see Activity 기본 구현
	 */
	public AbstractActivity() {
		super();
	}
	
	/**
	 * @see 
	 * @param bundle
	 */
	protected abstract void initLayout(Bundle bundle);

	/**
	 * 로그 TAG
	 */
	public final String tag = this.toString();
	
	/**
	 * 현재 처리 중인 Request
	 */
	public Request request;
	
	
	/**
	 * 프로그래스
	 */
	public ProgressDialog progressDialog = null;

	/**
	 * @see Controller에 데이터 처리 요청
	 * 
	 * @param tagName Request TAG
	 * @param request
	 * @param showProgress TRUE : 처리 중 Progress 표시, FALSE : Progress 미표시
	 * @param type 표시할 Progress Dialog ID
	 * @see Request
	 */
	public final void sendRequest(String tagName, Request request, boolean showProgress, int type) {

		if (showProgress)
			showDialog(type);

		request.setActivity((BaseActivity) this);
		request.setListener(this);
		request.setTag(tagName);
		
		((BaseProcessController) getApplication()).execute(tagName, request);

	}
	
	/**
	 * @see 프로그래스 사라짐 
	 */
	protected final void dismissProgress() {
		try{
			// 모든 프로그래스 Dialog ID 제거
			removeDialog(1526144);
			removeDialog(1526145);
			removeDialog(1526146);
			removeDialog(1526147);
			progressDialog = null;
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 기본 프로그레스 메시지 저장 
	 */
	private static String progressMessage = "";

	@Override
	protected final void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		initLayout(savedInstanceState);

		//기본 프로그래스 메시지 설정
		progressMessage = getString(ResourceUtil.getStringId(getApplicationContext(), "default_progress_message"));
	}
	
	/**
	 * 
	 * @param id
	 * @return
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch (id) {
		case 1526144: {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(progressMessage);
			progressDialog.setCancelable(false);
			break;
		}
		case 1526145: {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(progressMessage);
			if(Build.VERSION.SDK_INT >= 11)
				progressDialog.setCancelable(false);
			else
				progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(
					new DialogCancelListener(this));
			break;
		}
		case 1526146: {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("Loading...");
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
			break;
		}
		case 1526147: {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("Loading...");
			progressDialog.setMax(100);
			if(Build.VERSION.SDK_INT >= 11)
				progressDialog.setCancelable(false);
			else
				progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(
					new LoadingCancelListener(this));
			break;
		}
		default: {
			return super.onCreateDialog(id);
		}
		}

		return progressDialog;
	}
	

}

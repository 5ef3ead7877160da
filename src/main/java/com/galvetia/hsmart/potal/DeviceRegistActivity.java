/*
 * Device registration screen that hides the inherited header, content and footer areas and
 * inflates the register layout into the footer container. addFooterView binds the button and the
 * two fields that requestActivation reads, and a click builds an activation request sent under the
 * ACTIVACTION_TR key. handleSuccess turns the response data into a text shown in an alert. Back
 * always, and Menu when logging is disabled, send exit and settings requests through the same
 * sendRequest call.
 */
package com.galvetia.hsmart.potal;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.AppUtil;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.FileUtil;
import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.ResourceUtil;
import com.galvetia.hsmart.view.MainActivity;

import org.json.JSONObject;

public class DeviceRegistActivity extends MainActivity
{
	/**
	 * Package-private so LoginClickListener can log with this tag.
	 */
	final String logTag = this.toString();
	
	private Button loginButton;
	private EditText userIdField;
	private EditText phoneField;
	
	/**
	 * Set to an empty string in addFooterView, so requestActivation falls back to the phone field.
	 */
	private String phoneNumber = null;
	
	public DeviceRegistActivity() {
		super();
	}
	/**
	 * 기기 활성화 요청 정보를 설정하고 서버로 요청
	 */
	public final void requestActivation(){
		
		String empPhoneNumber = this.phoneNumber;
		// On an emulator, whose model name contains "sdk", the typed value is used even if a
		// number is set.
		if ( empPhoneNumber == null || empPhoneNumber.equals("") || Build.MODEL.contains("sdk") ) {
			empPhoneNumber = phoneField.getText().toString().trim();
		}
		
		// 로그인 버튼 클릭 시 입력한 사용자 정보 유지
		ConfigPreferences pref = ConfigPreferences.getInstance();
		pref.putStringPref("manual_phone_number", empPhoneNumber);
		
		request = new Request();
		request.setPageId("ZZ0005");
		request.setCallbackName("targetPage");
		request.setActivity(this);
		
		try {
			JSONObject param = new JSONObject();
			JSONObject message = new JSONObject();
			JSONObject info = new JSONObject();
			
			String mdn = FileUtil.getDeviceId(this);
			
			// The resulting data is {param: {message: <register body>, info: {}}}; ActivationTask
			// reads auth_no at param.message.body, so the built object must carry a body holding
			// auth_no.
			JSONObject body = PotalLogic.buildRegisterRequest(
					empPhoneNumber, userIdField.getText().toString().trim(), mdn);
			
			param.put("param",  message);
			message.put("message", body);
			message.put("info", info);
			request.setData(param);
		} catch (Exception ex) {
			// A JSON failure is only logged; the request below is still sent with whatever data
			// was set.
			Logger.logDebug(logTag,  ex.toString());
		}
		
		sendRequest("ACTIVACTION_TR", request, false, 0);
		
	}
	
	@Override
	public final void initLayout(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState);
		// Each area may be absent, so each is null-checked before being hidden.
		if(contentLayout != null) contentLayout.setVisibility(View.GONE);
		if(footerLayout != null) footerLayout.setVisibility(View.GONE);
		if(headerLayout != null) headerLayout.setVisibility(View.GONE);
	}
	
	@Override
    protected final void addHeaderView(View headerView) {
    	super.addHeaderView(headerView);
    }

    @Override
    protected final void onWebViewReady(WebView webView, String initUrl) {
        super.onWebViewReady(webView, initUrl);
    }

    @Override
	protected final void addBottomView(LinearLayout bottomLayout) {
	}

	@Override
	protected final void addLayoutView(LinearLayout left) {
	}
   
    @Override
    protected final void addFooterView(LinearLayout footerLayout) {
    	Logger.logInfo(logTag, "setBody setBody setBody");
    	
    	LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.MATCH_PARENT);

		LayoutInflater inflater = LayoutInflater.from(this);
    	View regView = inflater.inflate(ResourceUtil.getLayoutId(this, "register"), null);
    	layout.addView(regView);
		footerLayout.addView(layout, params);
		
		loginButton = (Button) regView.findViewById(ResourceUtil.getResourceId(this 
    			, "id", "id_login_LoginButton"));
		userIdField = (EditText) regView.findViewById(ResourceUtil.getResourceId(this
    			, "id", "id_login_EditText_userId"));
		phoneField = (EditText) regView.findViewById(ResourceUtil.getResourceId(this
    			, "id", "id_login_EditText_password"));
        
		userIdField.setHint(getString(ResourceUtil.getStringId(this, "dra_txt_registID")));
		phoneField.setHint(getString(ResourceUtil.getStringId(this, "dra_txt_phoneNum")));
		
		phoneNumber = "";
		
		// With phoneNumber just set empty this test always takes the first branch and leaves the
		// field editable.
		if ( TextUtils.isEmpty(phoneNumber) ) {
			phoneField.setEnabled(true);
		} else {
			phoneField.setEnabled(false);
			phoneField.setText(phoneNumber);
		}

		if (Build.MODEL.contains("sdk")) {
			phoneField.setEnabled(true);
			phoneField.setText("");			
		}
		
		Logger.logInfo(logTag, "loginButton.onClick");
		loginButton.setOnClickListener(new LoginClickListener(this));

    }

	@Override
	public final void handleSuccess(Response response) {
		Object data = response.getData(); 
        Exception ex;
        String strData;
      // A server reply JSON is turned into an error text through AppUtil, a String is shown as is,
      // and anything else is cast to Exception, so another type throws ClassCastException.
      if(data instanceof JSONObject)
      {
     	 ex = AppUtil.getServerError((JSONObject)data);
     	 strData = AppUtil.getErrorMessage(getApplicationContext(),ex);
      }
      else if(data instanceof String)
     	 strData =(String) response.getData();
      else
      {	
    	 ex = (Exception) response.getData();
     	 strData = AppUtil.getErrorMessage(getApplicationContext(),ex);
      }
		
		// Checked after the text is built, so no alert is shown on an activity that is finishing.
		if(isFinishing()) return;
		
		new AlertDialog.Builder(this)
		.setMessage(strData)
		.setPositiveButton(getString(ResourceUtil.getStringId(this, "dra_txt_ok"))
				, new DismissDialogListener(this))
		.create()
		.show();
			

	}

	@Override
	protected final void onPageLoaded(WebView view, String url) {
		super.onPageLoaded(view, url);
	}

	@Override
	public void onBackPressed() {
		
		// Back does not call the superclass; it sends an APPLICATION_EXIT request instead.
		request = new Request();
		request.setActivity(this);
		sendRequest("APPLICATION_EXIT", request, false, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Menu sends a settings request only when logging is disabled; the key event still goes to
		// the superclass either way.
		if ( !AppConfig.logEnabled ) 
		{
			if ( keyCode == KeyEvent.KEYCODE_MENU) {
				// MENU 버튼. 설정 버튼 처리
				Logger.logInfo(logTag, "onKeyDown MENU");
				request = new Request();
				request.setActivity(this);
				sendRequest("GOTO_SETTINGS", request, false, 0);
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}

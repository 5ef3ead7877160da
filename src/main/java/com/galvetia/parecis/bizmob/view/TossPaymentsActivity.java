/*
 * Shows a payment web page in a WebView and reports the outcome to the activity that started this
 * screen. initLayout reads the intent extras url, post_data, callback, and title_bar or
 * floating_btn. It builds the WebView with TossWebViewClient to handle non-web links, then either
 * POSTs post_data as a form or loads url. Page script returns its data with RESULT_OK by calling
 * closeTossPayments through the Qnet interface. The close buttons, and a back press with no
 * history, return {"result":false} the same way.
 */
package com.galvetia.parecis.bizmob.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.galvetia.hsmart.core.view.AppWebView;
import com.galvetia.parecis.hrdkorea.qnet.R;

/**
 * 토스페이먼츠 결제 화면용 Activity
 * 
 */
public class TossPaymentsActivity extends ImpMainActivity implements View.OnClickListener {

    /**
     * Stays empty when the intent has no url extra, and is then passed to loadUrl or postUrl as
     * is.
     */
    private String url = "";
    /**
     * Set only when post_data parses as a JSON object; otherwise the page is loaded with a plain
     * GET.
     */
    private JSONObject postData = null;

    /**
     * Sent back unchanged in the result intent under the callback key; it stays empty when the
     * intent has no callback extra.
     */
    private String callbackName = "";

    // title/floating 버튼 관련
    private boolean titleBarVisible = false; // 타이틀바 사용 여부
    private String titleBarColor = "#ffffff"; // 타이틀바 색상값
    private boolean floatingButtonVisible = false; // 플로팅 버튼 사용 여부
    private boolean closeButtonLeft = false; // 닫기 버튼 위치 ; true: 좌측 / false:우측

    /**
     * 결제 실패 결과(result: false)를 담아 화면을 닫음
     * 
     */
    private void closeWithFailure() {
        // The failure payload is {"result":false}. Sending it through closeTossPayments gives the
        // caller the same intent extras as a result that comes from the page.
        JSONObject result = new JSONObject();
        try {
            result.put("result", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeTossPayments(result.toString());
    }

    /**
     * 전달된 intent URL 으로 Activity를 실행하고, 실행할 Activity가 없으면 해당 패키지의 마켓 페이지를 띄움
     * 
     */
    final boolean openIntentUrl(String uri) {
        Intent intent;
        try {
            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException ex) {
            return false;
        }

        // The BROWSABLE category and the cleared component and selector stop the URI from naming
        // an explicit target. Only activities whose filters accept browsable intents can be
        // launched.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);

        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            String packageName = intent.getPackage();
            if (!TextUtils.isEmpty(packageName)) {
                uri = "market://details?id=" + packageName;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                return true;
            }
        }

        return false;
    }

    @Override
    protected final void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tosspayments);

        // 콜백 함수 정보 설정
        Intent callerIntent = getIntent();
        if (callerIntent.hasExtra("callback")) {
            this.callbackName = callerIntent.getStringExtra("callback");
        }

        if (callerIntent.hasExtra("url")) {
            this.url = callerIntent.getStringExtra("url");
        }
        if (callerIntent.hasExtra("post_data")) {
            String postString = callerIntent.getStringExtra("post_data");
            try {
                this.postData = new JSONObject(postString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callerIntent.hasExtra("title_bar")) {
            try {
                // Set before parsing, so a malformed title_bar still shows the title bar in the
                // white default color.
                this.titleBarVisible = true;
                JSONObject titleConfig = new JSONObject(callerIntent.getStringExtra("title_bar"));
                if (titleConfig.has("bg_color")) {
                    // A color without # gets one added; for example, 1a2b3c becomes #1a2b3c.
                    if (titleConfig.getString("bg_color").startsWith("#")) {
                        this.titleBarColor = titleConfig.getString("bg_color");
                    } else {
                        this.titleBarColor = "#" + titleConfig.getString("bg_color");
                    }
                }
                if (titleConfig.has("close_btn")) {
                    // Only "left", in any letter case, puts the close button on the left; every
                    // other value puts it on the right.
                    this.closeButtonLeft = titleConfig.getString("close_btn").equalsIgnoreCase("left");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (callerIntent.hasExtra("floating_btn")) {
            try {
                this.floatingButtonVisible = true;
                JSONObject floatingConfig = new JSONObject(callerIntent.getStringExtra("floating_btn"));
                if (floatingConfig.has("close_btn")) {
                    this.closeButtonLeft = floatingConfig.getString("close_btn").equalsIgnoreCase("left");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.webView = new AppWebView(this);

        this.webView.setWebViewClient(new TossWebViewClient(this));
        this.webView.setInitialScale(100);
        this.webView.setVerticalScrollBarEnabled(true);
        this.webView.requestFocusFromTouch();
        this.webView.setFocusable(true);
        WebSettings mWebSettings = this.webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setTextZoom(100);

        // Page script can call this activity's @JavascriptInterface methods, for example
        // Qnet.closeTossPayments(json).
        this.webView.addJavascriptInterface(this, "Qnet");

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(webView, lpll);

        ImageView closeBtn = null;
        if (titleBarVisible) {
            LinearLayout titleBar = (LinearLayout) findViewById(R.id.title_layout);
            try {
                // Color.parseColor throws on an unknown value such as #zz0000, and the bar then
                // falls back to white.
                titleBar.setBackgroundColor(Color.parseColor(titleBarColor));
            } catch (Exception e) {
                e.printStackTrace();
                titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            if (titleBar.getVisibility() != View.VISIBLE) {
                titleBar.setVisibility(View.VISIBLE);
            }
            LinearLayout titleViewButtons;
            if (closeButtonLeft) {
                titleViewButtons = (LinearLayout) findViewById(R.id.title_left_layout);
            } else {
                titleViewButtons = (LinearLayout) findViewById(R.id.title_right_layout);
            }
            if (titleViewButtons.getVisibility() != View.VISIBLE) {
                titleViewButtons.setVisibility(View.VISIBLE);
            }
            // The first child of the chosen side layout must be the ImageView close button.
            // onClick reacts to it only if its id is title_btn_left or title_btn_right.
            closeBtn = (ImageView) titleViewButtons.getChildAt(0);
            closeBtn.setOnClickListener(this);
        } else if (floatingButtonVisible) {
            if (closeButtonLeft) {
                closeBtn = (ImageView) findViewById(R.id.floating_btn_left);
            } else {
                closeBtn = (ImageView) findViewById(R.id.floating_btn_right);
            }
            if (closeBtn.getVisibility() != View.VISIBLE) {
                closeBtn.setVisibility(View.VISIBLE);
            }
            closeBtn.setOnClickListener(this);
        }

        if (this.postData != null) {
            ArrayList<BasicNameValuePair> postDate = new ArrayList<BasicNameValuePair>();
            try {
                Iterator<String> keys = this.postData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString turns each value into text. For example, post_data
                    // {"amount":1000,"name":"a b"} is sent as amount=1000&name=a+b, in the key
                    // order that JSONObject yields.
                    postDate.add(new BasicNameValuePair(key, this.postData.getString(key)));
                }
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postDate, "UTF-8");
                // If building the body throws, the error is printed and no page is loaded.
                this.webView.postUrl(this.url, EntityUtils.toByteArray(entity));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            this.webView.loadUrl(this.url);
        }

    }

    @JavascriptInterface
    public void closeTossPayments(String jsonString) {
        // 결과 데이터와 콜백 함수명을 인텐트에 담아 호출한 Activity 로 반환합니다.
        Intent intent = new Intent();
        // The caller receives the page's JSON string under data and the stored callback name under
        // callback.
        intent.putExtra("data", jsonString);
        intent.putExtra("callback", this.callbackName);

        // Back to caller and inform RESULT OK to activity result listener.
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first; only on the first page does it close the
        // screen with the failure result.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            closeWithFailure();
        }
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first. Any of the four close-button ids then ends the
        // screen with the failure result.
        super.onClick(v);

        switch (v.getId()) {
        case R.id.floating_btn_left:
        case R.id.floating_btn_right:
        case R.id.title_btn_left:
        case R.id.title_btn_right:
            closeWithFailure();
            break;
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Errors from super.onDestroy are caught, so the WebView is still destroyed
            // afterwards.
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (webView != null) {
            webView.destroy();
        }
    }
}

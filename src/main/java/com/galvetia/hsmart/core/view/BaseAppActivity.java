/*
 * Gives BaseActivity a concrete subclass whose hooks and handlers are all final no-ops. The base
 * layout gets no extra views, and success, failure and JavaScript calls are ignored. Subclasses
 * cannot override any of this.
 */
package com.galvetia.hsmart.core.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galvetia.hsmart.core.common.Response;

/**
 * @see 기본 Activity의 빈 구현
 */
public class BaseAppActivity extends BaseActivity {

	@Override
	protected final void addHeaderView(View v) {
		
	}
	
	@Override
	protected final void onWebViewReady(WebView webView, String url) {
		
	}
	
	@Override
	protected final void addFooterView(LinearLayout footerLayout2) {
		
	}

	@Override
	public final void handleSuccess(Response response) {
		
	}
	
	/**
	 * Because this does nothing, initPlugins registers none of its default services here.
	 */
	@Override
	public final void addService(String serviceType, String className) {
		
	}
	
	@Override
	protected final void onPageLoaded(WebView webView, String url) {
		
	}

	@Override
	protected final void addBottomView(LinearLayout footerLayout2) {
		
	}

	@Override
	public final void handleFailure(Response response) {
		
	}

	@Override
	public final void executeJavascript(String js) {
		
	}

	@Override
	protected final void addLayoutView(LinearLayout footerLayout2) {
		
	}
}

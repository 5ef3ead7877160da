/*
 * Home screen that shows a numbered set of local HTML pages in a ViewFlipper and lets swipes move
 * between them with wrap-around. The page count comes from the launching intent. Page 0 is built
 * eagerly, and the others are built on their first visit by loadPage, with pageLoaded recording
 * which slots exist. The inherited webView field always points at the page being shown, so script
 * callbacks from onActivityResult can reach it. Back presses send a log-out request.
 */
package com.galvetia.hsmart.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.galvetia.hsmart.R;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.AppWebView;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.settings.AppConfig;

public class HomeActivity extends MainActivity {

	final String logTag = this.toString();

	/**
	 * webViews and pageLoaded are parallel arrays of length pageCount; slot i stays null/false
	 * until that page is built.
	 */
	AppWebView[] webViews;
	boolean[] pageLoaded;

	int pageCount = 0;
	ViewFlipper viewFlipper;
	GestureDetector swipeDetector;
	boolean initDone = false;

	@Override
	protected final void initLayout(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState);
		this.initDone = true;
	}

	@Override
	protected final void addHeaderView(View v) {
		super.addHeaderView(v);
	}

	@Override
	protected final void onWebViewReady(WebView wv, final String url) {
		super.onWebViewReady(wv, url);
	}

	@Override
	protected final void addFooterView(LinearLayout bodyLayout) {
		webContainer = new FrameLayout(this);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f);

		viewFlipper = new ViewFlipper(this);
		viewFlipper.setVerticalFadingEdgeEnabled(false);
		Intent currentIntent = getIntent();
		// A missing extra gives one page, and then no swipe detectors are created below.
		this.pageCount = currentIntent.getIntExtra("page_count", 1);
		webViews = new AppWebView[pageCount];
		this.pageLoaded = new boolean[pageCount];

		// Page files are numbered from 1, so index 0 maps to main_1.html.
		String mainPage = ImageWrapper.resolvePath("main/html/main_1.html");
		

		webViews[0] = new AppWebView(this);
		addPageInterfaces(webViews[0]);
		webViews[0].loadUrl(mainPage);
	    

		webViews[0].setOnTouchListener(touchListener);
		webViews[0].getSettings().setDomStorageEnabled(true);
		webViews[0].setVerticalScrollBarEnabled(false);
		webViews[0].getSettings().setBuiltInZoomControls(false);
		webViews[0].getSettings().setAllowFileAccessFromFileURLs(false);
		webViews[0].getSettings().setAllowUniversalAccessFromFileURLs(false);
		webViews[0].getSettings().setAllowFileAccess(true);
		webViews[0].getSettings().setAllowContentAccess(true);
		webViews[0].getSettings().setAllowFileAccess(true);
		webViews[0].getSettings().setAllowContentAccess(true);
		viewFlipper.addView(webViews[0]);

		this.pageLoaded[0] = true;

		Logger.logInfo(logTag, "bodyLayout : " + webViews[0]);
		// Switching pages reassigns webView, and the QR callback in onActivityResult goes to
		// whichever page it points at.
		this.webView = webViews[0];

		webContainer.addView(viewFlipper);
		bodyLayout.addView(webContainer, containerParams);

		if (pageCount > 1) {
			// Only built for multiple pages; with one page swipeDetector stays null.
			this.mGestureScanner = new GestureDetector(new HomeFlingListener(this));
			this.swipeDetector = new GestureDetector(new HomeFlingAltListener(this));
		}
	}

	@Override
	public final void handleSuccess(Response response) {
		// The progress dialog is dismissed before the parent handles the response.
		this.dismissProgress();
		super.handleSuccess(response);
	}

	@Override
	public final void handleFailure(Response response) {
		this.dismissProgress();
		super.handleFailure(response);
	}

	@Override
	protected final void addLayoutView(LinearLayout bodyLayout) {
		super.addLayoutView(bodyLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results carrying AppConfig.requestCode are ignored entirely.
		if (requestCode == AppConfig.requestCode) {
			return;
		}
		if (data != null && data.hasExtra("action")) {
			Bundle extra = data.getExtras();
			String action = extra.getString("action");
			Logger.logWarning(logTag, "onActivityResult: " + action);
			if (action.equals("DISMISS_WEB_MODAL")) {
				String callback = extra.getString("callback");
				String message = extra.getString("message");
				// The message is pasted in verbatim, so it must already be a JavaScript
				// expression. For example, callback "done" with message "'ok'" runs
				// javascript:done('ok'). This branch always targets the first page, not the
				// displayed one.
				webViews[0].loadUrl("javascript:" + callback + "(" + message + ")");
			} else if (action.equals("QR_BAR_CODE")) {
				String callback = extra.getString("callback");
				String message = extra.getString("message");
				webView.loadUrl("javascript:" + callback + "(" + message + ")");
				Logger.logWarning(logTag, "onActivityResult message: " + message);
			}
		}
	}

	/**
	 * Builds page pageIndex and appends it to the flipper. Child order therefore follows load
	 * order, not page index, which is why the page moves look up positions with indexOfChild. It
	 * then blocks the calling thread for 700 ms.
	 */
	private void loadPage(int pageIndex) {
		Logger.logInfo(logTag, "addPage : " + "main/html/main_"+ (pageIndex + 1) +".html");
		
		String mainPage = ImageWrapper.resolvePath("main/html/main_"+ (pageIndex + 1) +".html");
		webViews[pageIndex] = new AppWebView(this);
		addPageInterfaces(webViews[pageIndex]);
		webViews[pageIndex].loadUrl(mainPage);
		
		webViews[pageIndex].setOnTouchListener(touchListener);
		webViews[pageIndex].getSettings().setDomStorageEnabled(true);
		webViews[pageIndex].setVerticalScrollBarEnabled(false);
		webViews[pageIndex].getSettings().setBuiltInZoomControls(false);
		webViews[pageIndex].getSettings().setAllowFileAccessFromFileURLs(false);
		webViews[pageIndex].getSettings().setAllowUniversalAccessFromFileURLs(false);
		webViews[pageIndex].getSettings().setAllowFileAccess(true);
		webViews[pageIndex].getSettings().setAllowContentAccess(true);
		viewFlipper.addView(webViews[pageIndex]);
		this.pageLoaded[pageIndex] = true;
		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches by reference against the built pages and falls back to 0 when the shown child is
	 * none of them.
	 */
	private int currentPageIndex() {
		View current = viewFlipper.getCurrentView();
		for (int i = 0; i < pageCount; i++) {
			if (webViews[i] != null && webViews[i] == current) {
				return i;
			}
		}
		return 0;
	}

	// Always throws: the flipper reference here is null.
	static void flipToPrevious(HomeActivity activity) {
		((ViewFlipper) null).setInAnimation(activity, R.anim.push_right_out);
		((ViewFlipper) null).setOutAnimation(activity, R.anim.push_right_in);
		((ViewFlipper) null).showPrevious();
	}

	// Always throws: the flipper reference here is null.
	static void flipToNext(HomeActivity activity) {
		((ViewFlipper) null).setInAnimation(activity, R.anim.push_left_in);
		((ViewFlipper) null).setOutAnimation(activity, R.anim.push_left_out);
		((ViewFlipper) null).showNext();
	}

	// Moves to the previous page (wrapping around), loading it first if needed.
	static void showPreviousPage(HomeActivity activity) {
		int displayedChild = activity.currentPageIndex();
		int count = activity.pageCount;
		// Adding count keeps the left operand non-negative. With 3 pages and page 0 shown, (0 + 3
		// - 1) % 3 = 2, which wraps to the last page.
		int pageIndex = (displayedChild + count - 1) % count;
		if (!activity.pageLoaded[pageIndex]) {
			activity.loadPage(pageIndex);
		}
		// Retargeted before the flip so later callbacks reach the newly shown page.
		activity.webView = activity.webViews[pageIndex];
		activity.viewFlipper.setInAnimation(activity, R.anim.push_right_out);
		activity.viewFlipper.setOutAnimation(activity, R.anim.push_right_in);
		activity.viewFlipper.setDisplayedChild(activity.viewFlipper.indexOfChild(activity.webViews[pageIndex]));
	}

	// Moves to the next page (wrapping around), loading it first if needed.
	static void showNextPage(HomeActivity activity) {
		// With 3 pages and page 2 shown, (2 + 1) % 3 = 0, which wraps to the first page.
		int pageIndex = (activity.currentPageIndex() + 1) % activity.pageCount;
		if (!activity.pageLoaded[pageIndex]) {
			activity.loadPage(pageIndex);
		}
		activity.webView = activity.webViews[pageIndex];
		activity.viewFlipper.setInAnimation(activity, R.anim.push_left_in);
		activity.viewFlipper.setOutAnimation(activity, R.anim.push_left_out);
		activity.viewFlipper.setDisplayedChild(activity.viewFlipper.indexOfChild(activity.webViews[pageIndex]));
	}

	/**
	 * Both gesture paths map to the same moves: right goes back a page and left goes forward.
	 */
	void handleSwipeRight() {
		showPreviousPage(this);
	}

	void handleSwipeLeft() {
		showNextPage(this);
	}

	void handleAltSwipeRight() {
		showPreviousPage(this);
	}

	void handleAltSwipeLeft() {
		showNextPage(this);
	}

	private int spareCounter = 0;

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish the activity by default; it sends the
		// log-out task instead.
		Request request = new Request();
		request.setActivity(this);
		this.sendRequest("APP_FUNC_LOG_OUT", request, false, 0);
	}

	/**
	 * A field initializer, so it is set at construction, before addFooterView attaches it to page
	 * 0.
	 */
	private View.OnTouchListener touchListener = new HomeMenuTouchListener(
			this);

	@Override
	public void onClick(View v) {
		// Clicks are forwarded to the parent's addHeaderView with the clicked view.
		super.addHeaderView(v);
	}
}

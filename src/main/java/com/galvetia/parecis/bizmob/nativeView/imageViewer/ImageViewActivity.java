/*
 * Shows a list of server-provided images one page at a time in a WebView, with prev/next arrows, a
 * caption and a menu-key page list. Pages are fetched through GET_IMAGE_DOCUZEN requests. The
 * reply, handled in handleFailure, loads the returned local file, marks the matching ImagePage
 * loaded, and updates currentPage, the caption and the arrows. showPage reuses a loaded page's
 * file and requests any other page again. initLayout requests the first page from the intent's
 * message JSON, and the layout hooks build the WebView and a title bar holding the arrows.
 */
package com.galvetia.parecis.bizmob.nativeView.imageViewer;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.ImagePageList;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.AppWebView;
import com.galvetia.hsmart.core.view.layout.ViewLayouts;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.view.MainActivity;
import com.galvetia.parecis.bizmob.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewActivity extends MainActivity implements View.OnClickListener{
	private final String logTag = this.toString();
	private String callbackId = "";
	private JSONObject pageData = null;
	private ImagePageList pageHelper = null;
	/**
	 * Zero-based index of the page on screen, read directly by the click listeners. It stays -1
	 * until the first reply, and that value also gates the initial zoom calculation.
	 */
	int currentPage = -1;
	private ImageView prevButton = null, nextButton = null;
	
	/**
	 * 화살표의 활성화 /비활성화를 처리
	 * @param totalPageCount
	 */
	private void updateNavButtons(int totalPageCount) {
		// With 3 pages, index 0 hides prev, index 2 hides next and index 1 shows both; before any
		// page (-1) only next is shown.
		if (currentPage <= 0) {
			prevButton.setVisibility(View.GONE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
		}
		if (currentPage >= 0 && currentPage >= totalPageCount-1) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void showCaption(String caption) {
		// Each call replaces the title contents with a new TextView; an empty caption leaves the
		// title area empty.
		titleView = new TextView(this);
		titleView.setGravity(Gravity.CENTER);
		titleLayout.removeAllViews();
		if (!caption.equals("")) {
			titleView.setText(caption);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.textSize);
			titleView.setTextColor(AppConfig.textColor);
			titleLayout.addView(titleView, ViewLayouts.fillParams);
		}
	}
	
	/**
	 * 실제 페이지를 보여주거나 Web에 전달하는 함수 
	 * @param index
	 */
	public final void showPage(int index) {
		Logger.logDebug(logTag, "PAGE : " + String.valueOf(index));
		try {
			// Indexes outside 0..total_count-1 are ignored, so arrow clicks past either end do
			// nothing.
			int maxPage = pageHelper.getCounts().getInt("total_count");
			if (index < maxPage && index >= 0) {
				ImagePage arrowPage = pageHelper.getPage(index);
				if (arrowPage!= null) {
					if (arrowPage.isLoaded()) {
						// Choosing the page already on screen does nothing.
						if (currentPage != index) {
							String filePath = arrowPage.getFilePath();
							webView.loadUrl("file:///" + filePath);
							// The caption takes its number from the page's stored index, not from
							// the requested index.
							showCaption(String.valueOf(arrowPage.getIndex()) + " / " + String.valueOf(maxPage));
							currentPage = index;
							updateNavButtons(maxPage);
						}
					} else {
						// A page that is not loaded yet is requested again; the caption,
						// currentPage and arrows change only when the reply is handled.
						JSONObject jsonObject = new JSONObject();
						JSONObject param = new JSONObject();
						jsonObject.put("param", param);
						param.put("callback", "callback111");
						param.put("url", arrowPage.getUrl());
						request = new Request();
						request.setData(jsonObject);
						request.setListener(this);
						sendRequest("GET_IMAGE_DOCUZEN", request, false, 0);					
						this.showDialog(1526144);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void initLayout(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState);
		try {
			Intent intent = getIntent();
			// The message extra must be JSON with a list array whose entries carry a url; only the
			// first entry is requested here.
			callbackId = intent.getStringExtra("callback");
			pageData = new JSONObject(intent.getStringExtra("message"));
			pageHelper = new ImagePageList(pageData);
			final JSONArray pageUrlList = pageData.getJSONArray("list");
			// An empty list sends no request, leaving the viewer blank with currentPage at -1.
			if (pageUrlList.length() > 0) {
				JSONObject targetPage = pageUrlList.getJSONObject(0);
				final String url = targetPage.getString("url");
				JSONObject jsonObject = new JSONObject();
				JSONObject param = new JSONObject();
				try {
					jsonObject.put("param", param);
					param.put("callback", "callback111");
					param.put("url", url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				request = new Request();
				request.setData(jsonObject);
				request.setListener(this);
				sendRequest("GET_IMAGE_DOCUZEN", request, false, 0);					
				this.showDialog(1526144);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void addHeaderView(View view) {
		super.addHeaderView(view);
	}

	@Override
	protected final void addFooterView(LinearLayout parent) {		
		// Weight 1 makes the WebView fill the remaining height. File access is on so downloaded
		// images load from file URLs, while pages loaded from file URLs get no access to other
		// file or universal origins.
		webContainer = new FrameLayout(this);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f);
		webView = new AppWebView(this);
	    webView.getSettings().setDefaultTextEncodingName("UTF-8");
	    webView.setFocusable(true);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.getSettings().setBuiltInZoomControls(true);
	    webView.getSettings().setUseWideViewPort(true);
	    webView.getSettings().setAppCacheEnabled(false);
	    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webView.getSettings().setAppCacheMaxSize(0);
	    webView.getSettings().setAllowFileAccess(true);
	    webView.getSettings().setAllowContentAccess(true);
	    webView.getSettings().setAllowFileAccessFromFileURLs(false);
	    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.setScrollBarStyle(1);
		Intent intent = getIntent();
		
		// Orientation is set only when the extra is present. Values starting with land or portrait
		// lock the screen; anything else leaves it unspecified and is logged unless it starts with
		// none.
		if (intent.hasExtra("orientation")) {
			String orientation = intent.getExtras().getString("orientation");
			if (orientation.startsWith("land")) {
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	} else if (orientation.startsWith("portrait")) {
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	} else {
	    		if (!orientation.startsWith("none")) {
	    			Logger.logInfo(logTag, "request orientation :" + orientation + "set to all");
	    		}
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	    	}
		}
		webContainer.addView(webView, 0);
		parent.addView(webContainer, params);
	}
	
	@Override
	public final void handleSuccess(Response response) {
		super.handleSuccess(response);
	}
	
	@Override
	public final void handleFailure(Response response) {
		Request sourceRequest = response.getRequest();
		// Image replies are processed here and then passed on to the superclass; other tags go
		// straight to it. Nothing changes unless result is true and file_path is non-empty.
		if (sourceRequest != null && sourceRequest.getTag().equals("GET_IMAGE_DOCUZEN")) {
			JSONObject result = (JSONObject) response.getData();
			try {
				if (result.getBoolean("result")) {
					JSONObject data = result.getJSONObject("data");
					String filePath = data.getString("file_path");
					if (filePath != null && filePath.length() > 0) {
						try {
							webView.loadUrl("file:///" + filePath);
							File file = new File(filePath);
							// The zoom is computed only for the first image shown, while
							// currentPage is still -1.
							if (file.exists() && currentPage == -1) {
								// initial zoom so that the first image fits the viewport
								FileInputStream stream = new FileInputStream(file);
								try {
								BitmapDrawable drawable = new BitmapDrawable(stream);
								drawable.setTargetDensity(AppConfig.screenDensity);
								int width = drawable.getBitmap().getWidth();
								int height = drawable.getBitmap().getHeight();
								DisplayMetrics metrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(metrics);
								int screenWidth = metrics.widthPixels;
								int screenHeight = metrics.heightPixels - 40 - 80;
								// Both ratios express image size as a percentage of the screen,
								// and the larger one wins. E.g. a 2000x1000 image on a 1000x2000
								// screen gives widthRatio 200 and a height ratio of 1000*100/1880
								// = 53. Scale is then 200 and the initial scale is 10000/200 = 50
								// percent; images that fit keep 100.
								int widthRatio = width * 100 / screenWidth;
								int scale = height * 100 / screenHeight;
								if (widthRatio > scale) {
									scale = widthRatio;
								}
								int initialScale = scale > 100 ? 10000 / scale : 100;
								webView.setInitialScale(initialScale);
								} finally {
									stream.close();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The reply's numbers arrive as strings. nowImage is one-based, so
						// nowImage 3 becomes index 2 and a caption of "3 / total".
						int loadedCount = Integer.parseInt(data.getString("imgCnt"));
						int totalCount = Integer.parseInt(data.getString("total"));
						int index = Integer.parseInt(data.getString("nowImage")) - 1;
						showCaption(String.valueOf(index + 1) + " / " + totalCount);
						ImagePage page = pageHelper.getPage(index);
						if (page != null) {
							page.markLoaded();
							page.setFilePath(filePath);
						}
						pageHelper.setConvertCount(loadedCount);
						currentPage = index;
						updateNavButtons(totalCount);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.handleFailure(response);
	}
	
	@Override
	protected final void addLayoutView(LinearLayout parent) {}
	
	@Override
	public void onDestroy() {
		// Releases the state taken from the intent before the superclass tears the activity down.
		if (callbackId != null) {
			callbackId = null;
		}
		
		if (pageData != null) {
			pageData = null;
		}
		
		if (pageHelper != null) {
			pageHelper = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected final void onWebViewReady(WebView view, String url) {
		// The ready WebView goes straight to the superclass header hook; this class's own
		// addHeaderView only delegates there anyway.
		super.addHeaderView(view);
	}
	
	@Override
	protected final void onPageLoaded(WebView view, String url) {
		super.onPageLoaded(view, url);
	}
	
	@Override
	protected final void addBottomView(LinearLayout parent) {
		// Title bar layout: a fixed-width left cell holds a 30-pixel spacer and the prev arrow, a
		// centre cell takes the remaining width for the caption, and a right cell holds the next
		// arrow and a spacer.
		LayoutParams paramBar = new LayoutParams(30, AppConfig.titleBarHeight);
		LinearLayout vspace = new LinearLayout(this);
		LinearLayout vspace2 = new LinearLayout(this);
		
		contentLayout = new LinearLayout(this);
		LayoutParams paramHead = new LayoutParams(LayoutParams.FILL_PARENT, AppConfig.titleBarHeight, 0.0f);
		LayoutParams paramButton = new LayoutParams(AppConfig.topButtonWidth, AppConfig.titleBarHeight, 0.0f);
		LayoutParams paramCenter = new LayoutParams(LayoutParams.FILL_PARENT, AppConfig.titleBarHeight, 1.0f);
		Logger.logInfo(logTag, "headerLayout : " + contentLayout);
		leftButtonLayout = new LinearLayout(this);
		titleLayout = new LinearLayout(this);
		rightButtonLayout = new LinearLayout(this);
		
		titleLayout.setOnTouchListener(this);
		contentLayout.addView(leftButtonLayout, paramButton);
		contentLayout.addView(titleLayout, paramCenter);
		contentLayout.addView(rightButtonLayout, paramButton);
		parent.addView(contentLayout, paramHead);
		try {
			// Each asset load failure is only printed, so a missing image leaves that part
			// unstyled while the bar still works.
			contentLayout.setBackgroundDrawable(ImageWrapper.loadHttpDrawable( "native/bg_title.png", this));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		prevButton = new ImageView(this);
		try {
			prevButton.setImageDrawable(ImageWrapper.loadHttpDrawable( "native/btn_prev_img.png", this));
		} catch (IOException e) {
			e.printStackTrace();
		}
		leftButtonLayout.addView(vspace, paramBar);
		leftButtonLayout.addView(prevButton, ViewLayouts.wrapParams);
		leftButtonLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		
		nextButton = new ImageView(this);
		try {
			nextButton.setImageDrawable(ImageWrapper.loadHttpDrawable( "native/btn_next_img.png", this));
		} catch (IOException e) {
			e.printStackTrace();
		}
		rightButtonLayout.addView(nextButton, ViewLayouts.wrapParams);
		rightButtonLayout.addView(vspace2, paramBar);
		rightButtonLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		
		// The arrows are created here, and updateNavButtons needs both of them to exist before any
		// reply arrives.
		nextButton.setOnClickListener(new NextPageClickListener(this));
		prevButton.setOnClickListener(new PrevPageClickListener(this));
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The menu key opens a list with one row per page (total_count), styled by convert_count,
        // and choosing a row calls showPage with its position. The key event is still passed to
        // the superclass.
        if((keyCode == KeyEvent.KEYCODE_MENU)){
        	JSONObject totalPageData = pageHelper.getCounts();
        	try {
		    	final int totalPage = totalPageData.getInt("total_count");
		    	// This local shadows the field and holds the convert count, not the page on
		    	// screen.
		    	final int currentPage = totalPageData.getInt("convert_count");
		    	// current_page is read only as a check; if it is missing, JSONException skips the
		    	// dialog.
		    	totalPageData.getInt("current_page");
		    	
		    	try {
			    	final String[] listItems = new String[totalPage];
			    	for (int index = 0; index < totalPage; index++) {
						listItems[index] = String.valueOf(index + 1) + " 페이지";
					}
			    	
			    	PageListAdapter adapter = new PageListAdapter(this, this, listItems, currentPage);

		    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	    builder.setTitle("페이지 목록")
		    	               .setCancelable(true)
		    		           .setAdapter(adapter, new PageSelectListener(this));
		    	    builder.show();
		    	} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return super.onKeyDown(keyCode, event);
    }
}

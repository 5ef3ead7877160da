package com.galvetia.hsmart.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.AppUtil;

import com.galvetia.hsmart.R;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.exception.NetworkException;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.layout.ViewLayouts;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.settings.AppConfig;

import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubViewActivity extends MainActivity
{
	private String			sourcePageKey		= "sourcePage";
	/**
	 * This key names the intent extra that holds the page URL, and also the param key for the
	 * callback page in mcnc requests.
	 */
	private String			targetPageKey		= "target_page";

	/**
	 * The default Object string is the class name plus a hash code, so log lines from separate
	 * instances can be told apart.
	 */
	private String			logTag				= this.toString();
	private String			targetPageUrl		= "";
	private String			title				= "";
	private String			callback			= "";

	/**
	 * Holds rows of button descriptions; each entry is itself an array of button objects.
	 */
	private JSONArray		buttons				= null;
	/**
	 * Pixel size of the content area, taken from the width and height extras, with defaults of 200
	 * by 100.
	 */
	private int				width				= 0;
	private int				height				= 0;

	private JSONObject		data				= null;

	@Override
	protected final void addBottomView(LinearLayout parent)
	{
		Intent intent = getIntent();
		targetPageUrl = intent.getStringExtra(targetPageKey);
		title = intent.getStringExtra("title");
		callback = intent.getStringExtra("callback");

		String tempButtons = intent.getStringExtra("buttons");
		try
		{
			// If the buttons extra is missing or malformed, the error is only printed and buttons
			// keeps its previous value.
			buttons = new JSONArray(tempButtons);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		width = intent.getIntExtra("width", 200);
		height = intent.getIntExtra("height", 100);

		String dataString = intent.getStringExtra("data");
		try
		{
			data = new JSONObject(dataString);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// isModal keeps its inherited value unless the modal extra is present.
		if (intent.hasExtra("modal") == true)
		{
			isModal = intent.getExtras().getBoolean("modal");
		}

		// Android requires window features to be requested before the content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The title bar uses the content width, the configured title bar height and zero weight,
		// so it never takes extra space.
		LayoutParams param = new LayoutParams(width, AppConfig.titleBarHeight, 0.0F);

		LinearLayout titleLayout = new LinearLayout(this);
		titleLayout.setGravity(Gravity.TOP);
		try
		{
			titleLayout.setBackgroundDrawable(ImageWrapper.loadDrawable("app/images/common/pop_title_bg.png", this));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setText(title);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.textSize);
		textView.setTextColor(AppConfig.textColor);

		titleLayout.addView(textView, ViewLayouts.fillParams);

		// An empty title hides the bar with GONE, so the bar takes no space even though it is
		// still added to the parent.
		if (title.length() <= 0)
		{
			titleLayout.setVisibility(View.GONE);
		}

		parent.addView(titleLayout, param);
	}

	@Override
	protected final void addHeaderView(View v)
	{
		try
		{
			Logger.logInfo(logTag, "actionType::" + v.getTag(R.id.actionType));
			Logger.logInfo(logTag, "action::" + v.getTag(R.id.action));

			// Only views whose action type is jscall do anything. For an action of doSave, this
			// loads javascript:doSave() into the web view. Any failure, including a tag that is
			// not a String, is caught and printed.
			if ((v.getTag(R.id.actionType) != null) && (((String) v.getTag(R.id.actionType)).equals("jscall")))
			{
				if (webView != null)
				{
					webView.loadUrl("javascript:" + v.getTag(R.id.action) + "()");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected final void addLayoutView(LinearLayout parent)
	{
	}

	@Override
	protected final void addFooterView(LinearLayout parent)
	{
		LayoutParams fillWrapParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		LayoutParams fillWrapWeightParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT, 1.0F);
		LayoutParams fillWrapWeightParams2 = new LayoutParams(width, LayoutParams.WRAP_CONTENT, 0.0F);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(fillWrapParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundColor(Color.rgb(245, 245, 245));

		LinearLayout innerlayout = new LinearLayout(this);
		LayoutParams contentParams = new LayoutParams(width, height);

		String calculatedURL = ImageWrapper.resolvePath(targetPageUrl);

		// initWebView has to create the web view before the URL is loaded and the view is added to
		// the inner layout.
		this.initWebView();
		this.loadUrl2(calculatedURL);
		innerlayout.addView(webView, contentParams);

		// The content gets weight 1 and the button block weight 0, so any extra height goes to the
		// web view.
		linearLayout.addView(innerlayout, fillWrapWeightParams);
		linearLayout.addView(createButtonLayout(), fillWrapWeightParams2);

		parent.addView(linearLayout);
	}

	private LinearLayout createButtonLayout()
	{
		LayoutParams wrapWrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams fillWrapParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		try
		{
			Button button;
			LinearLayout rowLayout;
			JSONArray row;
			JSONObject column;

			// For example, buttons [[A,B],[C]] gives two centred rows, the first holding A and B.
			// Each button object needs button_text, action, action_type and image_name. A missing
			// key throws, and the catch below ends the build: rows already added stay, while the
			// half-built row is dropped.
			for (int i = 0; i < buttons.length(); i++)
			{
				rowLayout = new LinearLayout(this);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.CENTER);
				row = buttons.getJSONArray(i);

				for (int j = 0; j < row.length(); j++)
				{
					column = (JSONObject) row.get(j);
					button = new Button(this);
					button.setText(column.getString("button_text"));
					// These are the same tag ids that addHeaderView reads, and the activity itself
					// is the click listener.
					button.setTag(R.id.action, column.getString("action"));
					button.setTag(R.id.actionType, column.getString("action_type"));
					button.setOnClickListener(this);

					// An empty image_name leaves the button with its default background.
					if (column.getString("image_name").length() > 0)
					{
						button.setBackgroundDrawable(ImageWrapper.loadDrawable(column.getString("image_name"), this));
					}

					rowLayout.addView(button, wrapWrapParams);

					Logger.logInfo(logTag, column.toString());
				}

				linearLayout.addView(rowLayout, fillWrapParams);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return linearLayout;
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
	{
		super.onApplyThemeResource(theme, resid, first);
	}

	@Override
	protected final void onWebViewReady(WebView webView, String url)
	{
		Logger.logInfo(logTag, "requestURLength::" + url.length());
		Logger.logInfo(logTag, "requestURL::" + url);

		try
		{
			// Any other scheme throws NetworkException, which the first catch only prints.
			if (url.startsWith("mcnc://"))
			{
				long startTime = System.currentTimeMillis();
				String request = URLDecoder.decode(url, "utf-8");
				long endTime = System.currentTimeMillis();
				Logger.logWarning(logTag, "URLDecodingElapsedTime::" + (endTime - startTime));

				startTime = System.currentTimeMillis();

				// Strip the "mcnc://" scheme prefix
				JSONObject decodedData = new JSONObject(request.substring(7));

				endTime = System.currentTimeMillis();

				Logger.logWarning(logTag, "generateJSONElapsedTime::" + (endTime - startTime));

				Logger.logInfo(logTag, "decodedData::" + decodedData);

				// Both param and id are required; if either is missing, the JSONException goes to
				// the generic catch and nothing is sent.
				JSONObject paramObj = decodedData.getJSONObject("param");
				String callType = decodedData.getString("id");

				// Requests with the id SET_APP are ignored here.
				if (!callType.equals("SET_APP"))
				{
					String targetPage = AppUtil.getStringOrEmpty(paramObj, targetPageKey);
					Logger.logInfo(logTag, "targetPage::" + targetPage);

					// The request is kept in the inherited request field. The callback name comes
					// from param target_page, the screen id from the top-level call_type, the page
					// id from param trcode, and the whole decoded object travels as data.
					this.request = new Request();
					this.request.setActivity(this);
					this.request.setTargetClass(SubViewActivity.class);
					this.request.setScreenId(AppUtil.getStringOrEmpty(decodedData, "call_type"));
					this.request.setCallbackName(targetPage);
					this.request.setData(decodedData);
					this.request.setPageId(AppUtil.getStringOrEmpty(paramObj, "trcode"));

					// The five web navigation ids pass true and 1526145 to sendRequest; every
					// other id passes false and 0.
					if (callType.equals("SHOW_WEB_MODAL") || callType.equals("GOTO_WEB_MODAL") || callType.equals("GOTO_WEB"))
					{
						sendRequest(callType, this.request, true, 1526145);
					}
					else if (callType.equals("RELOAD_WEB") || callType.equals("REPLACE_WEB"))
					{
						sendRequest(callType, this.request, true, 1526145);
					}
					else
					{
						sendRequest(callType, this.request, false, 0);
					}
				}
			}
			else
			{
				throw new NetworkException("invalidRequestSchema");
			}
		}
		catch (NetworkException ne)
		{
			ne.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Response response = new Response();
			response.setData((Object) e.toString());
		}
	}

	@Override
	public void onBackPressed()
	{
		// A non-modal page sends request id 2 through sendRequest, while a modal page calls the
		// page's appcallCancel function. Neither branch calls the superclass, so this method never
		// triggers the default finish.
		if (this.isModal == false)
		{

			Request request = new Request();
			request.setActivity(this);

			try
			{
				sendRequest("2", request, false, 0);
			}
			catch (Exception e)
			{
				Logger.logDebug(logTag, e.toString());
				e.printStackTrace();
			}
		}
		else
		{
			if (webView != null)
			{
				webView.loadUrl("javascript:appcallCancel()");
			}
		}
	}
}

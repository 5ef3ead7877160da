package com.galvetia.hsmart.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.AppUtil;

import com.galvetia.hsmart.R;
import com.galvetia.hsmart.controller.Smart2ProcessController;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.exception.NetworkException;
import com.galvetia.hsmart.core.exception.ServerException;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.AppWebView;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.core.view.layout.ViewLayouts;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.interfaces.MemoryInterface;
import com.galvetia.hsmart.interfaces.SqliteInterface;
import com.galvetia.hsmart.plugin.BizmobPluginManager;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.ActivityObserver;
import com.galvetia.hsmart.util.ActivityStack;
import com.galvetia.hsmart.util.JsonUtil;
import com.galvetia.hsmart.util.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the page's web view and its native bars; it is the click listener for every
 * button it builds and the touch listener for the title area.
 */
@SuppressWarnings("ALL")
public class MainActivity extends BaseActivity implements OnClickListener, OnTouchListener {
    /**
     * Middle cell of the title bar; applyBarSettings replaces its children with either a title
     * text or a logo image.
     */
    protected LinearLayout titleLayout;
    /**
     * Starts INVISIBLE, and its visibility is kept in step with contextMenuOpen by
     * toggleContextMenu, onClick, onPause and the landscape branch of onConfigurationChanged.
     */
    public LinearLayout contextMenu;

    /**
     * Built in addFooterView, with the web view at child index 0.
     */
    protected FrameLayout webContainer;

    public Animation slideIn;
    /**
     * slideUpIn and slideDownIn are loaded the first time they are needed in onBackPressed and
     * reused after that.
     */
    protected Animation
            slideOut,
            slideUpIn,
            slideDownIn,
            slideDownOut,
            slideUpOut;
    /**
     * Vertical column with bottom gravity placed on rootFrame; it holds contextMenu above
     * footerLayout, so the menu shows directly above the toolbar.
     */
    public LinearLayout menuContainer;
    /**
     * Recreated each time the page sets a title.
     */
    protected TextView titleView;
    /**
     * Name of the page function that onActivityResult calls with a result. handleFailure sets it
     * for capture and pick requests, and getIntExtra2 sets it directly; it starts empty, not null.
     */
    private String callbackName = "";
    /**
     * Page function called on a hardware back press in place of the default navigation; it is set
     * from "android_hardware_backbutton" in SET_APP, and an empty value means no override.
     */
    private String hardwareBackScript = "";

    /**
     * JSON saved by handleFailure for CAMERA_CAPTURE and IMAGE_CAPTURE requests, read back when
     * the 1144 activity result arrives.
     */
    private Object pendingResponse = null;
    /**
     * Last toolbar visibility the page asked for; onBackPressed, onConfigurationChanged and
     * applyBarSettings consult it before showing the footer.
     */
    boolean toolbarVisible = true;

    /**
     * Built from this instance's toString and used as the tag for most log lines here.
     */
    final String logTag = this.toString();

    /**
     * While true, applyBarSettings adds no default back button when the page gives no left button.
     */
    public boolean mainPageActive = false;
    /**
     * Shared by the left title button; the initializer below sets 2 px side margins and 10 px top
     * and bottom margins.
     */
    protected LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    {
        // Instance initializers run before the constructor body, so the margins are in place
        // before any view uses these params.
        buttonParams.setMargins(2, 10, 2, 10);
    }

    /**
     * Side cells of the title bar, created in addBottomView.
     */
    protected LinearLayout rightButtonLayout, leftButtonLayout;
    /**
     * Weight-1 params for a single right button or for the "down" half of the up/down pair;
     * margins are 2 left, 10 top, 1 right, 10 bottom.
     */
    protected LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
    {
        this.rightButtonParams.setMargins(2, 10, 1, 10);
    }
    /**
     * Params for the "up" button of the pair; margins are 1 left, 10 top, 2 right, 10 bottom.
     */
    protected LinearLayout.LayoutParams upDownParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
    {
        this.upDownParams.setMargins(1, 10, 2, 10);
    }

    /**
     * Slot 0 holds the single right button or the "up" button, and slot 1 is filled only for the
     * MHUpDown pair.
     */
    protected ImageButton[] rightButtons = new ImageButton[2];

    protected boolean contextMenuOpen = false;
    /**
     * While true, a back press slides the bars back in instead of navigating, and then clears this
     * flag.
     */
    protected boolean isUiHidden = false;

    /**
     * Read from the "modal" intent extra. When true, back presses call the page's appcallCancel
     * and no default back button is added.
     */
    protected boolean isModal = false;
    private long lastEventTime = 0;

    protected LinearLayout.LayoutParams fillWrapParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams leftWeightParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
    protected LinearLayout.LayoutParams centerWeightParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
    private LinearLayout.LayoutParams rightWeightParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
    {
        // Puts 15 px on the outer edges of the left and right cells and no side margin on the
        // centre cell.
        this.leftWeightParams.leftMargin = 15;
        this.leftWeightParams.rightMargin = 0;
        this.centerWeightParams.leftMargin = 0;
        this.centerWeightParams.rightMargin = 0;
        this.rightWeightParams.leftMargin = 0;
        this.rightWeightParams.rightMargin = 15;
    }

    protected GestureDetector mGestureScanner;

    /**
     * Looks up the file path and size of a content URI.
     */
    public JSONObject queryFileInfo(Uri uri) {

        // Declared outside the try so the finally block can close it, and only when the query
        // returned a cursor.
        Cursor cursor = null;
        JSONObject jsonObj = null;

        // Projection of the file path and size columns; the same array is then used to look up
        // their indexes.
        String[] FILE = {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE
        };

        try {
            // If the provider returns null, the next line throws; the catch logs the exception and
            // the method returns null.
            cursor = getContentResolver().query(uri, FILE, null, null, null);

            // Throws IllegalArgumentException when a column is missing, which also ends in a null
            // result.
            int dataIndex = cursor.getColumnIndexOrThrow(FILE[0]);
            int sizeIndex = cursor.getColumnIndexOrThrow(FILE[1]);

            // Both columns were just found, so the count is at least 2 and this block runs
            // whenever the query succeeded. Row existence is not checked: on an empty cursor,
            // getString throws and the result is null.
            if (cursor.getColumnCount() > 0) {

                cursor.moveToFirst();
                String filePath = cursor.getString(dataIndex);
                int size = cursor.getInt(sizeIndex);
                String fileName;
                // Takes the text after the last slash, e.g. "/sdcard/DCIM/a.jpg" has its last '/'
                // at index 12, giving "a.jpg".
                int slashIndex = filePath.lastIndexOf('/');
                if (slashIndex != -1) {
                    fileName = filePath.substring(slashIndex + 1);
                }
                else {
                    // With no slash, substring(length) yields the empty string, so "filename" is
                    // "".
                    fileName = filePath.substring(filePath.length());
                }

                // The path goes under "uri" and the size is stored as a decimal string, e.g.
                // "20480".
                jsonObj = new JSONObject();
                try {
                    jsonObj.put("uri", filePath);
                    jsonObj.put("filename", fileName);
                    jsonObj.put("size", String.valueOf(size));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null on any failure; onActivityResult turns null into {"result":false,"images":[]}.
        return jsonObj;
    }

    /**
     * Registers the activity on ActivityStack once the base layout is built; onDestroy removes it
     * again.
     */
    @Override
	protected void initLayout(final Bundle savedInstanceState) {
		super.initLayout(savedInstanceState);
		ActivityStack.push(this);
	}


	/**
	 * Dispatches a tapped native view by its tags; onClick sends every click here, and the tags
	 * are set in applyBarSettings.
	 */
	@Override
	protected void addHeaderView(final View vw) {
		// Bound to this activity and used only when the tap becomes a task request.
		final Request request = new Request();
		request.setActivity(this);

		try {
			Logger.logDebug(this.logTag, "actionType::" + vw.getTag(R.id.actionType));
			Logger.logDebug(this.logTag, "action::" + vw.getTag(R.id.action));
			Logger.logDebug(this.logTag, "tag::" + vw.getTag());

			// The up/down pair shares one action, and the control id tells the halves apart: an
			// action "move" with MHUpDown_DOWN runs javascript:move("DOWN").
			if ((vw.getTag(R.id.control_id) != null)
					&& ((String) vw.getTag(R.id.control_id)).startsWith("MHUpDown")) {
				if (((String) vw.getTag(R.id.control_id)).equals("MHUpDown_DOWN")) {
					this.webView.loadUrl("javascript:" + vw.getTag(R.id.action) + "(\"DOWN\")");
				}

				if (((String) vw.getTag(R.id.control_id)).equals("MHUpDown_UP")) {
					this.webView.loadUrl("javascript:" + vw.getTag(R.id.action) + "(\"UP\")");
				}

				// Returns so that a tap on the pair never falls through to sendRequest.
				return;
			}

			// For "jscall", the action is the name of a page function, called with no arguments.
			if ((vw.getTag(R.id.actionType) != null)
					&& ((String) vw.getTag(R.id.actionType)).equals("jscall")) {
			    if (this.webView != null) {
			        this.webView.loadUrl("javascript:" + vw.getTag(R.id.action) + "()");
			    }

				return;
			}
			else {
				// Otherwise the action is a task id for sendRequest; the default back button uses
				// "2".
				Logger.logInfo(this.logTag, "taskID::" + vw.getTag(R.id.action));

				// A view with no action tag makes toString throw, and the catch below shows the
				// error; an empty action sends nothing.
				if (!vw.getTag(R.id.action).toString().equals("")) {
					this.sendRequest((String) vw.getTag(R.id.action), request, false, 0);
				}
			}

		}
		catch (final Exception ex) {
			// Any failure is reported through handleSuccess, which shows the exception text in a
			// dialog.
			ex.printStackTrace();

			final Response response = new Response();

			response.setData(ex.toString());
			this.handleSuccess(response);
		}

	}

	/**
	 * Handles a "mcnc://" request from the page: decodes its JSON and dispatches it.
	 */
    @Override
	protected void onWebViewReady(final WebView webView, final String requestURL) {
        Logger.logInfo(this.logTag, "requestURLength::" + requestURL.length());

        Logger.logDebug(this.logTag, "requestURL::" + requestURL);

        try {
            // Only the mcnc scheme is accepted; any other URL throws NetworkException, which the
            // first catch only logs, so no dialog appears.
            if (requestURL.startsWith("mcnc://")) {
                long startTime = System.currentTimeMillis();
                // The whole URL is percent-decoded before parsing, so escaped quotes and braces in
                // the JSON are restored.
                final String decodedData = URLDecoder.decode(requestURL, "utf-8");
                long endTime = System.currentTimeMillis();
                Logger.logWarning(this.logTag, "URLDecodingElapsedTime::" + (endTime - startTime));

                startTime = System.currentTimeMillis();
                final JSONObject obj = new JSONObject(decodedData.substring(7));
                endTime = System.currentTimeMillis();
                // Timing and the decoded payload are logged only below log level 4.
                if(Logger.level < 4){

                    Logger.logWarning(this.logTag, "generateJSONElapsedTime::" + (endTime - startTime));
                    Logger.logDebug(this.logTag, "decodedData::" + obj);
                }
                // "param" and "id" are both required; if either is missing, JSONException reaches
                // the generic catch and a dialog is shown.
                final JSONObject param = obj.getJSONObject("param");
                // This local shadows the field and holds the command id, not a page callback.
                final String callbackName = obj.getString("id");

                // SET_APP is handled entirely here and never becomes a request.
                if (callbackName.equals("SET_APP")) {
                    this.applyBarSettings(param);

                    return;
                }

                // The "target_page" value is stored as the request's callback name.
                final String closeKeyName = AppUtil.getStringOrEmpty(param, "target_page");
                Logger.logDebug(this.logTag, "targetPage::" + closeKeyName);
                // Stored in the inherited request field rather than a local, so it stays reachable
                // after this call.
                this.request = new Request();
                this.request.setActivity(this);

                final Smart2ProcessController app = (Smart2ProcessController) this.getApplication();
                // By default the target is the page class registered under the main-activity key.
                Class<?> c = app.getPageClass(Smart2ProcessController.mainActivityKey);

                this.request.setTargetClass(c);

                this.request.setScreenId(AppUtil.getStringOrEmpty(obj, "call_type"));
                this.request.setCallbackName(closeKeyName);
                this.request.setData(obj);
                this.request.setPageId(AppUtil.getStringOrEmpty(param, "trcode"));

                // Page-opening commands pass true and the fixed 1526145 value to sendRequest;
                // every other command passes false and 0.
                if (callbackName.equals("SHOW_WEB_MODAL")
                        || callbackName.equals("GOTO_WEB_MODAL")
                        || callbackName.equals("GOTO_WEB")) {
                    this.sendRequest(callbackName, this.request, true, 1526145);
                }
                else if (callbackName.equals("RELOAD_WEB") || callbackName.equals("REPLACE_WEB")) {
                    // On HomeActivity, reload and replace target the home page class instead of
                    // the main one.
                    if (this instanceof HomeActivity) {
                        c = app.getPageClass(Smart2ProcessController.homeActivityKey);

                        this.request.setTargetClass(c);
                    }

                    this.sendRequest(callbackName, this.request, true, 1526145);
                }
                else {
                    this.sendRequest(callbackName, this.request, false, 0);
                }
            }
            else {
                throw new NetworkException("invalidRequestSchema");
            }
        }
        catch (final NetworkException networkEx) {
            networkEx.printStackTrace();
        }
        catch (final Exception e) {
            e.printStackTrace();

        	Response response = new Response();
            response.setData(e.toString());
            handleSuccess(response);
        }
    }

	/**
	 * Builds the web view area and applies the intent extras for start page, modal mode and
	 * orientation.
	 */
	@Override
	protected void addFooterView(final LinearLayout layout) {
	    this.webContainer = new FrameLayout(this);

		final LinearLayout.LayoutParams fillFill = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);


		// Must run first, because it creates webView, which loadUrl2 and addView below use.
		this.initWebView();

		final Intent intent = this.getIntent();

		if (intent.hasExtra("targetPage")) {
			final Bundle b = intent.getExtras();
			final String targetPage = b.getString("targetPage");
			Logger.logInfo(this.logTag, "targetPage::" + targetPage);
			// The "targetPage" extra is resolved through ImageWrapper before loading.
			this.loadUrl2(ImageWrapper.resolvePath(targetPage));
		}

		if (intent.hasExtra("modal")) {
			final Bundle b = intent.getExtras();
			this.isModal = b.getBoolean("modal");
		}

		// Sensor orientation is the default when the extra is absent, "none" or unknown.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		
		if (intent.hasExtra("orientation")) {
			final Bundle b = intent.getExtras();
			final String reqOrientation = b.getString("orientation");

			// Prefix tests come first: "landscape" matches "land". "sensorLandscape" does not
			// start with "land", so it reaches its exact-match branch.
			if (reqOrientation.startsWith("land")) {
			    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

			}
			else if (reqOrientation.startsWith("portrait")) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			else if (reqOrientation.equals("sensorLandscape")) {
			    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

			}
			else if (reqOrientation.equals("sensorPortrait")) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			}
			else if (reqOrientation.startsWith("none")) {
			    // keeps the default sensor orientation
			}
			else {

				// 알수없는 orientation 은 Default로 자능정도를 수행함.
				Logger.logInfo(this.logTag, "request orientation :" + reqOrientation + "set to all");
			}
		}

		// Applied even when no extra was given, which resets the orientation to sensor.
		this.setRequestedOrientation(orientation);

	    // The web view takes index 0, so anything added to the frame later draws above it.
	    this.webContainer.addView(this.webView, 0);
	    layout.addView(this.webContainer, fillFill);
	}

    /**
     * Builds the title bar: fixed-width left and right cells of AppConfig.topButtonWidth around a
     * weight-1 title cell, all AppConfig.titleBarHeight tall.
     */
    @Override
	protected void addBottomView(final LinearLayout layout) {
	    setVisible(false);

		this.contentLayout = new LinearLayout(this);

		final LinearLayout.LayoutParams fillTop__CenterParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, AppConfig.titleBarHeight, 0);

		final LinearLayout.LayoutParams fillFillWeight_0 = new LinearLayout.LayoutParams(AppConfig.topButtonWidth, AppConfig.titleBarHeight, 0);

		final LinearLayout.LayoutParams fillTop_Params = new LinearLayout.LayoutParams(
		        LayoutParams.FILL_PARENT, AppConfig.titleBarHeight, 1.0f);

		Logger.logInfo(this.logTag, "headerLayout : " + this.contentLayout);

		this.leftButtonLayout = new LinearLayout(this);

		this.titleLayout = new LinearLayout(this);
		this.rightButtonLayout = new LinearLayout(this);

		// onTouch returns false, so touches on the title still reach its children.
		this.titleLayout.setOnTouchListener(this);

		// Order matters: left cell, then title, then right cell, left to right.
		this.contentLayout.addView(this.leftButtonLayout, fillFillWeight_0);

		this.contentLayout.addView(this.titleLayout, fillTop_Params);
		this.contentLayout.addView(this.rightButtonLayout, fillFillWeight_0);
		layout.addView(this.contentLayout, fillTop__CenterParams);
	}

	/**
	 * Delivers a response to the page as a callback or a page load, and records the callbacks that
	 * a later activity result needs.
	 */
	@Override
	public void handleFailure(final Response response) {
		// The base class runs first, before any field here changes.
		super.handleFailure(response);

		final Request request = response.getRequest();

		// Capture requests carry a JSON object; its "callback" and the whole object are kept for
		// the 1144 branch of onActivityResult.
		if (request.getTag().equals("CAMERA_CAPTURE")
		        || request.getTag().equals("IMAGE_CAPTURE")) {
		    try {
		    	final JSONObject obj = (JSONObject) response.getData();
		    	this.callbackName = obj.getString("callback");
		    	this.pendingResponse = obj;
		    }
		    catch (final JSONException e) {
		        e.printStackTrace();
		    }
		}
		else if (request.getTag().equals("GET_MEDIA_PICK")) {
			// For a media pick, the data itself is the callback name.
			this.callbackName = (String) response.getData();
		}

		Logger.logInfo(this.logTag, "callback::" + response.getCallback());

		// A response with a target page loads that resolved page instead of calling a callback.
		if (response.getTargetPage() != null) {

			if(Logger.level < 4)
			Logger.logInfo(this.logTag, "javascript:appcallResponse("
					+ response.getData() + ")");
			
			if (this.webView != null) {
				final String targetPage = ImageWrapper.resolvePath((String) response.getTargetPage());
					this.webView.loadUrl(targetPage);
			}
		}
		else {
			// Image picks only record the callback; the result arrives later through the
			// AppConfig.requestCode branch of onActivityResult.
			if (response.getRequest().getTag().endsWith("GET_IMAGE_PICK")) {

				this.callbackName = response.getCallback();
			}
			else if ((response.getCallback() != null)
					&& !response.getCallback().equals("")) {
			    if (this.webView != null) {
			        if(Logger.level < 4)
			        	Logger.logDebug(this.logTag,"javascript:" + response.getCallback() + "(" + response.getData() + ")");
					this.webView.loadUrl("javascript:" + response.getCallback() + "(" + response.getData() + ")");
				}
			}
		}
	}

	/**
	 * Builds the overlay: contextMenu and the toolbar footer go in menuContainer on rootFrame, and
	 * toolbar buttons later fill rootLayout inside the footer.
	 */
	@Override
	protected void addLayoutView(final LinearLayout layout) {

	    this.menuContainer = new LinearLayout(this);

	    this.menuContainer.setOrientation(LinearLayout.VERTICAL);
	    this.menuContainer.setGravity(Gravity.BOTTOM);

	    this.contextMenu = new LinearLayout(this);
	    // Starts hidden to match contextMenuOpen being false.
	    this.contextMenu.setVisibility(View.INVISIBLE);
	    this.menuContainer.addView(this.contextMenu);

	    this.headerLayout = new LinearLayout(this);
	    this.headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, AppConfig.bottomBarHeight, 0));

	    this.footerLayout = new LinearLayout(this);

	    this.footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, AppConfig.bottomBarHeight, 0));

	    this.rootLayout = new LinearLayout(this);

	    this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, AppConfig.bottomBarHeight));
	    this.rootLayout.setGravity(Gravity.CENTER);
	    this.footerLayout.addView(this.rootLayout);
	    // headerLayout is an empty strip of toolbar height in the main layout, and it is shown and
	    // hidden together with footerLayout.
	    layout.addView(this.headerLayout);
	    this.menuContainer.addView(this.footerLayout);
	    // rootFrame receives the column, so the menu and toolbar sit over the main layout.
	    this.rootFrame.addView(this.menuContainer);
	}

	/**
	 * Builds a message from the response data and shows it in an OK dialog.
	 */
	@Override
	public void handleSuccess(final Response response) {
	    super.handleSuccess(response);

	    String message = "";

	    // JSON data is turned into a server error message, a String is shown as is, and anything
	    // else is cast to Exception.
	    if (response.getData() instanceof JSONObject) {
	        final ServerException e = AppUtil.getServerError((JSONObject) response.getData());

	        message = AppUtil.getErrorMessage(this.getApplicationContext(), e);
	    }
	    else if (response.getData() instanceof String) {
	        message = (String) response.getData();
	    }
	    else {
	        message = AppUtil.getErrorMessage(this.getApplicationContext(), (Exception) response.getData());
	    }

	    // A finishing activity gets no dialog.
	    if(this.isFinishing()){
	        // not show dialog
	        return ;
	    }

	    // The OK button's listener receives the response, so the follow-up action depends on it.
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this)
	    .setMessage(message)
	    .setPositiveButton(this.getString(ResourceUtil.getStringId(this, "ma_txt_ok")),
	            new SessionTimeoutDialogListener(this, response));

	    builder.create().show();
	}

	/**
	 * Rebuilds the bars from a SET_APP param; any missing required key inside a button throws
	 * JSONException, which onWebViewReady turns into a dialog.
	 */
	protected void applyBarSettings(final JSONObject param) throws JSONException {
		JSONObject jsonObj;
		JSONObject buttonObj;

		JSONArray buttons;

		String imageName, buttonText, actionType, action, controlId;

		if (param.has("titlebar")) {
			jsonObj = param.getJSONObject("titlebar");

			if (jsonObj.has("image_name")) {
				imageName = jsonObj.getString("image_name");

				// An empty image name keeps the current background.
				if (!imageName.equals("")) {
				    try {
				        this.contentLayout.setBackgroundDrawable(
				        			ImageWrapper.loadDrawable(imageName, this));

	                }
	                catch (final IOException e) {
	                    e.printStackTrace();
	                }
				}

			}

			// The title is trimmed: non-empty text becomes a centred label, and blank text shows
			// the app logo instead.
			if (jsonObj.has("title")) {
				String title = jsonObj.getString("title");

				title = title.trim();
				this.titleView = new TextView(this);
				this.titleView.setGravity(Gravity.CENTER);
				this.titleLayout.removeAllViews();

				if (!title.equals("")) {

					this.titleView.setText(title);
					this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.textSize);
					// Writes white into the shared AppConfig.textColor, so other readers of that
					// field also see white.
					AppConfig.textColor = Color.rgb(255, 255, 255);
					this.titleView.setTextColor(AppConfig.textColor);
					this.titleLayout.addView(this.titleView, ViewLayouts.fillParams);
				}
				else {
					final ImageView img = new ImageView(this);

					final LinearLayout.LayoutParams logoParam = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							AppConfig.titleBarHeight);

				    try {
				        img.setImageDrawable(ImageWrapper.loadDrawable("app/images/common/top_logo.png",this));
					}
					catch (final IOException ioError) {
					    ioError.printStackTrace();

	                }
	                img.setLayoutParams(logoParam);

	                this.titleLayout.setGravity(Gravity.CENTER);
					this.titleLayout.addView(img, ViewLayouts.wrapParams);
				}
			}

			if (jsonObj.has("visible")) {
				final Boolean visible = jsonObj.getBoolean("visible");

				if (visible == true) {
					this.contentLayout.setVisibility(View.VISIBLE);
				}
				else {
					this.contentLayout.setVisibility(View.GONE);
				}

			}

			// An image name makes an ImageView button; an empty one makes a text button.
			if (jsonObj.has("left")) {
				buttonObj = jsonObj.getJSONObject("left");
				buttonText = buttonObj.getString("button_text");
				imageName = buttonObj.getString("image_name");
				actionType = buttonObj.getString("action_type");
				action = buttonObj.getString("action");

				View actionbtn = null;

				if (!imageName.equals("")) {
					actionbtn = new ImageView(this);

					try {
						((ImageView) actionbtn).setBackgroundDrawable(
								ImageWrapper.loadDrawable(imageName, this));
					}
					catch (final IOException e) {
						e.printStackTrace();
					}
				}
				else {
					actionbtn = new TextView(this);
					((TextView) actionbtn).setText(buttonText);
				}

				actionbtn.setTag(R.id.action, action);
				actionbtn.setTag(R.id.actionType, actionType);
				actionbtn.setOnClickListener(this);

				// Any existing first child is removed, so the new left button replaces the old one
				// instead of stacking.
				final View topLeftView = this.leftButtonLayout.getChildAt(0);
				Logger.logInfo(this.logTag, "topLeftView::" + topLeftView);

				if (topLeftView != null) {
					this.leftButtonLayout.removeViewAt(0);
				}

				this.leftButtonLayout.addView(actionbtn, 0, this.buttonParams);
			}
			else if (!this.mainPageActive && !this.isModal) {
				View actionbtn = null;

				actionbtn = new ImageButton(this);

				try {
					((ImageButton) actionbtn).setBackgroundDrawable(
							ImageWrapper.loadHttpDrawable("native/back_btn.png", this));
				}
				catch (final IOException e) {
					e.printStackTrace();
				}

				// Only an action tag is set, with no action type, so addHeaderView sends task "2",
				// the same task that onBackPressed sends.
				actionbtn.setTag(R.id.action, "2");
				actionbtn.setOnClickListener(this);

				final View topLeftView = this.leftButtonLayout.getChildAt(0);
				Logger.logInfo(this.logTag, "topLeftView::" + topLeftView);

				if (topLeftView != null) {
					this.leftButtonLayout.removeViewAt(0);
				}

				this.leftButtonLayout.addView(actionbtn, 0, this.buttonParams);
			}

			if (jsonObj.has("right")) {
				buttonObj = jsonObj.getJSONObject("right");

				buttonText = buttonObj.getString("button_text");
				imageName = buttonObj.getString("image_name");
				actionType = buttonObj.getString("action_type");
				// "control_id" is required even for an ordinary right button.
				controlId = buttonObj.getString("control_id");
				action = buttonObj.getString("action");
				Logger.logInfo(this.logTag, "buttonText::" + buttonText);
				Logger.logInfo(this.logTag, "imageName::" + imageName);
				Logger.logInfo(this.logTag, "actionType::" + actionType);
				Logger.logInfo(this.logTag, "action::" + action);

				// All right buttons are cleared first, so the layout holds either one button or
				// the pair.
				if (this.rightButtonLayout != null) {
					this.rightButtonLayout.removeAllViews();
				}

				// For MHUpDown, two buttons share the page's action and type and differ only by
				// their control id tag.
				if (controlId.equals("MHUpDown")) {
				    this.rightButtons[0] = new ImageButton(this);
					this.rightButtons[0].setTag(R.id.action, action);
					this.rightButtons[0].setTag(R.id.actionType, actionType);
					this.rightButtons[0].setOnClickListener(this);

					Drawable drawable = null;

					try {
						drawable = ImageWrapper.loadHttpDrawable("native/btn_up.png",
								this);
						this.rightButtons[0].setBackgroundDrawable(drawable);

						// The control id is set inside the try, after the drawable loads; if
						// loading fails, the button has no id and is dispatched by its action type
						// instead.
						this.rightButtons[0].setTag(R.id.control_id, "MHUpDown_UP");
	                }
	                catch (final Exception e) {
	                    e.printStackTrace();
	                }

					this.rightButtonLayout.addView(this.rightButtons[0],
							this.upDownParams);
					this.rightButtonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

					this.rightButtons[1] = new ImageButton(this);
					this.rightButtons[1].setTag(R.id.action, action);
					this.rightButtons[1].setTag(R.id.actionType, actionType);
					this.rightButtons[1].setOnClickListener(this);

					try {
						drawable = ImageWrapper.loadHttpDrawable("native/btn_down.png",
								this);

						this.rightButtons[1].setBackgroundDrawable(drawable);

						// Same rule for the "down" half: no loaded image means no MHUpDown_DOWN
						// tag.
						this.rightButtons[1].setTag(R.id.control_id, "MHUpDown_DOWN");
	                }
	                catch (final Exception e) {
	                    e.printStackTrace();
	                }
					this.rightButtonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					this.rightButtonLayout.addView(this.rightButtons[1],
							this.rightButtonParams);
				}
				else {
				    // An ordinary right button keeps the default background when the image name is
				    // empty.
				    this.rightButtons[0] = new ImageButton(this);
					this.rightButtons[0].setTag(R.id.action, action);
					this.rightButtons[0].setTag(R.id.actionType, actionType);
					this.rightButtons[0].setOnClickListener(this);

					if (!imageName.equals("")) {
					    try {
					        this.rightButtons[0].setBackgroundDrawable(ImageWrapper.loadDrawable(imageName,this));
	                    }
	                    catch (final IOException e) {
	                        e.printStackTrace();
	                    }
					}

					this.rightButtonLayout.addView(this.rightButtons[0],
							this.rightButtonParams);
					this.rightButtonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

				}
			}

		}

		if (param.has("toolbar")) {
			jsonObj = param.getJSONObject("toolbar");

			if (jsonObj.has("image_name")) {
				imageName = jsonObj.getString("image_name");

				if (imageName.length() > 0) {
				    try {
				        this.rootLayout.setBackgroundDrawable(ImageWrapper.loadDrawable(imageName,this));
	                }
	                catch (final IOException e) {
	                    e.printStackTrace();
	                }

				}

			}

			// Visibility updates toolbarVisible and toggles both headerLayout and footerLayout
			// together.
			if (jsonObj.has("visible")) {
				final Boolean visible = jsonObj.getBoolean("visible");

				if (visible) {
					this.toolbarVisible = true;
					this.footerLayout.setVisibility(View.VISIBLE);
					this.headerLayout.setVisibility(View.VISIBLE);
				}
				else {
					this.toolbarVisible = false;
					this.footerLayout.setVisibility(View.GONE);
					this.headerLayout.setVisibility(View.GONE);
				}

			}

			if (jsonObj.has("buttons")) {
				buttons = jsonObj.getJSONArray("buttons");
				// Existing toolbar buttons are removed, and then one cell is added per array entry
				// in order.
				this.rootLayout.removeAllViews();

				for (int i = 0; i < buttons.length(); i++) {
					jsonObj = (JSONObject) buttons.get(i);

					buttonText = jsonObj.getString("button_text");
					imageName = jsonObj.getString("image_name");
					actionType = jsonObj.getString("action_type");
					action = jsonObj.getString("action");

					Logger.logInfo(this.logTag, "buttonText::" + buttonText);
					Logger.logInfo(this.logTag, "imageName::" + imageName);
					Logger.logInfo(this.logTag, "actionType::" + actionType);
					Logger.logInfo(this.logTag, "action::" + action);

					final LinearLayout tallText = new LinearLayout(this);
					tallText.setLayoutParams(ViewLayouts.weightedFillParams);

					final ImageView actionButton = new ImageView(this);
					actionButton.setLayoutParams(ViewLayouts.fillParams);

					actionButton.setOnClickListener(this);

					// A "popup" button sends "appcallShowMoreData" as its action; its type is not
					// "jscall", so the tap is sent as a task.
					if (actionType.equals("popup")) {
						actionButton.setTag(R.id.action, "appcallShowMoreData");
					}
					else {
						actionButton.setTag(R.id.action, action);
					}

					actionButton.setTag(R.id.actionType, actionType);
					actionButton.setBackgroundColor(Color.TRANSPARENT);

					if (!imageName.equals("")) {
						try {
							actionButton.setImageDrawable(
									ImageWrapper.loadDrawable(imageName, this));
						}
						catch (final IOException e) {
							e.printStackTrace();
						}
					}

					tallText.addView(actionButton);

					this.rootLayout.addView(tallText);
				}
			}

		}

		// With buttons present and the toolbar allowed, the footer is shown, except in landscape,
		// where its state is left unchanged.
		if (this.toolbarVisible && (this.rootLayout.getChildCount() > 0)) {
			if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				this.footerLayout.setVisibility(android.view.View.VISIBLE);
			}
		}

		// The page's callback runs after all bar changes above have been applied.
		if (param.has("callback")) {
			final String callbackName = param.getString("callback");

			if (this.webView != null) {
				this.webView.loadUrl("javascript:" + callbackName + "()");

			}

		}

		// Sets the page function that onBackPressed calls in place of navigating.
		if (param.has("android_hardware_backbutton")) {
			this.hardwareBackScript = param.getString("android_hardware_backbutton");

		}
	}

	/**
	 * After each page load, pushes the shared values as bizMOB.MStorage and the preferences as
	 * bizMOB.FStorage into the page.
	 */
	@Override
	protected void onPageLoaded(final WebView view, final String url) {
        if(this.webView!=null){
            try {

                this.webView.loadUrl("javascript:bizMOB.MStorage = " + JsonUtil.mapToJson(Smart2ProcessController.sharedValues).toString());
                this.webView.loadUrl("javascript:bizMOB.FStorage = " + JsonUtil.fromPreferences(Smart2ProcessController.webConfigPrefs));
            }
            catch (final JSONException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Stores the page function that onActivityResult later calls with a result.
	 */
	public final void getIntExtra2(final String callbackName) {
		this.callbackName = callbackName;
	}

	/**
	 * Creates the AppWebView, configures it and attaches the page interfaces; addFooterView calls
	 * it before any page loads.
	 */
	public void initWebView() {
		this.webView = new AppWebView(this);
		this.webView.setId(100);

		com.renvovia.b.a();

		// Starts at 100 percent scale with no vertical scroll bar.
		this.webView.setInitialScale(100);
		this.webView.setVerticalScrollBarEnabled(false);

		final WebSettings settings = this.webView.getSettings();

		// JavaScript may run and open windows without a user gesture.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		settings.setAllowFileAccess(true);

		this.webView.requestFocusFromTouch();

		settings.setAllowContentAccess(true);

		// Pages loaded from file URLs cannot read other file URLs or other origins.
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);

		this.getClass().getPackage().getName();
		final String securedDatabase = this.getApplicationInfo().dataDir + "/app_database/";

		com.renvovia.b.a(settings, securedDatabase);

		com.renvovia.b.b(settings);

		com.renvovia.b.a(settings);

		this.hideLoadingOnPageLoad = false;

		// The interfaces are attached before the first page loads, so that page can use them.
		this.addPageInterfaces(this.webView);
	}

	/**
	 * Gives a page view the bridge plug-ins and the JS interfaces.
	 */
	protected final void addPageInterfaces(final AppWebView view) {
		// Plug-ins come first, and then the three JavaScript bridges are attached.
		this.initPlugins(view);

		// Exposes the SQLite bridge as AndroidSqlite, the memory map as MemoryMap and the plug-in
		// manager as BizmobPluginMgr.
		view.addJavascriptInterface(SqliteInterface.getInstance(this.getApplicationContext()), "AndroidSqlite");
		
		view.addJavascriptInterface(MemoryInterface.getInstance(), "MemoryMap");
		
		view.addJavascriptInterface(new BizmobPluginManager(this, view), "BizmobPluginMgr");
	}

	/**
	 * Slides the menu out when it is open and in when it is closed; the flag flips after the
	 * animation starts.
	 */
	public void toggleContextMenu() {
		if (this.contextMenuOpen) {
			final Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out);
			this.contextMenu.startAnimation(slideOut);
			this.contextMenu.setVisibility(android.view.View.INVISIBLE);
		}
		else {

			final Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in);
			this.contextMenu.startAnimation(slideIn);
			this.contextMenu.setVisibility(android.view.View.VISIBLE);
		}
		this.contextMenuOpen = !this.contextMenuOpen;
	}

	public final String getPendingCallback() {
		return this.callbackName;
	}
	
	/**
	 * Refreshes the page's storage values, then routes the result by request code to a page
	 * callback.
	 */
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

	    // Storage is pushed first, so any callback below sees current values.
	    if(this.webView!=null){
            try {

                this.webView.loadUrl("javascript:bizMOB.MStorage = " + JsonUtil.mapToJson(Smart2ProcessController.sharedValues).toString());
                this.webView.loadUrl("javascript:bizMOB.FStorage = " + JsonUtil.fromPreferences(Smart2ProcessController.webConfigPrefs));
            }
            catch (final JSONException e) {
                e.printStackTrace();
            }
	    }
	    
	    super.onActivityResult(requestCode, resultCode, intent);

		// A picker result returns one file, e.g.
		// {"result":true,"images":[{"uri":"/x/a.jpg","filename":"a.jpg","size":"20480"}]}; a
		// cancel or missing intent calls nothing.
		if (requestCode == AppConfig.requestCode) {
			if ((intent != null) && (resultCode == Activity.RESULT_OK)
					&& (this.callbackName != null)) {
				final Uri image = intent.getData();
				final JSONObject jsObj = new JSONObject();

				try {
					final JSONObject data = this.queryFileInfo(image);
					final JSONArray images = new JSONArray();

					if (data != null) {
						jsObj.put("result", true);
						// The array is put before it is filled, but org.json keeps the same array,
						// so the later put still appears in the output.
						jsObj.put("images", images);
						images.put(data);
					}
					else {
						jsObj.put("result", false);
						jsObj.put("images", images);
					}
				}
				catch (final Exception e) {
					e.printStackTrace();
				}

				this.webView.loadUrl("javascript:" + this.callbackName + "(" + jsObj + ")");

				// Returns so that the matched picker result skips the other branches.
				return;
			}

		}
		else if ((requestCode == 1144)
		        && (resultCode == Activity.RESULT_OK)) {
		    try {
		    	String file_path = "";
		        if ((this.pendingResponse != null)
		                && (this.pendingResponse instanceof JSONObject)) {			        
		        	final JSONObject obj = (JSONObject) this.pendingResponse;

		        	if (obj.has("directory") && obj.has("picture_name")) {
		        		final String dir = obj.getString("directory");
		        		final String pictureName = obj.getString("picture_name");

		        		final File dirFile = new File(dir);
		        		if(!dirFile.exists())
		        		{
		        			dirFile.mkdirs();
		        		}
		        	}

		        	// "file_path" is required; without it, the catch logs the error and no
		        	// callback runs.
		        	file_path = obj.getString("file_path");
		        }

                final JSONObject jsObj = new JSONObject();
                jsObj.put("result", file_path);


                if ((this.callbackName != null)) {
					this.webView.loadUrl("javascript:" + this.callbackName + "(" + jsObj.toString() + ")");
				}
            	}
            catch (final Exception e) {
                e.printStackTrace();
            }
		}
		else {
			// Other results dispatch on the "action" extra, and each of the three handled actions
			// calls callback(message).
			if (intent != null) {
				try {
					if (intent.hasExtra("action")) {
						final String action = intent.getStringExtra("action");
						
						Logger.logWarning(this.logTag, "onActivityResult: " + action);
						
						if (action.equals("DISMISS_WEB_MODAL")
								|| action.equals("POP_VIEW")) {
							final String callback = intent.getStringExtra("callback");
							final String message = intent.getStringExtra("message");
							// The message is inlined raw, so it must already be a valid JavaScript
							// value such as JSON.
							this.webView.loadUrl("javascript:" + callback + "(" + message + ")");

						}
						else if (action.equals("QR_BAR_CODE")) {
							final String callback = intent.getStringExtra("callback");
							final String message = intent.getStringExtra("message");
							this.webView.loadUrl("javascript:" + callback + "(" + message + ")");
							
							Logger.logWarning(this.logTag, "onActivityResult message: " + message);
						}
						else if (action.equals("GOTO_SIGNATURE")) {
							final String callback = intent.getStringExtra("callback");
							final String message = intent.getStringExtra("message");
							this.webView.loadUrl("javascript:" + callback + "(" + message + ")");
						}
					}

				}
				catch (final Exception ex) {
					ex.printStackTrace();

				}

			}
		}
	}

	/**
	 * Back first restores hidden bars; otherwise it runs the page's back script, sends task "2",
	 * or cancels a modal page.
	 */
	@Override
	public void onBackPressed() {

		Logger.logInfo(this.logTag, "onBackPressed");
		
		if (this.isUiHidden) {
			// The system configuration decides whether the footer is animated back in.
			final Configuration configuration = Resources.getSystem().getConfiguration();

			if (this.slideUpIn == null) {
				Logger.logInfo(this.logTag, "slideUpIn::" + this.slideUpIn);

				this.slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);

			}

			if (this.slideDownIn == null) {
				Logger.logInfo(this.logTag, "slideDownIn::" + this.slideDownIn);
				this.slideDownIn = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
			}

			// The listeners are attached again on every restore, before the animations start.
			this.slideDownIn.setAnimationListener(new MenuAnimationEndListener(this));
			this.slideUpIn.setAnimationListener(new MenuSlideAnimationListener(this));
			this.baseLayout.startAnimation(this.slideUpIn);

			// The footer slides in only when the toolbar is allowed and the screen is not
			// landscape.
			if (this.toolbarVisible
					&& (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)) {
				this.footerLayout.startAnimation(this.slideDownIn);
			}

			this.isUiHidden = false;
		}
		else {

			// A back script set by the page takes priority over both default behaviours.
			if (this.hardwareBackScript.length() > 0) {
				this.webView.loadUrl("javascript:" + this.hardwareBackScript + "()");
			}
			else if (!this.isModal) {

				final Request request = new Request();
				request.setActivity(this);

				try {
					// Task "2" matches the default title-bar back button.
					this.sendRequest("2", request, false, 0);
				}
				catch (final Exception e) {
				    Logger.logError(this.logTag, e.toString());
					e.printStackTrace();
				}
			}
			else { // Modal

				if (this.webView != null) {
					// Modal pages receive appcallCancel() instead of navigation.
					this.webView.loadUrl("javascript:appcallCancel()");
				}
			}
		}
	}

	@Override
	public void onClick(final View v) {
		// A click on an IconTextLayout closes an open context menu and is still dispatched below.
		if (v instanceof IconTextLayout) {
		    Logger.logInfo(this.logTag, "CLICK CONTEXT_BUTTON");

		    if (this.contextMenuOpen) {
		        final Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out);
		        this.contextMenu.startAnimation(slideOut);
		        this.contextMenu.setVisibility(android.view.View.INVISIBLE);
		        this.contextMenuOpen = false;
		    }

		}

		// Every click ends in addHeaderView, which reads the view's tags.
		this.addHeaderView(v);

	}

	/**
	 * Landscape closes the context menu; both orientations show or hide the toolbar strips
	 * according to isUiHidden.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		Logger.logWarning("CHANGE ORIENT: ", "onConfigurationChanged");

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (this.contextMenuOpen) {
				final Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out);
				this.contextMenu.startAnimation(slideOut);
				this.contextMenu.setVisibility(android.view.View.INVISIBLE);
				this.contextMenuOpen = false;
			}
			Logger.logWarning("CHANGE ORIENT: ", "ORIENTATION_LANDSCAPE");

			if (this.toolbarVisible && (this.footerLayout != null)) {
				if (this.isUiHidden) {
					this.footerLayout.setVisibility(View.GONE);
					this.headerLayout.setVisibility(View.GONE);
				}
				else {
				    if(this.toolbarVisible && (this.footerLayout!=null)&& !this.isUiHidden){

				        this.footerLayout.setVisibility(View.VISIBLE);
				        this.headerLayout.setVisibility(View.VISIBLE);
				    }
				}

			}
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Logger.logWarning("CHANGE ORIENT: ", "ORIENTATION_PORTRAIT");

			if (this.toolbarVisible && (this.footerLayout != null)) {
				// In portrait, the strips change only when the toolbar has buttons.
				if (this.rootLayout.getChildCount() > 0) {
					if (this.isUiHidden) {
						this.footerLayout.setVisibility(View.GONE);
						this.headerLayout.setVisibility(View.GONE);
					}
					else {
					    if(this.toolbarVisible && (this.footerLayout!=null)&& !this.isUiHidden){

					        this.footerLayout.setVisibility(View.VISIBLE);
					        this.headerLayout.setVisibility(View.VISIBLE);
					    }
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Leaves ActivityStack before teardown, pairing with the push in initLayout.
		ActivityStack.remove(this);

		// The web view is torn down only if it has loaded a URL, and the reference is then nulled
		// so later null checks skip it.
		if ((this.webView != null) && (this.webView.getUrl() != null)) {
		    this.webView.clearCache(false);
			this.webView.clearAnimation();
			this.webView.clearHistory();
			this.webView.freeMemory();
			this.webView.clearView();
			this.webView.destroyDrawingCache();

			this.webView.destroy();

			this.webView = null;
		}

		// The base class is destroyed last, after the web view.
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// An open context menu is closed when the activity pauses.
		if (this.contextMenuOpen) {
			final Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out);
			this.contextMenu.startAnimation(slideOut);
			this.contextMenu.setVisibility(android.view.View.INVISIBLE);
			this.contextMenuOpen = false;

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first.
		ActivityObserver.install(this);
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Returns false so touches on the title are not consumed.
		return false;
	}

}

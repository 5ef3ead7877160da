/*
 * Shows and edits the app's network and runtime settings on one screen built through base-class
 * layout hooks. addFooterView inflates the settings form, binds its fields and fills them from
 * ConfigPreferences via loadSettings. addBottomView adds a title bar with cancel and save buttons
 * and a strip of template buttons. In contents mode 3, loadProperties downloads a list of server
 * property sets as JSON into propertyList, and applyProperty copies one entry into the form.
 * saveSettings writes every form field back through ConfigPreferences, reloads the app
 * configuration and finishes with RESULT_OK. addFooterView must bind the fields before
 * loadSettings, applyProperty or saveSettings touch them.
 */
package com.galvetia.hsmart.configuration.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.hsmart.configuration.prefs.ConfigPreferences;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.util.ImageUtil;
import com.galvetia.hsmart.core.view.layout.ViewLayouts;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.settings.AppConfig;
import com.galvetia.hsmart.util.DialogHelper;
import com.galvetia.hsmart.util.ResourceUtil;
import com.galvetia.hsmart.view.MainActivity;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the base-class hooks, only initLayout, addFooterView, addBottomView and onNewIntent do work
 * here; the header, body, web view and response hooks are left empty.
 */
public class NetworkConfigurationActivity extends MainActivity
{

	/**
	 * Built once at construction from toString() and used as the tag for every Logger call in this
	 * class.
	 */
	final String logTag = toString();

	Context context;
	EditText accessIpEdit;
	EditText accessPortEdit;
	EditText downloadUrlEdit;
	EditText downloadPortEdit;
	EditText pushIpEdit;
	EditText pushPortEdit;
	private EditText contextRootEdit;
	private RadioGroup serverSslGroup, upgradeSslGroup, pushUpgradeSslGroup, deviceRegGroup, memYnGroup;
	private RadioButton serverSslTrue, updateSslTrue, pushSslTrue, deviceRegTrue, memCheckTrue;
	private RadioButton serverSslFalse, updateSslFalse, pushSslFalse, deviceRegFalse, memCheckFalse;
	private EditText downloadContextEdit;
	private EditText pushContextEdit;
	private EditText logLevelEdit;
	private EditText imageModeEdit;
	private EditText resourceUrlEdit;
	private EditText externalResourceUrlEdit;
	private TextView alertMessageView;
	private Button cancelButton = null;
	private Button saveButton = null;
	/**
	 * Only logged in addBottomView; nothing in this class assigns it a value other than 0.
	 */
	public int templateCount = 0;

	/**
	 * Raw list of ServerProperty entries that applyProperty reads by index. It stays null until a
	 * call to loadProperties passes the mode check and the fetch, and each such call replaces it
	 * with a new list.
	 */
	private ArrayList propertyList = null;

	/**
	 * Holds the entry loadProperties is currently building; every JSON entry gets a fresh object
	 * before it is added to the list.
	 */
	private ServerProperty currentProperty = null;

	LinearLayout templateLayout = null;

	Handler handler = new TemplateButtonHandler(this);

	/**
	 * Fetches src from ImageUtil.serverUrl and parses the body as one JSON object. Returns null
	 * when AppConfig.contentsMode is not 3, when the status is not 200, or when any exception
	 * occurs. In the first case no request is sent at all. A missing file or a timeout logs the
	 * path from ImageWrapper.resolvePath; any other exception only prints its stack trace.
	 */
	private JSONObject fetchJson(String src)
	{
		JSONObject jsonObject = null;
		String	msgError = null;
		HttpClient client = null;
		try
		{
			// The mode check wraps the whole request. Outside mode 3 the method returns null
			// without building a client, and the finally block skips shutdown because client is
			// still null.
			if (AppConfig.contentsMode == 3)
			{
				BasicHttpParams httpParameters = new BasicHttpParams();
				HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParameters, "utf-8");
				// The connect timeout and the socket read timeout are both 4000 ms. An
				// unresponsive server therefore fails after about four seconds per phase and ends
				// in the SocketTimeoutException or the general catch.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
				HttpConnectionParams.setSoTimeout(httpParameters, 4000);
				client = new DefaultHttpClient(httpParameters);
				// The path is appended directly to ImageUtil.serverUrl and no separator is added,
				// so src must fit the base URL as it stands; loadProperties passes
				// "webmode.property".
				String url = ImageUtil.serverUrl + src;
				HttpGet get = new HttpGet(url);
				Logger.logInfo(this.logTag, "JSONUTIL: " + get + " , " + url);
				HttpResponse resp = client.execute(get);
				int code = resp.getStatusLine().getStatusCode();
				// Any status other than 200, such as 404 or 500, leaves jsonObject null and the
				// body is never read.
				if (code == 200)
				{
					HttpEntity entity = resp.getEntity();
					String jsonStr = EntityUtils.toString(entity, "UTF-8");
					// A body that is not a single JSON object throws JSONException here; the
					// general catch prints it and the method returns null.
					jsonObject = new JSONObject(jsonStr);
				}
			}
		}
		catch (FileNotFoundException e)
		{
			msgError = ImageWrapper.resolvePath(src);
			Logger.logInfo(this.logTag, "FileNotFoundException : " + msgError);
		}
		catch (SocketTimeoutException ste)
		{
			msgError = ImageWrapper.resolvePath(src);
			Logger.logInfo(this.logTag, "Can't Connect : " + msgError);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (client != null)
			{
				// Shutting down the connection manager in finally releases the connection on every
				// path, including each of the exceptions above.
				client.getConnectionManager().shutdown();
			}
		}

		return jsonObject;
	}

	/**
	 * Reports true unconditionally and reads no state.
	 */
	public static boolean isAvailable()
	{
		return true;
	}

	/**
	 * <pre>
	 * 설명 : Sever Property loader
	 * </pre>
	 */

	public final int loadProperties()
	{
		JSONArray arr = null;

		try
		{

			// This mode gate matches the one in fetchJson. Returning 0 here leaves propertyList as
			// any earlier call left it.
			if (AppConfig.contentsMode != 3)
			{
				return 0;
			}

			JSONObject jsonObject = this.fetchJson("webmode.property");

			if (jsonObject == null)
			{
				return 0;
			}

			// A missing or non-array "properties" key throws before arr is set. The method then
			// returns 0, and propertyList keeps its previous value.
			arr = jsonObject.getJSONArray("properties");
			// Each successful fetch gets a new list, so repeated calls replace the entries rather
			// than append to them.
			this.propertyList = new ArrayList();

			for (int i = 0; i < arr.length(); i++)
			{

				jsonObject = arr.getJSONObject(i);

				// A non-object entry makes getJSONObject throw. The catch below then ends the
				// whole loop instead of skipping that one entry.
				if (jsonObject != null)
				{
					this.currentProperty = new ServerProperty();

					// getString and getBoolean throw on a missing key, so every key read this way
					// is required. An entry lacking one stops the loop, and the partly filled
					// entry is never added. An empty string only logs, and the field keeps
					// whatever the new ServerProperty started with.
					String valueAsString = jsonObject.getString("server_ip");
					if (!"".equals(valueAsString))
					{
						this.currentProperty.serverIp = valueAsString.toString();
						Logger.logInfo(this.logTag, "server_ip : " + this.currentProperty.serverIp);
					}
					else
					{
						Logger.logInfo(this.logTag, "server_ip : value is Null" + "!!");
					}

					valueAsString = jsonObject.getString("server_port");

					if (!"".equals(valueAsString))
					{
						this.currentProperty.serverPort = valueAsString.toString();
						Logger.logInfo(this.logTag, "server_port : " + this.currentProperty.serverPort);
					}
					else
					{
						Logger.logInfo(this.logTag, "server_port : value is Null" + "!!");
					}

					valueAsString = jsonObject.getString("server_context");

					if (!"".equals(valueAsString))
					{
						this.currentProperty.serverContext = valueAsString.toString();
						Logger.logInfo(this.logTag, "server_content : " + this.currentProperty.serverContext);
					}
					else
					{
						Logger.logInfo(this.logTag, "server_content : value is Null" + "!!");
					}

					Boolean valueAsBoolean = jsonObject.getBoolean("server_ssl");

					if (!"".equals(valueAsBoolean))
					{
						this.currentProperty.serverSsl = valueAsBoolean;
						Logger.logInfo(this.logTag, "server_ssl : " + this.currentProperty.serverSsl);
					}
					else
					{
						Logger.logInfo(this.logTag, "server_ssl : value is Null" + "!!");
					}

					valueAsString = jsonObject.getString("update_ip");

					if (!"".equals(valueAsString))
					{
						this.currentProperty.updateIp = valueAsString.toString();
						Logger.logInfo(this.logTag, "update_ip : " + this.currentProperty.updateIp);
					}
					else
					{
						Logger.logInfo(this.logTag, "update_ip : value is Null" + "!!");
					}

					valueAsString = jsonObject.getString("update_port");

					if (!"".equals(valueAsString))
					{
						this.currentProperty.updatePort = valueAsString.toString();
						Logger.logInfo(this.logTag, "update_port : " + this.currentProperty.updatePort);
					}
					else
					{
						Logger.logInfo(this.logTag, "update_port : value is Null" + "!!");
					}

					valueAsString = jsonObject.getString("update_context");

					if (!"".equals(valueAsString))
					{
						this.currentProperty.updateContext = valueAsString.toString();
						Logger.logInfo(this.logTag, "update_context : " + this.currentProperty.updateContext);
					}
					else
					{
						Logger.logInfo(this.logTag, "update_context : value is Null" + "!!");
					}

					valueAsBoolean = jsonObject.getBoolean("update_ssl");

					if (!"".equals(valueAsBoolean))
					{
						this.currentProperty.updateSsl = valueAsBoolean;
						Logger.logInfo(this.logTag, "update_ssl : " + this.currentProperty.updateSsl);
					}
					else
					{
						Logger.logInfo(this.logTag, "update_ssl : value is Null" + "!!");
					}

					valueAsString = jsonObject.getString("push_ip");

					if (!"".equals(valueAsString))
					{
						this.currentProperty.pushIp = valueAsString.toString();
						Logger.logInfo(this.logTag, "push_ip : " + this.currentProperty.pushIp);
					}
					else
					{
						Logger.logInfo(this.logTag, "push_ip : value is Null" + "!!");
					}

					valueAsString = jsonObject.getString("push_port");

					if (!"".equals(valueAsString))
					{
						this.currentProperty.pushPort = valueAsString.toString();
						Logger.logInfo(this.logTag, "push_port : " + this.currentProperty.pushPort);
					}
					else
					{
						Logger.logInfo(this.logTag, "push_port : value is Null" + "!!");
					}

					valueAsBoolean = jsonObject.getBoolean("push_ssl");

					if (!"".equals(valueAsBoolean))
					{
						this.currentProperty.pushSsl = valueAsBoolean;
						Logger.logInfo(this.logTag, "push_ssl : " + this.currentProperty.pushSsl);
					}
					else
					{
						Logger.logInfo(this.logTag, "push_ssl : value is Null" + "!!");
					}

					valueAsString = jsonObject.getString("log_level");

					if (!"".equals(valueAsString))
					{
						this.currentProperty.logLevel = valueAsString.toString();
						Logger.logInfo(this.logTag, "set_log_level : " + this.currentProperty.logLevel);
					}
					else
					{
						Logger.logInfo(this.logTag, "set_log_level : value is Null" + "!!");
					}

					valueAsString = jsonObject.getString("contents_mode");

					if (!"".equals(valueAsString))
					{
						this.currentProperty.contentsMode = valueAsString.toString();
						Logger.logInfo(this.logTag, "set_content_mode : " + this.currentProperty.contentsMode);
					}
					else
					{
						Logger.logInfo(this.logTag, "set_content_mode : value is Null" + "!!");
					}

					valueAsBoolean = jsonObject.getBoolean("device_registry_mode");
					if (!"".equals(valueAsBoolean))
					{
						this.currentProperty.deviceRegistryMode = valueAsBoolean;
						Logger.logInfo(this.logTag, "set_device_registry_mode : " + this.currentProperty.deviceRegistryMode);
					}
					else
					{
						Logger.logInfo(this.logTag, "set_device_registry_mode : value is Null" + "!!");
					}

					valueAsString = jsonObject.getString("web_contents_url");

					if (!"".equals(valueAsString))
					{
						this.currentProperty.webContentsUrl = valueAsString.toString();
						Logger.logInfo(this.logTag, "web_contents_url : " + this.currentProperty.webContentsUrl);
					}
					else
					{
						Logger.logInfo(this.logTag, "web_contents_url : value is Null" + "!!");
					}

					// memory_check is the only optional key. When it is absent, the entry's
					// memoryCheck is left as constructed, and applyProperty later treats null as
					// false.
					valueAsBoolean = false;

					if (jsonObject.has("memory_check"))
					{
						valueAsBoolean = jsonObject.getBoolean("memory_check");
						this.currentProperty.memoryCheck = valueAsBoolean;
						Logger.logInfo(this.logTag, "memory_check : " + this.currentProperty.memoryCheck);
					}

					// The entry is added only after every required key has been read, so the list
					// never holds an entry cut short by a missing key.
					this.propertyList.add(this.currentProperty);
				}
			}
		}
		catch (JSONException json)
		{
			json.printStackTrace();
		}

		// The count is taken from the JSON array whenever the array was read, not from how many
		// entries reached propertyList.
		return arr == null ? 0 : arr.length();
	}

	/**
	 * <pre>
	 * 설명 : Sever Property 정보 표시 
	 * </pre>
	 */

	public final void applyProperty(int i)
	{
		// Only an empty list returns early. An index outside 0..size-1 makes get throw, so callers
		// must pass a position within the range loadProperties filled.
		if (this.propertyList.size() == 0)
			return;

		ServerProperty property = (ServerProperty) this.propertyList.get(i);

		if (property != null)
		{
			accessIpEdit.setText(property.serverIp);

			accessPortEdit.setText(property.serverPort);

			contextRootEdit.setText(property.serverContext);

			// Each Boolean flag is compared through its string form, "true" or "false". Both radio
			// buttons of the pair are set explicitly, so neither keeps its previous checked state.
			if ("true".equals(property.serverSsl.toString().toLowerCase()))
			{
				serverSslTrue.setChecked(true);
				serverSslFalse.setChecked(false);

			}
			else
			{
				serverSslFalse.setChecked(true);
				serverSslTrue.setChecked(false);

			}
			downloadUrlEdit.setText(property.updateIp);

			downloadPortEdit.setText(property.updatePort);

			downloadContextEdit.setText(property.updateContext);

			if ("true".equals(property.updateSsl.toString().toLowerCase()))
			{
				updateSslTrue.setChecked(true);
				updateSslFalse.setChecked(false);

			}
			else
			{
				updateSslFalse.setChecked(true);
				updateSslTrue.setChecked(false);

			}

			logLevelEdit.setText(property.logLevel);

			// The raw contents_mode string goes into the mode field unchanged. saveSettings
			// recognises only "web", "asset" and "external", ignoring case, and saves anything
			// else as 1.
			imageModeEdit.setText(property.contentsMode);

			resourceUrlEdit.setText(property.webContentsUrl);
			
			// loadProperties reads no external contents URL, so this field is cleared rather than
			// left showing the value loadSettings put there.
			externalResourceUrlEdit.setText(null);

			pushIpEdit.setText(property.pushIp);

			pushPortEdit.setText(property.pushPort);

			// Server properties carry no push context either, so that field is cleared too.
			pushContextEdit.setText(null);
			if ("true".equals(property.pushSsl.toString().toLowerCase()))
			{
				pushSslTrue.setChecked(true);
				pushSslFalse.setChecked(false);

			}
			else
			{
				pushSslFalse.setChecked(true);
				pushSslTrue.setChecked(false);

			}
			if ("true".equals(property.deviceRegistryMode.toString().toLowerCase()))
			{
				deviceRegTrue.setChecked(true);
				deviceRegFalse.setChecked(false);

			}
			else
			{
				deviceRegFalse.setChecked(true);
				deviceRegTrue.setChecked(false);

			}

			// memoryCheck is null when the entry had no memory_check key. Defaulting it here also
			// stores false back into the list entry, so later calls see false.
			if (property.memoryCheck == null)
			{
				property.memoryCheck = false;
			}

			if ("true".equals(property.memoryCheck.toString().toLowerCase()))
			{
				memCheckTrue.setChecked(true);
				memCheckFalse.setChecked(false);

			}
			else
			{
				memCheckFalse.setChecked(true);
				memCheckTrue.setChecked(false);

			}

		}

	}

	public final void showMessage(Context context, String message)
	{
		// The dialog is built on the passed context, but the OK label's resource id is looked up
		// with this.context. initLayout or addFooterView must therefore have set this.context
		// first. The neutral button's listener receives this activity.
		new AlertDialog.Builder(context).setMessage(message).setNeutralButton(context.getString(ResourceUtil.getStringId(this.context,"app_common_ok")), new DismissClickListener(this)).show();
	}

	/**
	 * As a field initializer, this listener exists from construction onward, well before
	 * addBottomView attaches it to the "Current" button, even though it is declared below several
	 * methods.
	 */
	View.OnClickListener clickListener = new MenuClickListener(this);

	/**
	 * Left empty, so responses delivered to this screen through the base class are ignored.
	 */
	@Override
	public final void handleSuccess(Response response)
	{
	}

	@Override
	public final void handleFailure(Response response)
	{

	}

	@Override
	protected final void onWebViewReady(WebView webView, String url)
	{
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent instead of the one that
		// first started the activity.
		setIntent(intent);
	}

	@Override
	protected final void onPageLoaded(WebView webView, String url)
	{
	}

	@Override
	protected final void addLayoutView(LinearLayout bodyLayout)
	{
	}

	@Override
	public final void initLayout(Bundle savedInstanceState)
	{
		// context is assigned before super.initLayout, so anything the base class runs from there
		// already finds it set; addFooterView assigns it again.
		this.context = this;
		super.initLayout(savedInstanceState);

	}

	@Override
	protected final void addHeaderView(View headerView)
	{

	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void addFooterView(LinearLayout footerLayout)
	{

		this.context = this;
		try
		{
			LinearLayout contentLayout = new LinearLayout(this);
			// FILL_PARENT is the deprecated name for MATCH_PARENT, which is why this method
			// suppresses deprecation warnings.
			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			LayoutInflater inf = LayoutInflater.from(this);
			// The form is inflated with a null parent and then wrapped in contentLayout. The
			// inflater therefore does not apply the layout params declared on the form's root.
			View dView = inf.inflate(ResourceUtil.getLayoutId(this.context,"configuration_setting"), null);

			contentLayout.addView(dView);
			footerLayout.addView(contentLayout, contentParams);

			// If any lookup below leaves a field null, the setText calls here or in loadSettings
			// throw inside this try. The catch then shows the nca_txt_error alert instead of a
			// filled form.
			this.accessIpEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Network_AccessIPEditText"));
			this.accessPortEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Network_AccessPortEditText"));
			this.contextRootEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_contextRootEditText"));

			this.serverSslGroup = (RadioGroup) dView.findViewById(ResourceUtil.getViewId(this.context,"radioGroupServerSSL"));
			this.serverSslTrue = (RadioButton) dView.findViewById(ResourceUtil.getViewId(this.context,"radioServerSSLTrue"));
			this.serverSslFalse = (RadioButton) dView.findViewById(ResourceUtil.getViewId(this.context,"radioServerSSLFalse"));

			this.downloadUrlEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Network_downloadURLEditText"));
			this.downloadPortEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Network_downloadPortEditText"));
			this.downloadContextEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Network_downloadContextEditText"));

			this.upgradeSslGroup = (RadioGroup) dView.findViewById(ResourceUtil.getViewId(this.context,"radioGroupUpgradeSSL"));
			this.updateSslTrue = (RadioButton) dView.findViewById(ResourceUtil.getViewId(this.context,"radioUpdateSSLTrue"));
			this.updateSslFalse = (RadioButton) dView.findViewById(ResourceUtil.getViewId(this.context,"radioUpdateSSLFalse"));

			this.logLevelEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Network_loglevelEditText"));
			this.imageModeEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_imageModeEditText"));
			this.resourceUrlEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Network_resourceUrlEditText"));
			this.externalResourceUrlEdit  = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Network_externalResourceUrlEditText"));
			
			this.pushIpEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Push_AccessIPEditText"));
			this.pushPortEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Push_AccessPortEditText"));
			this.pushContextEdit = (EditText) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Push_AccessContextEditText"));

			this.pushUpgradeSslGroup = (RadioGroup) dView.findViewById(ResourceUtil.getViewId(this.context,"radioGroupUpgradeSSL"));
			this.pushSslTrue = (RadioButton) dView.findViewById(ResourceUtil.getViewId(this.context,"radioPushSSLTrue"));
			this.pushSslFalse = (RadioButton) dView.findViewById(ResourceUtil.getViewId(this.context,"radioPushSSLFalse"));
			this.deviceRegGroup = (RadioGroup) dView.findViewById(ResourceUtil.getViewId(this.context,"radioGroupUpgradeSSL"));

			this.deviceRegTrue = (RadioButton) dView.findViewById(ResourceUtil.getViewId(this.context,"radioDeviceRegTrue"));
			this.deviceRegFalse = (RadioButton) dView.findViewById(ResourceUtil.getViewId(this.context,"radioDeviceRegFalse"));
			this.memYnGroup = (RadioGroup) dView.findViewById(ResourceUtil.getViewId(this.context,"radioGroupMemYN"));

			this.memCheckTrue = (RadioButton) dView.findViewById(ResourceUtil.getViewId(this.context,"radioMemCheckTrue"));
			this.memCheckFalse = (RadioButton) dView.findViewById(ResourceUtil.getViewId(this.context,"radioMemCheckFalse"));
			this.alertMessageView = (TextView) dView.findViewById(ResourceUtil.getViewId(this.context,"id_configuration_Network_AlertMessageTextView"));
			
			this.alertMessageView.setText(getString(ResourceUtil.getStringId(NetworkConfigurationActivity.this,"nca_tv_warningText")));
			

			// loadSettings writes into every field bound above, so it must come after all the
			// lookups. Its exceptions land in the same catch.
			loadSettings();

		}
		catch (Exception e2)
		{
			DialogHelper.showAlert(this.context, getString(ResourceUtil.getStringId(NetworkConfigurationActivity.this,"nca_txt_error")));
		}

	}

	/**
	 * <pre>
	 * 설명 : 기존 네트워크 접속 정보 출력
	 * </pre>
	 */

	public final void loadSettings()
	{
		// The returned instance is discarded; the static getters below are used instead.
		ConfigPreferences.getInstance();

		this.accessIpEdit.setText(ConfigPreferences.getServerIp());
		accessPortEdit.setText(ConfigPreferences.getServerPort());
		contextRootEdit.setText(ConfigPreferences.getServerContext());
		// Each stored flag is a string. Lower-casing it and comparing with equalsIgnoreCase
		// accepts any casing of "true", and any other text, including an empty string, selects the
		// false button.
		if ("true".equalsIgnoreCase(ConfigPreferences.getServerSsl().toLowerCase().toString()))
		{
			this.serverSslTrue.setChecked(true);
			this.serverSslFalse.setChecked(false);
		}
		else
		{
			this.serverSslFalse.setChecked(true);
			this.serverSslTrue.setChecked(false);
		}

		downloadUrlEdit.setText(ConfigPreferences.getUpdateIp());
		downloadPortEdit.setText(ConfigPreferences.getUpdatePort());
		downloadContextEdit.setText(ConfigPreferences.getUpdateContext());

		if ("true".equalsIgnoreCase(ConfigPreferences.getUpdateSsl().toLowerCase().toString()))
		{
			updateSslTrue.setChecked(true);
			updateSslFalse.setChecked(false);
		}
		else
		{
			updateSslFalse.setChecked(true);
			updateSslTrue.setChecked(false);
		}

		// The log level is stored as a number and shown as its decimal text, which saveSettings
		// parses back with Integer.parseInt.
		this.logLevelEdit.setText(String.valueOf(ConfigPreferences.getLogLevel()));
		String mode = "";
		// Maps the stored number to the name saveSettings expects: 1 local, 2 asset, 3 web. Every
		// other value shows as external, so a stored 0 displays as "external" and is saved back as
		// 4.
		if (ConfigPreferences.getContentsMode() == 1)
		{
			mode = "local";
		}
		else if (ConfigPreferences.getContentsMode() == 2)
		{
			mode = "asset";
		}
		else if (ConfigPreferences.getContentsMode() == 3)
		{
			mode = "web";
		}
		else
		{
			mode = "external";
		}
		this.imageModeEdit.setText(mode);
		this.resourceUrlEdit.setText(ConfigPreferences.getWebContentsUrl());
		this.externalResourceUrlEdit.setText(ConfigPreferences.getExternalContentsUrl());

		pushIpEdit.setText(ConfigPreferences.getPushIp());
		pushPortEdit.setText(ConfigPreferences.getPushPort());
		pushContextEdit.setText(ConfigPreferences.getPushContext());

		if ("true".equalsIgnoreCase(ConfigPreferences.getPushSsl().toLowerCase().toString()))
		{
			pushSslTrue.setChecked(true);
			pushSslFalse.setChecked(false);
		}
		else
		{
			pushSslFalse.setChecked(true);
			pushSslTrue.setChecked(false);
		}

		if ("true".equalsIgnoreCase(ConfigPreferences.getDeviceRegistryMode().toLowerCase().toString()))
		{
			deviceRegTrue.setChecked(true);
			deviceRegFalse.setChecked(false);
		}
		else
		{
			deviceRegFalse.setChecked(true);
			deviceRegTrue.setChecked(false);
		}

		if ("true".equalsIgnoreCase(ConfigPreferences.getMemoryCheckMode().toLowerCase().toString()))
		{
			memCheckTrue.setChecked(true);
			memCheckFalse.setChecked(false);
		}
		else
		{
			memCheckFalse.setChecked(true);
			memCheckTrue.setChecked(false);
		}

	}

	@Override
	protected final void addBottomView(LinearLayout bottomLayout)
	{
		LinearLayout footerLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		// contentLayout, leftButtonLayout, titleLayout, rightButtonLayout and titleView are not
		// declared in this class. These assignments therefore replace fields inherited from
		// MainActivity.
		this.contentLayout = new LinearLayout(this);

		// The left and right slots share these params, each AppConfig.topButtonWidth wide with
		// weight 0. The title uses weight 1 and takes the remaining width.
		LinearLayout.LayoutParams layoutLeftParams = new LinearLayout.LayoutParams(AppConfig.topButtonWidth, AppConfig.titleBarHeight, 0.0F);
		LinearLayout.LayoutParams layoutContentParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, AppConfig.titleBarHeight, 1.0f);
		Logger.logInfo(this.logTag, "headerLayout : " + this.contentLayout);
		this.leftButtonLayout = new LinearLayout(this);
		this.titleLayout = new LinearLayout(this);
		this.rightButtonLayout = new LinearLayout(this);
		this.contentLayout.addView(this.leftButtonLayout, layoutLeftParams);
		this.contentLayout.addView(this.titleLayout, layoutContentParams);
		this.contentLayout.addView(this.rightButtonLayout, layoutLeftParams);

		// Passing this as the touch listener requires the activity to be a View.OnTouchListener,
		// either here or through MainActivity.
		this.titleLayout.setOnTouchListener(this);
		this.contentLayout.setBackgroundColor(Color.rgb(150, 150, 150));
		this.cancelButton = new Button(this);
		this.cancelButton.setText(getString(ResourceUtil.getStringId(NetworkConfigurationActivity.this,"nca_btn_cancel")));

		this.cancelButton.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftParams.setMargins(0, 5, 0, 0);
		this.leftButtonLayout.addView(this.cancelButton, leftParams);
		this.leftButtonLayout.setGravity(Gravity.LEFT);
		// The cancel and save buttons each get a listener constructed with this activity; the
		// click behaviour is in those listener classes.
		this.cancelButton.setOnClickListener(new ConfirmClickListener(this));
		this.titleView = new TextView(this);
		this.titleView.setGravity(Gravity.CENTER);
		this.titleLayout.removeAllViews();
		this.titleView.setText(getString(ResourceUtil.getStringId(NetworkConfigurationActivity.this,"nca_tv_networkSetting")));
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.textSize);
		this.titleView.setTextColor(AppConfig.textColor);
		this.titleLayout.addView(this.titleView, ViewLayouts.fillParams);
		this.saveButton = new Button(this);
		this.saveButton.setText(getString(ResourceUtil.getStringId(NetworkConfigurationActivity.this,"nca_btn_save")));
		this.saveButton.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightParams.setMargins(0, 5, 0, 0);
		this.rightButtonLayout.addView(this.saveButton, rightParams);
		this.rightButtonLayout.setGravity(Gravity.RIGHT);
		this.saveButton.setOnClickListener(new ValidationClickListener(this));
		footerLayout.addView(this.contentLayout, layoutParams);

		this.templateLayout = new LinearLayout(this);
		this.templateLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams templateParams = new LinearLayout.LayoutParams(AppConfig.topButtonWidth, AppConfig.titleBarHeight);

		templateParams.gravity = Gravity.CENTER_VERTICAL;

		templateParams.setMargins(0, 5, 0, 0);
		this.templateLayout.setBackgroundColor(Color.rgb(200, 200, 200));

		Button btnTag = new Button(this);
		btnTag.setHeight(50);
		btnTag.setWidth(70);
		// Tagged with Integer 0. It is the only template button this method adds, and it uses the
		// shared clickListener.
		btnTag.setTag(Integer.valueOf(0));
		btnTag.setText("Current");
		btnTag.setOnClickListener(this.clickListener);
		this.templateLayout.addView(btnTag, templateParams);

		Logger.logInfo(this.logTag, "[setHeader]intTempletCnt : " + this.templateCount);

		// The new thread starts with this activity before templateLayout is attached to the footer
		// and before this method returns.
		Thread workerThread = new Thread(new DelayedMessageRunnable(this));
		workerThread.start();

		footerLayout.addView(this.templateLayout);
		// The title bar and template strip are stacked vertically in footerLayout, which goes into
		// bottomLayout at full width and content height.
		bottomLayout.addView(footerLayout, layoutParams);
	}

	/**
	 * <pre>
	 * 설명 : 네트워크 접속 정보 저장 
	 * </pre>
	 */

	public final void saveSettings()
	{
		ConfigPreferences.getInstance();
		// Every text value is trimmed before it is stored, so " 8080 " is saved as "8080".
		ConfigPreferences.setServerIp(this.accessIpEdit.getText().toString().trim());
		ConfigPreferences.setServerPort(this.accessPortEdit.getText().toString().trim());
		ConfigPreferences.setServerContext(this.contextRootEdit.getText().toString().trim());
		ConfigPreferences.setServerSsl(String.valueOf(this.serverSslTrue.isChecked()));
		// The download settings are written from the server address, port, context and SSL fields,
		// so they always equal the server values stored just above. No input on the form feeds
		// them separately.
		ConfigPreferences.setDownloadIp(this.accessIpEdit.getText().toString().trim());
		ConfigPreferences.setDownloadPort(this.accessPortEdit.getText().toString().trim());
		ConfigPreferences.setDownloadContext(this.contextRootEdit.getText().toString().trim());
		ConfigPreferences.setDownloadSsl(String.valueOf(this.serverSslTrue.isChecked()));
		// The fields named download feed the update settings, matching loadSettings, which fills
		// them from the update getters.
		ConfigPreferences.setUpdateIp(this.downloadUrlEdit.getText().toString().trim());
		ConfigPreferences.setUpdatePort(this.downloadPortEdit.getText().toString().trim());
		ConfigPreferences.setUpdateContext(this.downloadContextEdit.getText().toString().trim());
		ConfigPreferences.setUpdateSsl(String.valueOf(this.updateSslTrue.isChecked()));
		// An empty or non-numeric log level throws NumberFormatException here. By then the setters
		// above have already run, and none of the ones below will.
		ConfigPreferences.setLogLevel(Integer.parseInt(this.logLevelEdit.getText().toString().trim()));
		String mode = this.imageModeEdit.getText().toString().trim();
		int contentsMode = 1;
		// Reverses the mapping in loadSettings: "web" gives 3, "asset" 2 and "external" 4,
		// ignoring case, so "WEB" also gives 3. Anything else, including "local" or a blank field,
		// becomes 1.
		if (mode.equalsIgnoreCase("web"))
		{
			contentsMode = 3;
		}
		else if (mode.equalsIgnoreCase("asset"))
		{
			contentsMode = 2;
		}
		else if(mode.equalsIgnoreCase("external"))
		{
			contentsMode = 4;
		}
		else
		{
			contentsMode = 1;
		}
		ConfigPreferences.setContentsMode(contentsMode);
		ConfigPreferences.setWebContentsUrl(this.resourceUrlEdit.getText().toString().trim());
		ConfigPreferences.setExternalContentsUrl(this.externalResourceUrlEdit.getText().toString().trim());
		
		ConfigPreferences.setPushIp(this.pushIpEdit.getText().toString().trim());
		ConfigPreferences.setPushPort(this.pushPortEdit.getText().toString().trim());
		ConfigPreferences.setPushContext(this.pushContextEdit.getText().toString().trim());
		ConfigPreferences.setPushSsl(String.valueOf(this.pushSslTrue.isChecked()));
		ConfigPreferences.setDeviceRegistryMode(String.valueOf(this.deviceRegTrue.isChecked()));
		ConfigPreferences.setMemoryCheckMode(String.valueOf(this.memCheckTrue.isChecked()));
		// These two calls come after every setter, so both see the complete set of new values.
		ConfigPreferences.setDevSetting();
		ConfigPreferences.loadAppConfig();
		Toast.makeText(this, getString(ResourceUtil.getStringId(this.context,"configuration_save")), Toast.LENGTH_LONG).show();
		// The caller receives RESULT_OK with an empty intent, and finish closes this screen right
		// after the toast is queued.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}
}

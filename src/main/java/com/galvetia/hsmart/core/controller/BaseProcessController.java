/*
 * Serves as the application object and as a dispatcher for named operations. execute looks up a
 * CommandTask class by name, creates it by reflection, and wires it so that its results come back
 * through handleSuccess and handleFailure. Those calls post each Response to a MessageHandler,
 * which delivers it later on the handler's thread. onCreate binds the download and upload
 * services, whose connection objects publish them through static fields. A small token map lets
 * callers park a string and fetch it back once.
 */
package com.galvetia.hsmart.core.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;

import com.galvetia.hsmart.core.command.CommandTask;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.download.DownloadHandler;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.upload.UploadHandler;
import com.galvetia.hsmart.core.util.ResourceUtil;
import com.galvetia.hsmart.core.view.ResponseHandler;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Random;

public abstract class BaseProcessController extends Application implements
		ResponseHandler {

	/**
	 * Package-private so that the connection and handler classes in this package can log under the
	 * controller's tag.
	 */
	final String logTag = toString();
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the application. When Android creates the application, that is the main thread.
	 */
	private Handler handler;

    public static String startActivityKey = "START_ACTIVITY";
    public static String homeActivityKey = "HOME_ACTIVITY";
    public static String mainActivityKey = "MAIN_ACTIVITY";
    public static String downActivityKey = "DOWN_ACTIVITY";

	// Download Handle
    public static DownloadHandler downloadService;
    /**
     * Both service fields stay null until the bindings made in onCreate connect, and they return
     * to null on disconnect, so callers of the getters must allow for null.
     */
    public static UploadHandler uploadService;
	public static String[] ignoredKeys = new String[] {};
	/**
	 * Read by FileUtil.getDeviceId: the first makes it hash the Android ID, and the second makes
	 * it add a fixed prefix.
	 */
	public static boolean encryptDeviceId = true;
	public static boolean usePrefix = true;

	/**
	 * taskClasses maps a process name to a CommandTask class, and pageClasses maps a page id to a
	 * Class. Nothing in this class fills taskClasses, so subclasses must register tasks before
	 * execute is called.
	 */
	protected final HashMap pageClasses;
	protected final HashMap taskClasses;
	private final HashMap pendingValues;

	public BaseProcessController() {
		taskClasses = new HashMap();
		pageClasses = new HashMap();
		pendingValues = new HashMap();

		handler = new MessageHandler(this);
	}

	public static DownloadHandler getDownloadService() {
		return downloadService;
	}
	
	public static UploadHandler getUploadService() {
		return uploadService;
	}
	
	public final Class getPageClass(String pageId) {
		Class cls = null;
		if (pageClasses.containsKey(pageId)) {
			cls = (Class) pageClasses.get(pageId);
		}
		return cls;
	}

	protected abstract void openActivity(Intent intent, Activity activity);

	@Override
	public final void handleSuccess(Response arg0) {
		Logger.logInfo(logTag, "onError::" + arg0);
		postResponse(arg0);
	}

	/**
	 * If no task can be made, the request's own listener is called at once on the calling thread.
	 * It receives a Response whose data is the task_not_found string, with the error flag false
	 * and no request attached.
	 */
	public final void execute(String trCode, Request req) {

		Logger.logInfo(logTag, "executeWithRequest::" + req);
		final CommandTask task = createTask(trCode);
		if (task != null) {
			Logger.logInfo(logTag, "task::" + task);
			task.setListener(req);
			task.setViewListener(this);
			Logger.logWarning(logTag, task.toString() + "::start");
			task.execute();
		} else {
			Logger.logInfo(logTag, "task::notFound");
			final ResponseHandler originalListener = req
					.getListener();
			Logger.logInfo(logTag, "originalListener::" + originalListener);
			if (originalListener != null) {
				Response errorRsp = new Response();
				// The resource is looked up by name at run time; if no such string exists, the id
				// is 0 and getString throws.
				errorRsp.setData(this.getString(ResourceUtil.getStringId(
						getApplicationContext(), "task_not_found")));
				originalListener.handleSuccess(errorRsp);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/**
	 * Returns null for an unknown name and also when reflection fails, for example with no public
	 * no-argument constructor or a class that is not a CommandTask. Such failures are only
	 * printed.
	 */
	private CommandTask createTask(String processName) {

		CommandTask task = null;
		if (taskClasses.containsKey(processName)) {
			Class cls = (Class) taskClasses.get(processName);
			if (cls != null)
				try {
					task = (CommandTask) cls.newInstance();
					task.setController(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		return task;
	}

	public final void registerPageClass(String taskName, Class pageCls) {
		pageClasses.put(taskName, pageCls);
	}

	public final String removePending(String token) {
		return (String) this.pendingValues.remove(token);
	}

	@Override
	public final void handleFailure(Response arg0) {
		Logger.logInfo(logTag, "onSuccess::" + arg0);
		postResponse(arg0);
	}

	private void postResponse(Response obj) {

		// The what code is only logged by MessageHandler. Queuing the message means delivery
		// happens later on the handler's thread, even when a task reports from a worker thread.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = obj;

		handler.sendMessage(msg);
	}

	/**
	 * The token is a random number from 0 to 99999 padded to five digits, so 42 becomes 00042.
	 * Tokens are not checked against existing keys, so a repeated token overwrites the earlier
	 * value.
	 */
	public final String registerPending(String str) {
		Formatter formatter = new Formatter();
		String randomNumber = formatter.format("%05d",
				new Random().nextInt(100000)).toString();
		Logger.logInfo(logTag, "randomNumber::" + randomNumber);
		pendingValues.put(randomNumber, str);
		return randomNumber;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Binding is asynchronous, so the static service fields are filled only when each
		// connection's onServiceConnected runs. Each intent names an action and is limited to this
		// app's package.
		DownloadConnection conn = new DownloadConnection(this);
		Intent i = new Intent();
		i.setAction("com.galvetia.hsmart.downloadService");
		i.setPackage(this.getPackageName());
		Logger.logInfo(logTag, "downloadServiceBinding...");
		bindService(i, conn, Context.BIND_AUTO_CREATE);

		UploadConnection ConnUpload = new UploadConnection(this);
		Intent it = new Intent();
		it.setAction("com.galvetia.hsmart.uploadService");
		it.setPackage(this.getPackageName());
		Logger.logInfo(logTag, "uploadServiceBinding...");
		bindService(it, ConnUpload, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}

/*
 * Carries one operation's inputs and routing through the controller. The caller fills in names,
 * data, the listener and the calling activity. BaseProcessController.execute passes it to a task
 * through setListener, and MessageHandler later reads its canceled flag, listener and activity
 * when the response arrives. The cancel and finish methods only ever set their flags to true, and
 * each construction is logged and counted.
 */
package com.galvetia.hsmart.core.common;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.core.view.ResponseHandler;

public final class Request {
	
	private String tag;
	private String pageId;
	private String name;
	private String callbackName;
	private boolean finished = false;
	private boolean failed;
	private boolean canceled;
	private Class targetClass;
	private ResponseHandler listener;
	private BaseActivity activity;
	private Object data;
	private String screenId;
	
	/**
	 * Taken from Object.toString, so each instance logs under its own class-name-and-hash tag.
	 * Field initialisers run before the constructor body, so the tag is already set when the
	 * constructor logs with it.
	 */
	private final String logTag = toString();

	/**
	 * Shared by all instances and only ever incremented, so it reports how many Requests have been
	 * constructed since the class was loaded, not how many are alive.
	 */
	private static int instanceCount = 0;
	
	public Request() {
		Logger.logInfo(logTag, "requestCreated::" + this);
		instanceCount++;
		Logger.logInfo(logTag, "classCnt::" + instanceCount);
	}

	public BaseActivity getActivity() {
		return activity;
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	public void setListener(ResponseHandler listener) {
		this.listener = listener;
	}

	public void setTargetClass(Class targetClass) {
		this.targetClass = targetClass;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public String getPageId() {
		return pageId;
	}

	public void setCallbackName(String callbackName) {
		this.callbackName = callbackName;
	}

	public Object getData() {
		return data;
	}

	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}

	public ResponseHandler getListener() {
		return listener;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCallbackName() {
		return callbackName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Nothing here clears the flag again; once it is set, MessageHandler skips both the listener
	 * call and the activity opening for this request's response.
	 */
	public void cancel() {
		canceled = true;
	}

	public String getTag() {
		return tag;
	}

	public boolean isFailed() {
		return failed;
	}

	public String getName() {
		return name;
	}

	public boolean isFinished() {
		return finished;
	}

	public void finish() {
		this.finished = true;
	}

	public Class getTargetClass() {
		return targetClass;
	}
	
	private int index = -1;
}

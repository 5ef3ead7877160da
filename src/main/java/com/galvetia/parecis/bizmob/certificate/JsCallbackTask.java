package com.galvetia.parecis.bizmob.certificate;

import com.galvetia.hsmart.task.HttpRequestTask;

/**
 * Base of the app's server tasks that hand their result straight to the page's callback
 * (PageCallbackRunnable).
 */
public abstract class JsCallbackTask extends HttpRequestTask {

	final String logTag = toString();
}

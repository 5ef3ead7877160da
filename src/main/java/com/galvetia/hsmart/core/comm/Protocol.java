/*
 * Transport contract served through ProtocolRegistry: send a request and get a response, read
 * cookies, change the read timeout, and set the request language.
 */
package com.galvetia.hsmart.core.comm;

import java.util.List;

import org.json.JSONException;

public interface Protocol {
    
	public abstract Object send(Object params) throws JSONException;
	public abstract List getCookies2();
	public int setReadTimeout (int iTimeOut);
	public abstract void setLanguage(String curLang);
}

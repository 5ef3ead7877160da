/*
 * Keep-alive policy for clients rebuilt by HttpConnector.setReadTimeout. It uses the duration the
 * parent reads from the response, or 5000 ms when the parent returns -1, and it keeps the
 * connector it was created for.
 */
package com.galvetia.hsmart.core.comm;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class OwnedKeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {
	
    private HttpConnector owner;
	
	OwnedKeepAliveStrategy(HttpConnector owner) {
		super();
    	this.owner = owner;
	}

	@Override
    public final long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        long keepAlive = super.getKeepAliveDuration(response, context);
        // -1 means the response gave no timeout; such a connection is kept for 5000 ms.
        if (keepAlive == -1) {
            keepAlive = 5000;
        }
        return keepAlive;
    }
}

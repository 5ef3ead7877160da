/*
 * Keep-alive policy for the client built in HttpConnector's static setup: it uses the duration the
 * parent reads from the response, or 5000 ms when the parent returns -1.
 */
package com.galvetia.hsmart.core.comm;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class DefaultKeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {
	
    public DefaultKeepAliveStrategy() {
		super();
	}

	@Override
    public final long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        long keepAlive = super.getKeepAliveDuration(response, context);
        // The parent returns -1 when the response gives no timeout, so a response without a
        // Keep-Alive header keeps its connection for 5000 ms.
        if (keepAlive == -1) {
            keepAlive = 5000;
        }
        return keepAlive;
    }
}

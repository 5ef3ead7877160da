/*
 * Keeps the keep-alive time the default strategy reads from the response. When that strategy
 * returns -1, meaning the server gave no duration, it uses 5000 ms.
 */
package com.galvetia.hsmart.upload;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class KeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {
    private UploadServiceImpl service;

    KeepAliveStrategy(UploadServiceImpl service) {
        super();
        this.service = service;
    }

    @Override
    public final long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        long keepAlive = super.getKeepAliveDuration(response, context);
        if (keepAlive == -1) {
            return 5000;
        }
        return keepAlive;
    }
}

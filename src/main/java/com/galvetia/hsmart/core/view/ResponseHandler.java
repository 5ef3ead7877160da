/*
 * Pair of callbacks that report a Response as either a success or a failure.
 */
package com.galvetia.hsmart.core.view;

import com.galvetia.hsmart.core.common.Response;

public interface ResponseHandler {

	public void handleSuccess(Response response);
	public void handleFailure(Response response);

}

/*
 * Turns upload progress into a percentage on the request activity's progress dialog, if one
 * exists. The long count is divided by the float total, so 512 of 2048 gives 25.
 */
package com.galvetia.hsmart.upload;

import com.galvetia.hsmart.core.common.Request;

final class ServiceProgressListener implements ProgressListener {
    private UploadServiceImpl service;
    private Request request;

    ServiceProgressListener(UploadServiceImpl service, Request request) {
        super();
        this.service = service;
        this.request = request;
    }

    @Override
    public final void onProgress(long transferred, float length) {
        if ( this.request.getActivity().progressDialog  != null) {
        	this.request.getActivity().progressDialog.setProgress((int) ((transferred / length) * 100.0f));
        }
    }
}

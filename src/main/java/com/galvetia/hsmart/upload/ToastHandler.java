/*
 * Shows a short toast with the message's obj followed by a fixed Korean suffix, using the
 * service's application context.
 */
package com.galvetia.hsmart.upload;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
    private UploadServiceImpl service;

    ToastHandler(UploadServiceImpl service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        Toast.makeText(this.service.getApplicationContext(), msg.obj + "이(가) 다운로드됩니다.", Toast.LENGTH_SHORT).show();
    }
}

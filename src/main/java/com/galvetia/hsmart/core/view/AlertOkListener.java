/*
 * Click handler for a JavaScript alert dialog's button: it confirms the pending JsResult, which
 * lets the page's waiting alert() call return.
 */
package com.galvetia.hsmart.core.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class AlertOkListener implements DialogInterface.OnClickListener {

    private CustomWebChromeClient owner;
    private JsResult result;

    AlertOkListener(CustomWebChromeClient owner, JsResult result) {

        this.owner = owner;
        this.result = result;

    }

    public final void onClick(DialogInterface arg0, int arg1) {

        result.confirm();

    }

}

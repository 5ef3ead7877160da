/*
 * Handles the dialog's positive button by sending an ACTION_VIEW intent for a market search URI,
 * started from the activity held by the owning prompt runnable.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketLinkClickListener implements DialogInterface.OnClickListener {
	
	private HwpInstallPromptRunnable parent;

	MarketLinkClickListener(HwpInstallPromptRunnable paramHwpInstallPromptRunnable) {
      this.parent = paramHwpInstallPromptRunnable;
    }
	
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    	// The market: scheme is handled by whatever store app is installed; the query is the
    	// viewer's package name.
    	Uri localUri = Uri.parse("market://search?q=kr.co.hancom.hancomviewer.androidmarket");
        Intent localIntent = new Intent(Intent.ACTION_VIEW, localUri);
        parent.activity.startActivity(localIntent);
    }
}

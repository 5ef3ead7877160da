/*
 * Receives the progress codes CertificateIssueTask sends and only logs them: 1 logs the fetched
 * number from plugin.extraText, 2 logs completion, and 3 and 4 both log plugin.loginUrl.
 */
package com.galvetia.parecis.bizmob.certificate;

import android.os.Handler;
import android.os.Message;

import com.galvetia.hsmart.core.logging.Logger;

final class CertificateStatusHandler extends Handler {
	private CertificateTask plugin;

	CertificateStatusHandler(CertificateTask plugin) {
		this.plugin = plugin;
	}

	public final void handleMessage(Message message) {
        // Any other code is ignored, since there is no default case.
        switch (message.what)
        {
        case 1: 
        	Logger.logInfo("selvetra", "인증번호를 가져왔습니다.. " + this.plugin.extraText);
        	break;
        case 2: 
        	Logger.logInfo("selvetra", "인증서 이동이 완료되었습니다.");
        	break;
        case 3: 
        	Logger.logInfo("selvetra", this.plugin.loginUrl);
        	break;
        case 4: 
        	Logger.logInfo("selvetra", this.plugin.loginUrl);
        	break;
        }
	}
}

/*
 * Runs off the UI thread to fetch a certificate number and then a certificate through KSHsaNet,
 * reporting each stage to the page script. The connection is stored in the shared plugin field
 * hsaNet, the number in plugin.extraText. Results reach the web view through UI-thread runnables,
 * while codes 1 to 4 go to plugin.uiHandler. A failed number fetch ends the run with code 3.
 * Otherwise a stage-1 callback (gubun 1) is followed by the certificate fetch and a stage-2
 * callback (gubun 2) with code 2 or 4. The finally block closes the connection once it has been
 * built.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.selvetra.ks.KSException;
import com.selvetra.ks.KSHsaNet;
import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class CertificateIssueTask implements Runnable {
	final CertificateTask plugin;
	final Request activity;

	CertificateIssueTask(CertificateTask plugin, Request request) {
		this.plugin = plugin;
		this.activity = request;
	}

	public final void run() {
		// The same server address and port are passed twice; the connection is kept on the plugin
		// so the finally block can close it.
		this.plugin.hsaNet = new KSHsaNet(
				this.plugin.juminNumber,
				this.plugin.serverIp, this.plugin.serverPort,
				this.plugin.serverIp, this.plugin.serverPort,
				this.activity.getActivity());
		try {
		
		try {
			this.plugin.extraText = this.plugin.hsaNet.getCnum();
			Logger.logInfo("selvetra", "cnum == " + this.plugin.extraText);
		} catch (KSException cnumException) {
			try {
				// The failure is written into the shared plugin.resultJson, and ErrorCallbackTask
				// reads that same object later on the UI thread.
				this.plugin.resultJson.put("socket_fail", false);
				this.plugin.resultJson.put("errcode", "NT300");
				this.plugin.resultJson.put("message",
						CertificateTask.getErrorMessage("NT300"));
                this.activity.getActivity().runOnUiThread(new ErrorCallbackTask(this));
			} catch (JSONException jsonException) {
				cnumException.printStackTrace();
			} catch (NullPointerException nullPointerException) {
				nullPointerException.printStackTrace();
			}
			// Clearing extraText is what skips the certificate step below, which runs only when a
			// number was obtained.
			this.plugin.extraText = null;
			this.plugin.uiHandler.sendMessage(this.plugin.uiHandler
					.obtainMessage(3));
		}
		
		if (this.plugin.extraText != null) {
			int errCode = 0;
	    	JSONObject tmpJson = new JSONObject();
	    	try {
	    		tmpJson.put("gubun", 1);
				tmpJson.put("cert_number", plugin.extraText);
				tmpJson.put("errcode", "");
				tmpJson.put("message", "인증번호를 가져왔습니다.. " + plugin.extraText);
				tmpJson.put("result", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	// The callback name is captured now and handed to the runnable, so the stage-1 script
	    	// uses the name as it stood at this point.
	    	String tmpCallback = this.plugin.callback;
			this.activity.getActivity().runOnUiThread(new ScriptCallbackTask(this, tmpCallback, tmpJson));
			this.plugin.uiHandler.sendMessage(this.plugin.uiHandler
					.obtainMessage(1));
		
			try {
				errCode = this.plugin.hsaNet.getCertificate();
			} catch (KSException certificateException) {
				// A KSException from the fetch becomes code -205 and then goes through the same
				// failure branch as a nonzero return code.
				errCode = -205;
				certificateException.printStackTrace();
			}
			
			// Zero is the only success value. Any other code, e.g. -205, is sent as errcode with
			// the message from getErrorMessage("-205"), result false and handler code 4.
			if (errCode == 0) {
		    	tmpJson = new JSONObject();
		    	try {
		    		tmpJson.put("gubun", 2);
					tmpJson.put("errcode", "");
					tmpJson.put("message", "인증서 이동이 완료되었습니다.");
					tmpJson.put("result", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.activity.getActivity().runOnUiThread(new CertificateSuccessTask(this, tmpJson));
				this.plugin.uiHandler.sendMessage(this.plugin.uiHandler
						.obtainMessage(2));
			} else {
		    	tmpJson = new JSONObject();
		    	try {
		    		tmpJson.put("gubun", 2);
					tmpJson.put("errcode", errCode);
					tmpJson.put("message", CertificateTask.getErrorMessage(errCode + ""));
					tmpJson.put("result", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.activity.getActivity().runOnUiThread(new CertificateErrorTask(this, tmpJson));
				this.plugin.uiHandler.sendMessage(this.plugin.uiHandler
						.obtainMessage(4));
			}
		}
		
		} finally {
		// Closing here releases the connection whether the run succeeded, failed, or threw an
		// unchecked exception after the connection was built.
		if (this.plugin.hsaNet != null)
			this.plugin.hsaNet.close();
		}
	}
}

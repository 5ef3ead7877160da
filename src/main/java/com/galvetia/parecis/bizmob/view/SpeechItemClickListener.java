/*
 * Handles a tap on a speech recognition result by wrapping the text as {"result": text}. If the
 * activity has a pending JavaScript callback, the wrapped text is passed to it through the
 * WebView, and the dialog is then dismissed.
 */
package com.galvetia.parecis.bizmob.view;

import android.view.View;
import android.widget.AdapterView;

import com.galvetia.hsmart.core.logging.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class SpeechItemClickListener implements AdapterView.OnItemClickListener
{

	private SpeechDialog dialog;
	private ImpMainActivity activity;
	private ArrayList list;

	SpeechItemClickListener(SpeechDialog dialog, ImpMainActivity activity, ArrayList list)
	{
		this.dialog = dialog;
		this.activity = activity;
		this.list = list;
	}
	@Override
	public final void onItemClick(final AdapterView a, final View v, final int position, final long id)
	{
		// The list must hold Strings and position must be a valid index; any other element type
		// throws ClassCastException.
		String output =  (String)list.get(position);

		JSONObject result = new JSONObject();
		try
		{
			result.put("result", output);
			Logger.logInfo("VOICE Array: ", result.toString());
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		// Pass the selected result to the registered JavaScript callback
		if (((ImpMainActivity) dialog.context).getPendingCallback() != null)
		{
			Logger.logInfo(((ImpMainActivity) dialog.activity).tag, "javascript:" + ((ImpMainActivity) dialog.context).getPendingCallback() + "(" + result.toString() + ")");
			// Example: item "hello" with pending callback "onVoice" loads
			// javascript:onVoice({"result":"hello"}). dialog.context must be an ImpMainActivity.
			dialog.activity.webView.loadUrl("javascript:" + ((ImpMainActivity) dialog.context).getPendingCallback() + "(" + result + ")");
		}

		// Runs whether or not a callback was pending.
		dialog.dialog.dismiss();
	}

}

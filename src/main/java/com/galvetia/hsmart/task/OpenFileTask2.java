package com.galvetia.hsmart.task;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.FileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenFileTask2 extends HttpRequestTask {
	private final String tag = this.toString();

	@Override
	protected Object doInBackground(Object... params) {

		return openFile();
	}

	private Response openFile() {

		Request srcActivity = this.getListener();
		Response result = new Response();
		JSONObject json = (JSONObject) srcActivity.getData();
		String uriStr = null;
		try {
			uriStr = json.getJSONObject("param").getString("uri");
			String fileName = json.getJSONObject("param").getString("file_name");

			Uri uri = Uri.fromFile(new File(uriStr));

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, FileUtil.getMimeType(fileName));
			srcActivity.getActivity().startActivity(intent);
			// Success returns null without a callback. Only a JSON or no-viewer error reaches the callback
			// below.
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

		// Reached only after one of the caught errors. The Response then carries just the original
		// request.
		Logger.logInfo(tag, "SHOW_MAP");

		Logger.logInfo(tag, "srcActivity::" + srcActivity.getActivity());
		result.setRequest(srcActivity);
		setResponse(result);
		return result;
	}
}

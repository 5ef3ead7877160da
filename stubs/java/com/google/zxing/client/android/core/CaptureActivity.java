// Stand-in for the zxing Android scanner screen: camera preview frames decoded with zxing core.
package com.google.zxing.client.android.core;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;

/**
 * Scans the camera preview until a frame decodes, then returns
 * {action:"QR_BAR_CODE", callback, message:{result, type, data}}.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		decode(data, size.width, size.height);
	}

	/**
	 * Decodes one preview frame (its luminance plane first, as in NV21); a frame without a code
	 * leaves the scan running.
	 */
	public void decode(byte[] data, int width, int height) {
		if (isFinishing()) {
			return;
		}
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
		} catch (ReaderException e) {
			return;
		} finally {
			reader.reset();
		}
		Intent intent = new Intent();
		try {
			JSONObject message = new JSONObject();
			message.put("result", true);
			message.put("type", result.getBarcodeFormat().toString());
			message.put("data", result.getText());
			intent.putExtra("message", message.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("action", "QR_BAR_CODE");
		intent.putExtra("callback", getIntent().getStringExtra("callback"));
		setResult(RESULT_OK, intent);
		finish();
	}
}

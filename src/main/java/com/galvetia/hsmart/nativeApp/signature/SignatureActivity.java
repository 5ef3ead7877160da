/*
 * Hosts a signature pad above Clear and Save buttons, and the caller's intent extras choose the
 * orientation, output size, target path and callback. Touches build one Path in the pad, and Clear
 * empties it. Save redraws that Path, scaled, onto a new bitmap, writes it as PNG, returns the
 * result through setResult and finishes. The pad's path and paint are shared with the activity, so
 * the saved strokes match the screen.
 */
package com.galvetia.hsmart.nativeApp.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Signature pad: the drawn signature is saved as a width x height PNG at target_path and returned
 * as {action:"GOTO_SIGNATURE", callback, message:{result, file_path}}.
 */
public class SignatureActivity extends Activity implements View.OnClickListener {

	private final String logTag = toString();

	private SignaturePad pad;
	private Button clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String orientation = getIntent().getStringExtra("orientation");
		// Only prefixes are checked, so "landscape" matches "land"; any other or absent value
		// leaves the orientation to the system.
		if (orientation != null && orientation.startsWith("land")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation != null && orientation.startsWith("portrait")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		pad = new SignaturePad(this);
		clearButton = new Button(this);
		clearButton.setText(ResourceUtil.getStringId(this, "sig_txt_clear"));
		clearButton.setOnClickListener(this);
		Button saveButton = new Button(this);
		saveButton.setText(ResourceUtil.getStringId(this, "sig_txt_save"));
		saveButton.setOnClickListener(this);

		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(clearButton, new LinearLayout.LayoutParams(0, -2, 1f));
		buttons.addView(saveButton, new LinearLayout.LayoutParams(0, -2, 1f));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// A height of 0 with weight 1 lets the pad take all the height the wrap-content button row
		// leaves; -1 is MATCH_PARENT and -2 WRAP_CONTENT.
		root.addView(pad, new LinearLayout.LayoutParams(-1, 0, 1f));
		root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so any view other than Clear means Save.
		if (v == clearButton) {
			pad.path.reset();
			pad.invalidate();
		} else {
			save();
		}
	}

	private void save() {
		Intent intent = getIntent();
		String path = intent.getStringExtra("target_path");
		JSONObject message = new JSONObject();
		Bitmap bitmap = Bitmap.createBitmap(intent.getIntExtra("width", 128), intent.getIntExtra("height", 64),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (pad.getWidth() > 0 && pad.getHeight() > 0) {
			// Maps pad coordinates onto the bitmap, which defaults to 128 x 64: a 640 x 320 pad
			// scales by 0.2 on both axes, which also thins the 4-pixel stroke to 0.8. The size
			// check avoids dividing by zero when the pad was never laid out.
			canvas.scale(bitmap.getWidth() / (float) pad.getWidth(), bitmap.getHeight() / (float) pad.getHeight());
		}
		canvas.drawPath(pad.path, pad.paint);
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			message.put("result", true);
			message.put("file_path", path);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				message.put("result", false);
				message.put("file_path", path);
			} catch (Exception je) {
				je.printStackTrace();
			}
		}
		Logger.logInfo(logTag, "GOTO_SIGNATURE::" + message);

		Intent result = new Intent();
		result.putExtra("action", "GOTO_SIGNATURE");
		result.putExtra("callback", intent.getStringExtra("callback"));
		result.putExtra("message", message.toString());
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * The drawing surface: each touch stroke is added to one path.
	 */
	static final class SignaturePad extends View {

		final Path path = new Path();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignaturePad(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4f);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN starts a new stroke with moveTo, and every other action extends it with
			// lineTo, so all strokes pile up in one path until Clear resets it.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}
	}
}

/*
 * Shows one image in a touch viewer, with an optional close button row above it. addLayoutView
 * adds the close row only when the intent sets "useCloseButton". addFooterView decodes the bitmap
 * from the "imgName" or "imgPath" extra and applies any requested orientation. The decoded bitmap
 * is kept in a field so that onConfigurationChanged can reattach it and onDestroy can recycle it.
 * Back sends request "2" through the base class instead of finishing, and most other callbacks are
 * empty.
 */
package com.galvetia.hsmart.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galvetia.hsmart.core.common.Request;
import com.galvetia.hsmart.core.common.Response;
import com.galvetia.hsmart.core.download.AbstractDownloadService;
import com.galvetia.hsmart.core.logging.Logger;
import com.galvetia.hsmart.core.view.BaseActivity;
import com.galvetia.hsmart.core.view.layout.ViewLayouts;
import com.galvetia.hsmart.image.ImageWrapper;
import com.galvetia.hsmart.util.ActivityObserver;
import com.galvetia.hsmart.viewer.ImageViewerTouch;

import java.io.File;
import java.io.IOException;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created only when an image extra is present and stays null otherwise; the null checks in
	 * onConfigurationChanged and onDestroy depend on that.
	 */
	private ImageViewerTouch imageView = null;
	private Bitmap bitmap;
	private final String logTag = toString();

	@Override
	public final void addService(String activityId, String notificationKey) {
	}

	@Override
	protected final void addHeaderView(View rootView) {
	}

	@Override
	protected final void addLayoutView(LinearLayout parentView) {
		// The extra defaults to false, so without it no close row is added at all.
		boolean useCloseButton = getIntent().getBooleanExtra("useCloseButton", false);
		if (!useCloseButton) {
			// there is no close button.
			return;
		}

		LinearLayout layoutLayout = new LinearLayout(this);
		// The row fills the parent's width and has a fixed height of 70 pixels, and the button is
		// right-aligned in it.
		LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 70);
		layoutLayout.setGravity(Gravity.RIGHT);
		Drawable d = null;

		try {
			// An IOException is only printed and leaves d null, so the text button below is used
			// instead.
			d = ImageWrapper.loadHttpDrawable("native/bizmob_imageview_close.png", this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The text "X" button gets ImageViewCloseListener, while the icon button in the else
		// branch gets ImageViewBackListener.
		if (d == null) {
			Button closeButton = new Button(this);
			closeButton.setText("X");
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(0, 10, 10, 0);
			closeButton.setOnClickListener(new ImageViewCloseListener(this));
			// Grey background with alpha 200 out of 255.
			closeButton.setBackgroundColor(Color.argb((int) 200, 150, 150, 150));
			layoutLayout.addView(closeButton, buttonParams);
			parentView.addView(layoutLayout, layoutLayoutParams);
		} else {
			ImageButton closeButton = new ImageButton(this);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(0, 10, 10, 0);
			closeButton.setOnClickListener(new ImageViewBackListener(this));
			closeButton.setPadding(0, 10, 10, 0);
			// Image alpha 200 on the 0–255 scale.
			closeButton.setAlpha(200);
			layoutLayout.addView(closeButton, buttonParams);
			closeButton.setBackgroundDrawable(d);

			parentView.addView(layoutLayout, layoutLayoutParams);
		}
	}

	@Override
	public final void executeJavascript(String url) {
	}

	@Override
	public final void handleSuccess(Response response) {
	}

	@Override
	public final void handleFailure(Response response) {
	}

	@Override
	protected final void onWebViewReady(WebView webView, String url) {
	}

	@Override
	protected final void addFooterView(LinearLayout parentView) {
		// Any exception from decoding or orientation handling is printed and swallowed, so the
		// screen keeps whatever views were added before it.
		try {
			Intent intent = getIntent();

			// When both extras are present, "imgName" takes precedence and "imgPath" is ignored.
			if (intent.hasExtra("imgName")) {
				String imgSrc = intent.getStringExtra("imgName");
				Logger.logInfo(logTag, "imgName::" + imgSrc);

				imageView = new ImageViewerTouch(this);
				// A path under neither the app data directory nor the external storage root is
				// treated as relative to the download path, e.g. "a/b.png" becomes downloadPath +
				// "/a/b.png".
				if (!imgSrc.startsWith(this.getApplicationInfo().dataDir) && !imgSrc.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()))
					imgSrc = AbstractDownloadService.getDownloadPath() + "/" + imgSrc;

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Files under 1,048,576 bytes decode at full size; larger ones use inSampleSize 2,
				// which halves each dimension, so 4000x3000 decodes as 2000x1500. A missing file
				// has length 0, takes the full-size branch, and decodeFile returns null.
				if (new File(imgSrc).length() < 1024 * 1024) {// 1mb보다 작으면...
					options.inSampleSize = 1;
				} else {
					options.inSampleSize = 2;
				}
				bitmap = BitmapFactory.decodeFile(imgSrc, options);

				imageView.setImageBitmap(bitmap);
				parentView.addView(imageView, ViewLayouts.weightedFillParams);
			} else if (intent.hasExtra("imgPath")) {

				// "imgPath" is used exactly as given, with no download-path prefix.
				String imgSrc = intent.getStringExtra("imgPath");
				Logger.logInfo(logTag, "imgPath::" + imgSrc);

				imageView = new ImageViewerTouch(this);
				BitmapFactory.Options options = new BitmapFactory.Options();
				if (new File(imgSrc).length() < 1024 * 1024) {// 1mb보다 작으면...

					options.inSampleSize = 1;
				} else {
					options.inSampleSize = 2;
				}
				bitmap = BitmapFactory.decodeFile(imgSrc, options);
				imageView.setImageBitmap(bitmap);
				parentView.addView(imageView, ViewLayouts.weightedFillParams);
			}

			// "land", "portrait" and "none" match as prefixes, while the sensor variants must
			// match exactly. Any other value is logged and treated as unspecified.
			if (intent.hasExtra("orientation")) {
				String orientation = intent.getStringExtra("orientation");
				if (intent.hasExtra("orientation")) {
					if (orientation.startsWith("land")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else if (orientation.startsWith("portrait")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else if (orientation.equals("sensorLandscape")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					} else if (orientation.equals("sensorPortrait")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					} else if (orientation.startsWith("none")) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					} else {
						Logger.logInfo(logTag, "request orientation :" + orientation + "set to all");
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected final void onPageLoaded(final WebView webView, final String url) {
	}

	@Override
	protected final void addBottomView(LinearLayout parentView) {
	}

	@Override
	public void onBackPressed() {
		// Neither finish nor super is called here; request "2" is sent through the base class, and
		// a failure is only logged.
		Logger.logInfo(logTag, "onBackPressed::clicked");
		Request request = new Request();
		request.setActivity(this);
		try {
			sendRequest("2", request, false, 0);
		} catch (Exception e) {
			Logger.logDebug(logTag, e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		// Reattaches the kept bitmap before the base class handles the change, and is skipped when
		// no image was shown.
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
		super.onConfigurationChanged(conf);
	}

	@Override
	public void onDestroy() {

		// Recycles the viewer's bitmap first and drops the viewer reference, then recycles the
		// field bitmap.
		if (imageView != null) {
			imageView.recycleBitmap();
			imageView = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The observer is installed again on every resume.
		ActivityObserver.install(this);
	}
}

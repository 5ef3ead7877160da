/*
 * Wraps one ImageViewerTouch created with the page: getPageView hands back that same view every
 * time, and showPage decodes the image behind a content URI into it.
 */
package androidx.appcompat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.galvetia.hsmart.imageViewer.ImageViewerTouch;
import com.galvetia.hsmart.imageViewer.PageView;

import java.io.InputStream;

/**
 * The attachment viewer's page: a zoomable image that shows a content URI.
 */
public final class ImagePageView implements PageView {

	private final Context context;
	private final ImageViewerTouch image;

	public ImagePageView(Context context) {
		this.context = context;
		this.image = new ImageViewerTouch(context);
	}

	@Override
	public View getPageView() {
		return image;
	}

	@Override
	public void showPage(String uri) {
		// The content resolver opens the URI and try-with-resources closes the stream; a bad URI
		// or an unreadable source is only printed.
		try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
			image.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Image view that pans with one finger and pinch-zooms with two by editing a transform matrix.
 * Each touch event rebuilds imageMatrix from the state saved at gesture start. fitToView then
 * clamps the translation, resets a scale above 10 to the last fitted matrix and centers an image
 * smaller than the view. Setting a new image fits it at once, and onLayout fits it again on the
 * next layout, when the view size is known.
 */
package com.galvetia.hsmart.imageViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageViewerTouch extends ImageView implements View.OnTouchListener {
	public ImageViewerTouch(Context context) {
		this(context, null);
	}

	public ImageViewerTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewerTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Current transform; savedMatrix holds it at gesture start so moves apply relative to that,
	 * and baseMatrix holds the last fitted result used to undo extreme zoom.
	 */
	private Matrix imageMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private Matrix baseMatrix = new Matrix();

	/**
	 * Gesture state: DRAG after the first finger touches, ZOOM after a second finger lands more
	 * than 10 pixels away, NONE after any finger lifts.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;

	// Remember some things for zooming
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Finger spacing when zoom starts; the zoom factor is the current spacing divided by it.
	 */
	private float oldDist = 1f;

	/**
	 * 두 손가락 사이의 거리
	 */
	private static float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it needs two touches; for example, (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// While needsFit is false a fit is pending, so the first layout after an image change fits
		// with the real view size and then marks the fit done.
		if (!needsFit) {
			this.applyFit();
			this.needsFit = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// ACTION_MASK strips the pointer-index bits so POINTER_DOWN and POINTER_UP match for any
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Saving the matrix and the touch point makes each move translate from the gesture
			// start rather than accumulate.
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// With a spacing of 10 or less the gesture stays in DRAG, so oldDist is never a
			// near-zero divisor.
			if (oldDist > 10f) {
				savedMatrix.set(imageMatrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		// Lifting any finger ends the gesture, and the remaining finger does nothing until a new
		// ACTION_DOWN.
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(event.getX() - startPoint.x,
						event.getY() - startPoint.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					// For example, fingers 100 apart spreading to 150 give a scale of 1.5 around
					// the saved midpoint. It is applied to the saved matrix, so it does not
					// compound.
					float scale = (newDist / oldDist);
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}

		// This runs for every event, including DOWN and UP, so the matrix is clamped even without
		// movement.
		this.fitToView(imageMatrix, view);
		view.setImageMatrix(imageMatrix);
		// Returning true keeps the view receiving the rest of the gesture's events.
		return true; // indicate event was handled
	}

	/**
	 * <code>imageMatrix</code>를 뷰에 맞춰 적용한 뒤 이미지를 가운데에 둔다.
	 */
	private void applyFit() {
		// Called from the super constructor before the matrices exist; the first layout fits then.
		if (imageMatrix == null) {
			return;
		}
		// The fit clamps the matrix, then centerImage resets the translation and shrinks oversized
		// images.
		this.fitToView(imageMatrix, this);
		this.setImageMatrix(imageMatrix);
		this.centerImage();
	}

	/**
	 * Each setImage method sets this to false, and onLayout refits while it is false, then sets it
	 * to true.
	 */
	private boolean needsFit = false;

	/**
	 * 행렬의 이동과 배율을 뷰 크기에 맞게 제한하고, 결과를 기준 행렬에 저장한다.
	 * 
	 * @param matrix
	 *            이미지 설정에 대한 매트릭스
	 * @param view
	 *            이미지를 표시하는 뷰
	 */
	private void fitToView(Matrix matrix, ImageView view) {
		// Works on a copy of the nine matrix values and writes them back at the end.
		float[] values = new float[9];
		matrix.getValues(values);

		float[] baseValues = new float[9];
		baseMatrix.getValues(baseValues);

		int width = view.getWidth();
		int height = view.getHeight();
		Drawable drawable = view.getDrawable();

		if (drawable == null) {
			return;
		}
		int dWidth = drawable.getIntrinsicWidth();
		int dHeight = drawable.getIntrinsicHeight();
		// Displayed size in pixels, truncated to int; for example, 800 wide at scale 0.5 gives
		// 400.
		int scaleX = (int) (dWidth * values[Matrix.MSCALE_X]);
		int scaleY = (int) (dHeight * values[Matrix.MSCALE_Y]);

		// Translation may not go below the view size minus the displayed size, so the right and
		// bottom edges stay at or beyond the view edge; for example, width 480 and displayed width
		// 800 give at least -320.
		if (values[Matrix.MTRANS_X] < width - scaleX) {
			values[Matrix.MTRANS_X] = width - scaleX;
		}
		if (values[Matrix.MTRANS_Y] < height - scaleY) {
			values[Matrix.MTRANS_Y] = height - scaleY;
		}
		// Translation is capped at 0 so the left and top edges stay at or beyond the view edge;
		// for a smaller image this cap wins, and the centering below then moves it.
		if (values[Matrix.MTRANS_X] > 0) {
			values[Matrix.MTRANS_X] = 0;
		}
		if (values[Matrix.MTRANS_Y] > 0) {
			values[Matrix.MTRANS_Y] = 0;
		}

		// A scale above 10 on either axis restores the scale and translation from baseMatrix.
		if (values[Matrix.MSCALE_X] > 10 || values[Matrix.MSCALE_Y] > 10) {
			values[Matrix.MSCALE_X] = baseValues[Matrix.MSCALE_X];
			values[Matrix.MSCALE_Y] = baseValues[Matrix.MSCALE_Y];
			values[Matrix.MTRANS_X] = baseValues[Matrix.MTRANS_X];
			values[Matrix.MTRANS_Y] = baseValues[Matrix.MTRANS_Y];
		}

		// An image that fits at its own size is never shown smaller than that.
		if (dWidth <= width && dHeight <= height) {
			if (values[Matrix.MSCALE_X] < 1f) {
				values[Matrix.MSCALE_X] = 1f;
			}
			if (values[Matrix.MSCALE_Y] < 1f) {
				values[Matrix.MSCALE_Y] = 1f;
			}
		} else {
			// A large image zoomed out below the view on both axes is refit: to the width when it
			// is landscape or square, to the height when it is portrait, then reduced if the other
			// side overflows. For example, 1000x500 in a 480x800 view gets scale 0.48 and shows at
			// 480x240.
			if (scaleX < width && scaleY < height) {
				// 작은 사이즈 이미지의 크기를 기본 화면에 꽉 차도록 확대한다.
				boolean gScale = dWidth < dHeight;
				if (!gScale) {
					values[Matrix.MSCALE_X] = floatValue(width) / dWidth;
					values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
				}
				if (gScale) {
					values[Matrix.MSCALE_X] = floatValue(height) / dHeight;
					values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
				}
				scaleX = (int) (dWidth * values[Matrix.MSCALE_X]);
				scaleY = (int) (dHeight * values[Matrix.MSCALE_Y]);

				if (scaleX > width) {
					values[Matrix.MSCALE_X] = floatValue(width) / dWidth;
					values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
				}
				if (scaleY > height) {
					values[Matrix.MSCALE_X] = floatValue(height) / dHeight;
					values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
				}
			}
		}

		// The size is recomputed after any scale change, then each axis narrower than the view is
		// centered; for example, 480x240 in 480x800 gets a y offset of 400 - 120 = 280.
		scaleX = (int) (dWidth * values[Matrix.MSCALE_X]);
		scaleY = (int) (dHeight * values[Matrix.MSCALE_Y]);

		if (scaleX < width) {
			values[Matrix.MTRANS_X] = (floatValue(width) / 2)
					- (floatValue(scaleX) / 2);
		}
		if (scaleY < height) {
			values[Matrix.MTRANS_Y] = (floatValue(height) / 2)
					- (floatValue(scaleY) / 2);
		}

		matrix.setValues(values);
		// The result becomes the fallback for the next reset of a scale above 10.
		baseMatrix.set(matrix);
	}

	/**
	 * 이미지가 화면보다 크면 화면에 맞게 축소하고, 이미지를 화면 가운데에 둔다.
	 */
	private void centerImage() {
		float[] values = new float[9];
		imageMatrix.getValues(values);
		int width = this.getWidth();
		int height = this.getHeight();
		Drawable drawable = this.getDrawable();

		if (drawable == null) {
			return;
		}
		int dWidth = drawable.getIntrinsicWidth();
		int dHeight = drawable.getIntrinsicHeight();

		// Starts from zero translation; only the scale carries over from imageMatrix.
		values[Matrix.MTRANS_X] = 0;
		values[Matrix.MTRANS_Y] = 0;
		if (dWidth > width || dHeight > height) {// 기본 화면보다 크다.
			// For example, 600x1200 in 480x800 is portrait, so it gets scale 800/1200 and shows at
			// 400x800, which is later centered at x offset 40.
			boolean gScale = dWidth < dHeight;
			if (!gScale) {
				values[Matrix.MSCALE_X] = floatValue(width) / dWidth;
				values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
			}
			if (gScale) {
				values[Matrix.MSCALE_X] = floatValue(height) / dHeight;
				values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
			}
			int scaleX = (int) (dWidth * values[Matrix.MSCALE_X]);
			int scaleY = (int) (dHeight * values[Matrix.MSCALE_Y]);

			// This catches a fit on one side that overflows the other; for example, 1000x900 in
			// 480x400 first gets 0.48 (480x432), then 400/900 (444x400).
			if (scaleX > width) {
				values[Matrix.MSCALE_X] = floatValue(width) / dWidth;
				values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
			}
			if (scaleY > height) {
				values[Matrix.MSCALE_X] = floatValue(height) / dHeight;
				values[Matrix.MSCALE_Y] = values[Matrix.MSCALE_X];
			}
		}

		int scaleX = (int) (dWidth * values[Matrix.MSCALE_X]);
		int scaleY = (int) (dHeight * values[Matrix.MSCALE_Y]);

		if (scaleX < width) {
			values[Matrix.MTRANS_X] = (floatValue(width) / 2)
					- (floatValue(scaleX) / 2);
		}
		if (scaleY < height) {
			values[Matrix.MTRANS_Y] = (floatValue(height) / 2)
					- (floatValue(scaleY) / 2);
		}

		imageMatrix.setValues(values);
		this.setImageMatrix(imageMatrix);
	}

	/**
	 * Converts an int to float, the same as a plain cast.
	 */
	private static float floatValue(final int value) {
		return new Integer(value).floatValue();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Clearing needsFit makes the next onLayout refit once the view has its final size.
		this.needsFit = false;
		this.applyFit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Same refit steps as setImageBitmap.
		this.needsFit = false;
		this.applyFit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Same refit steps as setImageBitmap.
		this.needsFit = false;
		this.applyFit();
	}

}

package com.galvetia.hsmart.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageViewerTouch extends ImageView implements View.OnTouchListener {
	
	private Matrix imageMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private Matrix lastValidMatrix = new Matrix();
	
	// 터치 모드 
	private static final int NONE = 0;
	// 드래깅 상태 
	private static final int DRAG = 1;
	// 줌 상태 
	private static final int ZOOM = 2;
	
	// 가로길이 기준 맞춤
	private static final int FIT_WIDTH = 0;
	// 세로길이 기준 맞춤
	private static final int FIT_HEIGHT = 1;
	// 이미지 비율에 따라 자동 맞춤
	private static final int FIT_AUTO = 2;
	
	private int touchMode = NONE;
	
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float oldDistance = 1.0f;
	
	private boolean layoutDone = false;
	private int fitMode = NONE;
	private long lastClickTime = 0;
	
	public ImageViewerTouch(Context context) {
		this(context, null);
	}
	
	public ImageViewerTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ImageViewerTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.setOnTouchListener(this);
		this.setScaleType(ScaleType.MATRIX);
		this.setVerticalScrollBarEnabled(true);
	}

	/** 
	 * 두 손가락의 거리를 산출한다 
	 */
	private static float spacing(MotionEvent event) {
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return (float)Math.sqrt(x * x + y * y);
	}
	
	/** 
	 * 지정한 모드에 따라 이미지를 뷰 크기에 맞추고 중앙에 정렬한다. 
	 *   
	 * @param mode FIT_WIDTH, FIT_HEIGHT 또는 FIT_AUTO
	 */
	private void zoomToFit(int mode) {
		float[] matrixValues = new float[9];
		imageMatrix.getValues(matrixValues);
		
		// 뷰의 스크린 크기
		int viewWidth = this.getWidth();
		int viewHeight = this.getHeight();
		int maxWidth = (int)((float)viewWidth*0.9f);
		
		// 이미지 크기 구하기 
		Drawable imgDrawable = this.getDrawable();
		if(imgDrawable == null) return;
		int imageWidth = imgDrawable.getIntrinsicWidth();
		int imageHeight = imgDrawable.getIntrinsicHeight();
		
		// 초기 이동값은 무시한다. 
		matrixValues[Matrix.MTRANS_X] = 0.0f;
		matrixValues[Matrix.MTRANS_Y] = 0.0f;
		
		// 이미지 크기가 스크린 크기에 비해 큰 경우에만 동작한다 
		if(imageWidth > maxWidth || imageHeight > viewHeight){
			
			// 이미지의 가로 또는 세로 중 어느곳을 기준으로 스캘링 할지를 결정한다. 
			boolean isFitHeight = false;
			if(mode != FIT_WIDTH){
				if(mode == FIT_HEIGHT || imageWidth < imageHeight){
					isFitHeight = true;
				}
			}
			
			// 가로길이를 기준으로 스캘링을 수행한다 
			if(isFitHeight == false){
				matrixValues[Matrix.MSCALE_X] = (float)maxWidth / (float)imageWidth;
				matrixValues[Matrix.MSCALE_Y] = matrixValues[Matrix.MSCALE_X];
			}
			
			// 세로길이를 기준으로 스캘링을 수행한다 
			if(isFitHeight == true){
				matrixValues[Matrix.MSCALE_X] = (float)viewHeight / (float)imageHeight;
				matrixValues[Matrix.MSCALE_Y] = matrixValues[Matrix.MSCALE_X];
			}
			
			// 세로길이를 기준으로 가로길이를 구했을때 가로길이가 뷰의 가로길이보다 큰 경우에는 다시 스캘링한다 
			if(mode == FIT_WIDTH || mode == FIT_AUTO){
				if((int)((float)imageWidth*matrixValues[Matrix.MSCALE_X]) > maxWidth){
					matrixValues[Matrix.MSCALE_X] = (float)maxWidth / (float)imageWidth;
					matrixValues[Matrix.MSCALE_Y] = matrixValues[Matrix.MSCALE_X];
				}
			}
			
			// 가로길이를 기준으로 세로길이를 구했을때 세로길이가 뷰의 세로길이보다 큰 경우에는 다시 스캘링한다 
			if(mode == FIT_HEIGHT || mode == FIT_AUTO){
				if((int)((float)imageHeight*matrixValues[Matrix.MSCALE_Y]) > viewHeight){
					matrixValues[Matrix.MSCALE_X] = (float)viewHeight / (float)imageHeight;
					matrixValues[Matrix.MSCALE_Y] = matrixValues[Matrix.MSCALE_X];
				}
			}
		}
		
		// 결과 이미지의 크기를 구한다 
		int fittedImageWidth = (int)((float)imageWidth*matrixValues[Matrix.MSCALE_X]);
		int fittedImageHeight = (int)((float)imageHeight*matrixValues[Matrix.MSCALE_Y]);
		
		// 가로를 기준으로 중앙 정렬한다 
		if(fittedImageWidth <= maxWidth){
			matrixValues[Matrix.MTRANS_X] = ((float)viewWidth/2.0f) - ((float)fittedImageWidth/2.0f);
		}
		
		// 세로를 기준으로 중앙 정렬한다 
		if(fittedImageHeight < viewHeight){
			matrixValues[Matrix.MTRANS_Y] = ((float)viewHeight/2.0f) - ((float)fittedImageHeight/2.0f);
		}
				
		imageMatrix.setValues(matrixValues);
		setImageMatrix(imageMatrix);
	}
	
	/** 
	 * 매트릭스의 값들을 검사하여 유효한 범위 내에서 동작할 수 있도록 조정한다. 
	 */
	private void constrainMatrix(Matrix matrix, ImageView view){
		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);
		
		// 마지막으로 변경되었던 매트릭스 
		float[] oldMatrixValues = new float[9];
		lastValidMatrix.getValues(oldMatrixValues);
		
		// 뷰의 스크린 크기
		int viewWidth = view.getWidth();
		int viewHeight = view.getHeight();
		
		// 이미지 크기 
		Drawable imgDrawable = view.getDrawable();
		if(imgDrawable == null) return;
		int imageWidth = imgDrawable.getIntrinsicWidth();
		int imageHeight = imgDrawable.getIntrinsicHeight();
	
		// 이미지 크기 (스캘링 적용)		
		int fittedImageWidth = (int)((float)imageWidth*matrixValues[Matrix.MSCALE_X]);
		int fittedImageHeight = (int)((float)imageHeight*matrixValues[Matrix.MSCALE_Y]);
		
		// 왼쪽으로 지나치게 이동하면 뷰의 크기만큼만 이동한다.
		if(matrixValues[Matrix.MTRANS_X] < (float)(viewWidth-fittedImageWidth)){
			matrixValues[Matrix.MTRANS_X] = (float)(viewWidth-fittedImageWidth);
		}
		
		// 위쪽으로 지나치게 이동하면 뷰의 크기만큼만 이동한다.
		if(matrixValues[Matrix.MTRANS_Y] < (float)(viewHeight-fittedImageHeight)){
			matrixValues[Matrix.MTRANS_Y] = (float)(viewHeight-fittedImageHeight);
		}
		
		// 왼쪽 최대 경계선이상으로 이동할 수 없다. 
		if(matrixValues[Matrix.MTRANS_X] > 0.0f) matrixValues[Matrix.MTRANS_X] = 0.0f;
		
		// 위쪽 최대 경계선이상으로 이동할 수 없다.
		if(matrixValues[Matrix.MTRANS_Y] > 0.0f) matrixValues[Matrix.MTRANS_Y] = 0.0f;

		// 최대 10배 이상으로는 늘릴 수 없다. 
		if(matrixValues[Matrix.MSCALE_X] > 10.0f || matrixValues[Matrix.MSCALE_Y] > 10.0f){
			matrixValues[Matrix.MSCALE_X] = oldMatrixValues[Matrix.MSCALE_X];
			matrixValues[Matrix.MSCALE_Y] = oldMatrixValues[Matrix.MSCALE_Y];
			matrixValues[Matrix.MTRANS_X] = oldMatrixValues[Matrix.MTRANS_X];
			matrixValues[Matrix.MTRANS_Y] = oldMatrixValues[Matrix.MTRANS_Y];
		}
		
		// 이미지 크기가 스크린 크기에 비해 작은 경우 이미지를 더 이상 축소하지 못하도록 한다 
		if(imageWidth <= viewWidth && imageHeight <= viewHeight){
			if(matrixValues[Matrix.MSCALE_X] < 1.0f) matrixValues[Matrix.MSCALE_X] = 1.0f;
			if(matrixValues[Matrix.MSCALE_Y] < 1.0f) matrixValues[Matrix.MSCALE_Y] = 1.0f;
		}
		
		// 축소하다가 스크린 크기보다 이미지가 작아진 경우 가로길이를 기준으로 축소하거나 세로길이를 기준으로 축소한다. 
		else{
			if(fittedImageWidth < viewWidth && fittedImageHeight < viewHeight){
				// 세로 길이를 기준으로 스캘링 할지 여부를 결정한다.
				boolean isFitHeight = false;
				if(imageWidth < imageHeight) isFitHeight = true;
				
				// 가로길이를 기준으로 스캘링을 수행한다 
				if(isFitHeight == false){
					matrixValues[Matrix.MSCALE_X] = (float)viewWidth / (float)imageWidth;
					matrixValues[Matrix.MSCALE_Y] = matrixValues[Matrix.MSCALE_X];
				}
				
				// 세로길이를 기준으로 스캘링을 수행한다 
				if(isFitHeight == true){
					matrixValues[Matrix.MSCALE_X] = (float)viewHeight / (float)imageHeight;
					matrixValues[Matrix.MSCALE_Y] = matrixValues[Matrix.MSCALE_X];
				}
				
				// 스캘링 결과 
				fittedImageWidth = (int)((float)imageWidth*matrixValues[Matrix.MSCALE_X]);
				fittedImageHeight = (int)((float)imageHeight*matrixValues[Matrix.MSCALE_Y]);
				
				// 가로길이가 화면의 크기보다 큰 경우에는 가로길이를 기준으로 맞춘다 
				if(fittedImageWidth > viewWidth){
					matrixValues[Matrix.MSCALE_X] = (float)viewWidth / (float)imageWidth;
					matrixValues[Matrix.MSCALE_Y] = matrixValues[Matrix.MSCALE_X];
				}
				
				// 세로길이가 화면의 크기보다 큰 경우에는 세로길이를 기준으로 맞춘다 
				if(fittedImageHeight > viewHeight){
					matrixValues[Matrix.MSCALE_X] = (float)viewHeight / (float)imageHeight;
					matrixValues[Matrix.MSCALE_Y] = matrixValues[Matrix.MSCALE_X];
				}
			}
		}
		
		// 이미지 크기 / 스케일 비율을 다시 계산한다. 
		fittedImageWidth = (int)((float)imageWidth*matrixValues[Matrix.MSCALE_X]);
		fittedImageHeight = (int)((float)imageHeight*matrixValues[Matrix.MSCALE_Y]);
		
		// 가로를 기준으로 중앙 정렬한다 
		if(fittedImageWidth < viewWidth){
			matrixValues[Matrix.MTRANS_X] = ((float)viewWidth/2.0f) - ((float)fittedImageWidth/2.0f);
		}
		
		// 세로를 기준으로 중앙 정렬한다 
		if(fittedImageHeight < viewHeight){
			matrixValues[Matrix.MTRANS_Y] = ((float)viewHeight/2.0f) - ((float)fittedImageHeight/2.0f);
		}
		
		matrix.setValues(matrixValues);
		lastValidMatrix.set(matrix);
	}
	
	/** 
	 * 매트릭스를 리셋한다. 즉 초기 이미지가 놓여지도록 한다.  
	 * layoutDone이 false이면 onLayout에서 한 번 호출된다. 
	 */
	private void resetMatrix(){
		// Called from the super constructor before the matrices exist; the first layout resets then.
		if (imageMatrix == null) {
			return;
		}
		constrainMatrix(imageMatrix, this);
		this.setImageMatrix(imageMatrix);

		zoomToFit(FIT_WIDTH);
	}
	
	public final void recycleBitmap() {
		imageMatrix = null;
		savedMatrix = null;
		lastValidMatrix = null;
		
		BitmapDrawable bd_ = (BitmapDrawable) getDrawable();
		Bitmap bitmap_ = bd_.getBitmap();
		if (bitmap_ != null) {
			bitmap_.recycle();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(layoutDone == false){
			resetMatrix();
			layoutDone = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		ImageView view = (ImageView) v;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN : {
	        	savedMatrix.set(imageMatrix);
	        	startPoint.set(event.getX(), event.getY());
	            touchMode = DRAG;
	            
	            // 2번 클릭한 경우
				long currentClickTime = System.currentTimeMillis();
				if(currentClickTime - lastClickTime < 500){
					fitMode = (fitMode+1)%2;
					zoomToFit(fitMode);
				}
				lastClickTime = currentClickTime;
	            
	            break;
	        }
	        case MotionEvent.ACTION_UP :
	        case MotionEvent.ACTION_POINTER_UP : {
	        	touchMode = NONE;
	            break;
	        }
	        case MotionEvent.ACTION_POINTER_DOWN : {
	        	oldDistance = spacing(event);
	        	if(oldDistance > 10f){
	        		savedMatrix.set(imageMatrix);
		        	midPoint.set((event.getX(0)+event.getX(1))/2.0f, (event.getY(0)+event.getY(1))/2.0f);
		            touchMode = ZOOM;
	        	}
	            break;
	        }
	        case MotionEvent.ACTION_MOVE : {
	        	if(touchMode == DRAG){
	        		imageMatrix.set(savedMatrix);
	        		imageMatrix.postTranslate(event.getX()-startPoint.x, event.getY()-startPoint.y);
	        	}
	        	else if(touchMode == ZOOM){
	        		float newDistance = spacing(event);
	        		if(newDistance > 10.0f){
	        			imageMatrix.set(savedMatrix);
	        			float scale = newDistance/oldDistance;
		        		imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
	        		}
	        	}
	            break;
	        }
        }
        
        // 매트릭스의 값들을 검사하여 유효한 범위 내에서 동작할 수 있도록 조정
        constrainMatrix(imageMatrix, view);
        view.setImageMatrix(imageMatrix);
        
		return true;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		
		layoutDone = false;
		resetMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		
		layoutDone = false;
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		
		layoutDone = false;
		resetMatrix();
	}
}

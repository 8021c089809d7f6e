/*
 * Shows a bitmap through an image matrix so the user can drag it, pinch-zoom it and double-tap
 * between the fit scale and 4x. The drawn matrix is baseMatrix followed by suppMatrix; nothing in
 * this class changes baseMatrix, so all zoom and pan live in suppMatrix, and the current scale is
 * read as its x scale. onTouch first feeds each event to a GestureDetector for taps, then drags or
 * pinches directly. On release it posts fling and zoom runnables to handler, which animate by
 * calling back into translateBy and zoomTo frame by frame. setImageBitmap must run before gestures
 * mean anything, since it records the image size and resets to fit.
 */
package com.zenmedor.shike.ui.basic.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenmedor.shike.utils.ImageUtil;
import com.zenmedor.shike.utils.log.Logger;

public class ZoomImageView extends ImageView implements GestureDetector.OnDoubleTapListener, View.OnTouchListener {

	private static final String TAG = ZoomImageView.class.getSimpleName();
	/**
	 * Runnables post their next frame here; Handler() binds to the looper of the thread that
	 * builds the view, so frames run on that thread.
	 */
	protected Handler handler = new Handler();
	private GestureDetector gestureDetector;
	
	protected Matrix baseMatrix = new Matrix();
	protected Matrix suppMatrix = new Matrix();
	/**
	 * Reused by every getDisplayMatrix call, so a caller must not hold the returned matrix across
	 * another call.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array for getMatrixValue; its contents are only meaningful right after a read.
	 */
	private final float [] matrixBuffer = new float [ 9 ];
	protected Bitmap bitmap  = null;
	int savedWidth = -1;
	int savedHeight = -1;
	/**
	 * Bounds applied by zoomToPoint only when its correct flag is set; pinching passes false and
	 * can go past them until the release handling in onTouch animates the scale back.
	 */
	float maxScale = 4;
	float minScale = 0.1f;
	
	/**
	 * Width-based fit scale from computeFitScale; toggleZoom and the pinch release compare against
	 * it.
	 */
	private float fitScale;
	/**
	 * Last nonzero per-move finger deltas of the current gesture, reset on ACTION_DOWN; on release
	 * an axis springs back only if its value is nonzero.
	 */
	private float lastDx;
	private float lastDy;
	
	/**
	 * Distance the running fling has already applied on each axis; the fling runnables subtract it
	 * so each frame adds only the change.
	 */
	float lastFlingX = 0;
	float lastFlingY = 0;
	
    /**
     * Consumes the double tap and toggles between the fit scale and 4x around the view center.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
    	Logger.debug(TAG, "onDoubleTap" + getCurrentScale());
    	toggleZoom();
        return true;
    }

	private OnSingleTapListener singleTapListener;
    
	public float getFitScale() {
		return fitScale;
	}
	
    @Override
    public boolean onDoubleTapEvent (MotionEvent e) {
    	return false;
    }

    /**
     * Called only after the detector has ruled out a double tap, so a double tap never also fires
     * the single-tap listener.
     */
    @Override
    public boolean onSingleTapConfirmed (MotionEvent e) {
    	Logger.debug(TAG, "onSingleTapConfirmed" + getCurrentScale());
    	if(singleTapListener != null){
    		singleTapListener.onSingleTap();
    	}
    	return false;
    }
    
    /**
     * Reads the horizontal scale.
     */
    protected float getMatrixValue( Matrix matrix ) { return getMatrixValue( matrix, Matrix.MSCALE_X ); }
	    
	    /**
	     * Fills the shared buffer with all nine matrix values and returns the one at whichValue,
	     * such as Matrix.MSCALE_X.
	     */
	    protected float getMatrixValue( Matrix matrix, int whichValue ) {
	    	matrix.getValues( matrixBuffer );
	    	minScale=0;
	        return matrixBuffer[ whichValue ];
	    }
	    
	    //设置图片的缩放比例
	    protected void zoomToCenter( float scale ) {
	        // The focal point is the measured view center from getWidth and getHeight, not the
	        // display-based viewWidth and viewHeight.
	        zoomTo( scale, getWidth() / 2f, getHeight() / 2f );
	    }
	    
	    /**
	     * postTranslate works in screen pixels after the current scale, and the new matrix is
	     * applied at once, so each call shows immediately.
	     */
	    public void translateBy(float left, float top) {
	        suppMatrix.postTranslate( left, top );
        	setImageMatrix(getDisplayMatrix());
	    }

	    /**
	     * Always clamps to the scale bounds before zooming.
	     */
	    protected void zoomTo( float scale, float focalX, float focalY ) {
	        zoomToPoint( scale, focalX, focalY, true );
	    }
	    
	    /**
	     * Spreads the scale change evenly over time ms: going from 0.5 to 1 in 200 ms gives 0.0025
	     * per ms, which ZoomToPointRunnable multiplies by the elapsed ms.
	     */
	    protected void animateZoom( float targetScale, float focalX, float focalY, float time ){
	    	float deltaScale = (targetScale - getCurrentScale() ) / time;
	    	float currentScale = getCurrentScale()+minScale;
	    	long startTime = System.currentTimeMillis();
	    	ZoomToPointRunnable runnable = new ZoomToPointRunnable(this,time,startTime,currentScale,deltaScale,focalX,focalY);
	    	handler.post(runnable);
	    }
	    
	    /**
	     * Takes an absolute target scale; with correct set it is clamped first, so 6 becomes
	     * maxScale 4.
	     */
	    protected void zoomToPoint( float targetScale, float focalX, float focalY, boolean correct ) {
            // 限制缩放比例
	    	if ( correct ) {
	    		if (targetScale > maxScale) targetScale = maxScale;
	    		else if (targetScale < minScale) targetScale = minScale;
	    	}

            // postScale multiplies, so the absolute target becomes a ratio: current 2 and target 3
            // give 1.5 about the focal point. The current scale must be nonzero.
            float currtScale = getCurrentScale();
            float deltaScale = targetScale / currtScale;
            
            // 缩放基于当前绘制内容上的xy进行缩放
            suppMatrix.postScale( deltaScale, deltaScale, focalX, focalY );
        	setImageMatrix(getDisplayMatrix());
        	// Scaling about an off-center point can leave gaps at the edges, so both axes are
        	// pulled back in afterwards.
        	fixTranslation(true, true);
	    }
	    
	    /**
	     * Only lowers the cached height used by touch handling and centering; computeFitScale
	     * resets it from the display later.
	     */
	    public void reduceViewHeight(int delta){
	    	viewHeight -= delta;
	    }
	    
	    /**
	     * Maps the bitmap bounds through the display matrix and, on each requested axis, centers
	     * the image if it is smaller than the view, else closes a gap at the leading edge, else
	     * one at the trailing edge. Example: view height 1000, image 600 tall with top at 100
	     * gives deltaY (1000-600)/2-100 = 100. Does nothing without a bitmap.
	     */
	    protected void fixTranslation( boolean left, boolean top ) {
	    	float deltaX = 0, deltaY = 0;
	    	
	    	if (bitmap != null) {
		        Matrix matrix = getDisplayMatrix();
	
	    		RectF rect = new RectF( 0, 0, bitmap.getWidth(), bitmap.getHeight() );
	    		matrix.mapRect( rect );
	    		
	    		float height  = rect.height();
	    		float width  = rect.width();
	    		
	    		if ( top ) {
			        int viewHeight = getHeight();
					
					if ( height < viewHeight ) {
		    			deltaY = ( viewHeight - height )/2 - rect.top;
					} else if ( rect.top > 0 ) {
		    			deltaY = -rect.top;
					} else if ( rect.bottom < viewHeight ) {
		    			deltaY = getHeight() - rect.bottom;
					}
	    		}
	    		
	    		if ( left ) {
			        int viewWidth = getWidth();
			        
					if ( width < viewWidth ) {
		    			deltaX = ( viewWidth - width )/2 - rect.left;
					} else if ( rect.left > 0 ) {
		    			deltaX = -rect.left;
					} else if ( rect.right < viewWidth ) {
		    			deltaX = viewWidth - rect.right;
					}
	    		}

	            translateBy(deltaX, deltaY);
	        	setImageMatrix(getDisplayMatrix());
	    	}
	    }
	    
	    /**
	     * Taken from display metrics in init, not from layout, with the height lowered by 60 dp
	     * and sometimes 30 dp more; drag limits, release springs and centering all use these.
	     */
	    private int viewWidth;
	    private int viewHeight;
	    
	    /**
	     * Pixel size of the bitmap last passed to setImageBitmap.
	     */
	    private int imageWidth;
	    private int imageHeight;

	    public int getImageWidth() {
			return imageWidth;
		}

	    /**
	     * The distance is spread evenly over the duration: 300 px over 200 ms moves 1.5 px per ms.
	     * FlingYRunnable applies it to the vertical translation.
	     */
	    protected void flingY( float distanceY, float duration ){
	    	long startTime = System.currentTimeMillis();
	    	// Reset so the new runnable's first frame applies the whole distance covered since
	    	// startTime.
	    	lastFlingY = 0;
	    	handler.post(new FlingYRunnable(this,duration,startTime,distanceY / duration));
	    }
	    
	    /**
	     * Posts a ZoomToMaxRunnable that steps linearly from the computed start scale at
	     * deltaScale per ms for time ms.
	     */
	    protected void animateZoomToMax( float targetScale, float focalX, float focalY, float time ){
	    	float deltaScale = (targetScale - getCurrentScale() ) / time;
	    	float currentScale = getCurrentScale()+maxScale;
	    	long startTime = System.currentTimeMillis();
	    	ZoomToMaxRunnable runnable = new ZoomToMaxRunnable(this,time,startTime,currentScale,deltaScale,focalX,focalY);
	    	handler.post(runnable);
	    }
	    
		public int getImageHeight() {
			return imageHeight;
		}

		/**
		 * Same spreading as flingY, but FlingXRunnable applies it to the horizontal translation.
		 */
		protected void flingX( float distanceX, float duration ){
	    	long startTime = System.currentTimeMillis();
	    	lastFlingX = 0;
	    	handler.post(new FlingXRunnable(this,duration,startTime,distanceX / duration));
	    }
	
	    //重设图片使其显示在最标准的位置
		public void resetToFit() {
			// Recomputes fitScale and the view height first, since both depend on the current
			// image size.
			computeFitScale();
			
			// zoomTo clamps, so an image under a quarter of the view width, whose fit is above 4,
			// ends at maxScale.
			zoomTo(fitScale, viewWidth / 2f, viewWidth / 2f);
			centerImage();
		}
        
		/**
		 * Sets the image by its absolute translation: centered on any axis where the scaled image
		 * is smaller than the view, else at offset 0. Example: a view 1080 wide and an image 540
		 * wide at scale 1 give diffX 270, so the image moves by 270 minus its current x
		 * translation.
		 */
		public void centerImage() {
			float scaledW = imageWidth * getCurrentScale();
			float scaledH = imageHeight * getCurrentScale();
			float diffX = viewWidth - scaledW;
			float diffY = viewHeight - scaledH;

			float deltaX = 0;
			float deltaY = 0;
			if (diffX > 0)diffX = diffX / 2.0f;
			else diffX = 0;
			
			if (diffY > 0) diffY = diffY / 2.0f;
			else diffY = 0;
			
			float[] mValues = new float[9];
			getImageMatrix().getValues(mValues);
			
			deltaX = diffX - mValues[Matrix.MTRANS_X];
			deltaY = diffY - mValues[Matrix.MTRANS_Y];
			
			translateBy(deltaX, deltaY);
		}
		
		/**
		 * Both axes share this value because every postScale here uses one factor for both.
		 */
		protected float getCurrentScale(){
			return  getMatrixValue( suppMatrix );
		}
		
		
        /**
         * Applies baseMatrix first, then suppMatrix, and returns the shared drawMatrix.
         */
        protected Matrix getDisplayMatrix() {
	        drawMatrix.set( baseMatrix );
	        drawMatrix.postConcat( suppMatrix );
	        return drawMatrix;
        }

		public void toggleZoom() {
			float scale = getCurrentScale();
			Logger.debug("json","scale= "+scale);
			// Exact float comparison, so any scale left by a pinch, even one close to fit, goes
			// back to fit rather than to 4x.
			if(scale == fitScale){
				zoomToCenter(4);
			}else{
				zoomToCenter(fitScale);
			}
		}

		/**
		 * Subtracts 60 dp from whatever viewHeight holds, so each call lowers it again.
		 */
		public void adjustViewHeight() {
			viewHeight = viewHeight - ImageUtil.dpToPx(60);
		}
		
		private void init(){
	        DisplayMetrics dm = this.getResources().getDisplayMetrics();
	        this.viewWidth = dm.widthPixels;
	        this.viewHeight = dm.heightPixels;
	        adjustViewHeight();
	        // The MATRIX scale type is what makes setImageMatrix take effect on the drawing.
	        setScaleType(ScaleType.MATRIX);
	        setOnTouchListener(this);
	        this.gestureDetector = new GestureDetector(this.getContext(), new
            	ZoomGestureListener(this));
            // Double taps come to this view, while other gestures go to ZoomGestureListener.
            this.gestureDetector.setOnDoubleTapListener(this);
		}
		
		/**
		 * Scale at ACTION_DOWN; pinch targets are proportional to it.
		 */
		private float baseScale;
		/**
		 * Zero means no finger distance measured yet; only ACTION_DOWN resets it, so a second
		 * pinch within one gesture reuses the first distance.
		 */
		private float startDistance;
		private float[] matrixValues = new float[9];
		
		private float scaledWidth;
		private float scaledHeight;
		float lastTouchX=0;
		float lastTouchY=0;
		
		private final int MODE_NONE = 0;
		private final int MODE_DRAG = 1;
		private final int MODE_ZOOM= 2;
		private int mode = MODE_NONE;
		
		/**
		 * Always returns true, consuming every event. Sizes and translation are read before this
		 * event is applied, so ACTION_UP judges the position left by the last move.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Fed first so taps and double taps are recognized from the same event stream the drag
			// and pinch code sees.
			if ( gestureDetector != null ) {
				gestureDetector.onTouchEvent(event);
			}
			int width = viewWidth;
			int height = viewHeight;
			scaledWidth = getCurrentScale() * getImageWidth();
			scaledHeight = getCurrentScale() * getImageHeight();
			getImageMatrix().getValues(matrixValues);
			float x = event.getX();
			float y = event.getY();
			// Masking drops the pointer index, so second-finger events match ACTION_POINTER_DOWN
			// and ACTION_POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mode = MODE_DRAG;
					startDistance = 0;
					baseScale = getCurrentScale();
					
					lastDx = 0;
					lastDy = 0;
					
					lastTouchX = x;
					lastTouchY = y;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					mode = MODE_ZOOM;
					break;
				case MotionEvent.ACTION_MOVE:
					if ( event.getPointerCount() == 2){
						mode = MODE_ZOOM;
					}
					
					// Positive when the finger moves left or up; translateBy(-dx, -dy) below makes
					// the image follow the finger.
					float dx = lastTouchX - x;
					float dy = lastTouchY - y;
					lastTouchX = x;
					lastTouchY = y;
					
					// Keeps the last real movement, so a final move with no change does not cancel
					// the spring-back on release.
					if(dx!=0){
						lastDx = dx;
					}
					if(dy!=0){
						lastDy = dy;
					}
					
					switch(mode){
						case MODE_DRAG:
							// imageRight is the image's right edge on screen; rightGap is the gap
							// between that edge and the view's right side.
							float imageRight = matrixValues[Matrix.MTRANS_X]+scaledWidth;
							float rightGap = width - imageRight; //dx差 小于0 表示图片右侧超出屏幕
							// If the right edge is inside the view while the left edge is past the
							// view's left, or the left edge is inside the view, the parent may
							// intercept to page. Otherwise the drag stays here.
							if(rightGap>0 && Math.abs(rightGap)>=0.0001f && imageRight<scaledWidth){
								//将滑动事件交由父控件处理
								v.getParent().requestDisallowInterceptTouchEvent(false);
							}else if(imageRight>scaledWidth){
								//将滑动事件交由父控件处理
								v.getParent().requestDisallowInterceptTouchEvent(false);
							}else {
								v.getParent().requestDisallowInterceptTouchEvent(true);
							}
							
							// An image narrower than the view can't be dragged sideways, and
							// clearing lastDx also skips its horizontal spring-back.
							if(scaledWidth < width){
								dx = 0;
								lastDx = 0;
							}
							
							if(scaledHeight < height){ //防止上下拖动
								lastDy = 0;
								dy = 0;
							}
							translateBy(-dx, -dy);
							break;
						case MODE_ZOOM:
							// 多指，缩放图片
					        if ( event.getPointerCount()>=2 ) {
					        	//计算两个触控点的距离，从而计算两指之间缩小或者放大的比例
					        	float distanceX = event.getX( 0 ) - event.getX( 1 );
					        	float distanceY = event.getY( 0 ) - event.getY( 1 );
					        	float newDistance = FloatMath.sqrt( distanceX*distanceX + distanceY*distanceY );
					        	// The first two-finger move only records the distance; later moves
					        	// scale by the ratio. Example: 200 px at start and 300 now with
					        	// baseScale 1 give 1.5.
					        	if ( startDistance == 0 ) {
		                            startDistance = newDistance;
					        	} else {
					        		//以两点的中间为中心进行缩放
					        		float targetScale = newDistance / startDistance * baseScale;

		                            // correct is false, so the pinch is not clamped here.
		                            zoomToPoint( targetScale, (event.getX( 0 ) + event.getX( 1 ))/2, (event.getY( 0 ) + event.getY( 1 ))/2, false );
					        	}
					        }
							break;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					Logger.debug(TAG, "ACTION_UP");
					float deltaX = 0;
					float deltaY = 0;
					// Image edges in view pixels, from the translation and scaled size captured at
					// the start of this call.
					float offsetLeft = matrixValues[Matrix.MTRANS_X];
					float offsetTop = matrixValues[Matrix.MTRANS_Y];
					float offsetRight = scaledWidth+offsetLeft;
					float offsetBottom = scaledHeight+offsetTop;
					switch(mode){
						case MODE_DRAG:
							Logger.debug(TAG, "DRAG");
							// An edge is pulled back over 200 ms only if it shows a gap and only
							// on an axis that moved during the drag.
							if(lastDx!=0){
								// A gap on the right: width 1080 and right edge 980 fling 100 px
								// right over 200 ms, 0.5 px per ms.
								if(offsetRight<width){
									deltaX = width - offsetRight;
									this.flingX(deltaX, 200);
								}
								
								// Left edge at or inside the view's left side: fling it back to 0.
								if(offsetLeft>=0){
									deltaX = -offsetLeft;
									this.flingX(deltaX, 200);
								}
							}
							if(lastDy!=0){
								if(offsetBottom<height){
									deltaY = height - offsetBottom;
									this.flingY(deltaY, 200);
								}
								
								if(offsetTop>0){
									deltaY = -offsetTop;
									this.flingY(deltaY, 200);
								}
							}
							
							mode = MODE_NONE;
							break;
						case MODE_ZOOM:
							//两个手指移动，进行缩放矫正
							Logger.debug(TAG, "ZOOM");
							float fitScale = this.getFitScale();
							float currentScale = getCurrentScale();
							// Below fit, animate up to fit around the view center in 200 ms; above
							// maxScale, run animateZoomToMax toward fitScale in 300 ms; otherwise
							// leave the scale. The first two leave mode at MODE_ZOOM until the
							// next ACTION_DOWN.
							if ( fitScale > currentScale) {
								this.animateZoom(fitScale, width / 2, height / 2, 200);
							}else if ( maxScale < currentScale ) {
								this.animateZoomToMax(fitScale, width / 2, height / 2, 300);
							}else {
								mode = MODE_NONE;
							}
							break;
					}
					break;
				default:
					break;
			}
			return true;
		}

		/**
		 * Fit always uses the width ratio; scaleHeight is only logged. Example: a 1080 wide view
		 * and a 540 wide image give 2. The height starts again from the display's, less 60 dp, and
		 * an image narrower than the view takes another 30 dp off it.
		 */
		private void computeFitScale() {
			// Starts from the display height each time so the 60 dp and 30 dp reductions don't
			// pile up over repeated calls.
			viewHeight = getResources().getDisplayMetrics().heightPixels;
			adjustViewHeight();
			// Float division, so a zero imageWidth gives Infinity rather than throwing.
			float scaleWidth = viewWidth / (float) imageWidth;
			float scaleHeight = viewHeight / (float) imageHeight;
			float scaleRate = scaleWidth;
			fitScale = scaleRate;
			Logger.debug(TAG, "scaleWidth= "+scaleWidth+" scaleHeight= "+scaleHeight+" scaleRate= "+scaleRate);
			if(scaleWidth>1){
				this.reduceViewHeight(ImageUtil.dpToPx(30));
			}
		}
		
		/**
		 * bm must not be null, since its size is read. The size and bitmap are stored before
		 * resetToFit, which needs them.
		 */
		@Override
		public void setImageBitmap(Bitmap bm) {
			super.setImageBitmap(bm);
			this.imageHeight = bm.getHeight();
			this.imageWidth = bm.getWidth();
			this.bitmap = bm;
			this.resetToFit();
		}

		/**
		 * The resource must decode to a bitmap, since setImageBitmap reads its size.
		 */
		@Override
		public void setImageResource(int resId) {
			Bitmap bt = BitmapFactory.decodeResource(getResources(), resId);
			setImageBitmap(bt);
		}

		/**
		 * Both constructors run init, so the touch listener and gesture detector are set either
		 * way.
		 */
		public ZoomImageView(Context context) {
			super(context);
			init();
		}

		public ZoomImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}
}

/*
 * An ImageView that shows an image cut to a mask's shape, with an optional overlay on top, and
 * lets the user drag, pinch-zoom and rotate the image beneath the mask. originalBitmap keeps the
 * untouched input. Each touch event redraws it through imageMatrix into sourceBitmap, then
 * composeMask rebuilds the masked result, so transforms never compound on an already cropped copy.
 * Images come from the image, mask and overlay attributes or from setImages, and touches move the
 * picture only after setTransformation(true).
 */
package com.ralviria.pipcallerid.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralviria.pipcallerid.R;

public class MaskImageView extends ImageView implements View.OnTouchListener {

	int overlayResId;
	int imageResId;
	int maskResId;

	boolean hasOverlay;
	Bitmap resultBitmap;
	Bitmap sourceBitmap;
	Bitmap originalBitmap;
	Bitmap maskBitmap;
	Bitmap overlayBitmap;

	TypedArray typedAttributes;

	private float startAngle = 0;
	
	// touch and zoom
	boolean transformEnabled = false;
	private float[] pointerCoords = null;
	private Matrix imageMatrix = new Matrix();
	private PointF midPoint = new PointF();
	private int touchMode = 0;
	private float currentAngle = 0;
	/**
	 * Finger spacing at the start of a pinch; the zoom factor divides by it.
	 */
	private float initialDistance = 1;
	private Matrix savedMatrix = new Matrix();
	private PointF startPoint = new PointF();

	/**
	 * Distance between the first two pointers: at (0,0) and (30,40) it is 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);

	}

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		typedAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.MaskImageView, 0, 0);

		imageResId = typedAttributes.getResourceId(R.styleable.MaskImageView_image, 0);
		maskResId = typedAttributes.getResourceId(R.styleable.MaskImageView_mask, 0);
		overlayResId = typedAttributes.getResourceId(R.styleable.MaskImageView_overlay, 0);

		// Nothing is composed unless both image and mask are given; the overlay is optional.
		if (imageResId != 0 && maskResId != 0) {
			sourceBitmap = BitmapFactory.decodeResource(getResources(), imageResId);
			originalBitmap =sourceBitmap;
			maskBitmap = BitmapFactory.decodeResource(getResources(), maskResId);
			if (overlayResId != 0) {
				overlayBitmap = BitmapFactory.decodeResource(getResources(), overlayResId);
				hasOverlay = true;
			}
			composeMask();
		}
		setOnTouchListener(this);
		typedAttributes.recycle();
	}
	
	// cuts the source bitmap to the mask shape and draws the overlay on top
	private void composeMask(){
		// The result takes the mask's size, and the source is drawn at the top-left, so any part
		// beyond the mask's width or height is cut off.
		int width = maskBitmap.getWidth();
		int height = maskBitmap.getHeight();
		
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the already drawn source only where the mask has alpha, scaled by that
		// alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		

		canvas.drawBitmap(sourceBitmap, 0, 0, null);
		canvas.drawBitmap(maskBitmap, 0, 0, paint);
		paint.setXfermode(null);

		if (hasOverlay) {
			canvas.drawBitmap(overlayBitmap, 0, 0, null);
		}
		
		
		
		setImageBitmap(result);
		resultBitmap = result;
		setScaleType(ScaleType.CENTER);
	}
	
	

	private void midpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private float angle(MotionEvent event) {
		float deltaX = event.getX(0) - event.getX(1);
		float deltaY = event.getY(0) - event.getY(1);
		double radians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radians);
	}

	private void applyTransform() {

		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		
		// The canvas has the current source size, which stays the size of the first image because
		// each pass replaces the source with a bitmap of the same size.
		Bitmap resultCrop = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultCrop);
		
		if (transformEnabled) {
			canvas.drawBitmap(originalBitmap, imageMatrix, null);
		} else {
			canvas.drawBitmap(originalBitmap, new Matrix(), null);
		}

		sourceBitmap = resultCrop;
	}
	
	public void setImages(Bitmap original, Bitmap mask){
		
		sourceBitmap = original;
		originalBitmap = sourceBitmap;
		maskBitmap = mask;
		composeMask();
	}
	
	public Bitmap getBitmap(){
		return resultBitmap;
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());

			touchMode = 1;
			pointerCoords = null;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:

			// A pinch starts only when the fingers are more than 10 px apart, which also keeps the
			// later division away from a near-zero distance.
			initialDistance = spacing(event);

			if (initialDistance > 10f) {
				savedMatrix.set(imageMatrix);
				midpoint(midPoint, event);
				touchMode = 2;
			}

			pointerCoords = new float[4];
			pointerCoords[0] = event.getX(0);
			pointerCoords[1] = event.getX(1);
			pointerCoords[2] = event.getY(0);
			pointerCoords[3] = event.getY(1);
			startAngle = angle(event);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:

			touchMode = 0;
			pointerCoords = null;
			break;

		case MotionEvent.ACTION_MOVE:

			if (touchMode == 2) {

				float newDist = spacing(event);
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					// Scale is relative to the pinch start and applied to the saved matrix, so
					// fingers moving from 100 px to 150 px apart give 1.5x rather than a product
					// that grows with each event.
					float scale = newDist / initialDistance;
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}

				if (pointerCoords != null && event.getPointerCount() == 2) {
					
					
					currentAngle = angle(event);
					float angleDiff = currentAngle - startAngle;
					// Rotates by the change in angle since the second finger went down, around the
					// bitmap's center rather than the fingers' midpoint.
					imageMatrix.postRotate(angleDiff, sourceBitmap.getWidth() / 2,
							sourceBitmap.getHeight() / 2);
					// Leaving here keeps the drag step below from resetting the matrix and
					// dropping the scale and rotation just applied.
					break;
				}
			}
			// A finger left after a pinch (mode 0) moves nothing, so the pinch's scale and rotation stay
			if (touchMode == 0) {
				break;
			}
			// without a rotation the drag is applied from the saved matrix
			imageMatrix.set(savedMatrix);
			imageMatrix.postTranslate(event.getX() - startPoint.x,
					event.getY() - startPoint.y);
			break;

		default:
			break;
		}

		// Every event redraws and recomposes, even one that changed nothing; returning true
		// consumes the event so the rest of the gesture keeps arriving.
		applyTransform();
		
		composeMask();
		
		System.gc();
		
		return true;
	}
	
	public void setTransformation(boolean isEditing) {
		transformEnabled = isEditing;
		if (isEditing) {
			setOnTouchListener(this);
		} else {
			setOnTouchListener(null);
		}

	}
}

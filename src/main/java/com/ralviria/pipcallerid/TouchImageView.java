package com.ralviria.pipcallerid;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that the user pans with one finger and pinch-zooms with two; the crop dialogs capture
 * what it shows.
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		void onMove();
	}

	private final Matrix imageMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private OnTouchImageViewListener touchListener;
	private float lastX, lastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the MATRIX scale type makes setImageMatrix take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Zoom is centred on the point between the fingers, so that point stays still.
				imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/**
	 * Starts with the whole image fitted and centred in the view, as is each image set later.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	private void fitImage() {
		// Before layout the width is 0. onSizeChanged fits the image once the size is known.
		if (getDrawable() != null && getWidth() > 0) {
			imageMatrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(),
					getDrawable().getIntrinsicHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			setImageMatrix(imageMatrix);
		}
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		touchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress is current for the move below.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// No panning while pinching. The last point is still updated, so the image does not
			// jump when one finger remains.
			if (!scaleDetector.isInProgress()) {
				imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			}
			lastX = event.getX();
			lastY = event.getY();
			setImageMatrix(imageMatrix);
			if (touchListener != null) {
				touchListener.onMove();
			}
			break;
		}
		// Consuming every event, including the down, is what makes the moves arrive.
		return true;
	}
}

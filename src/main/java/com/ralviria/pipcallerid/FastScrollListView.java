package com.ralviria.pipcallerid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SimpleAdapter;

/**
 * ListView that hands drawing, resizing and touch handling to a FastScroller
 * while fast scrolling is enabled.
 */
public class FastScrollListView extends ListView {

	/**
	 * Key built from parts held by other classes.
	 */
	public static String combinedKey = DefaultSettings.defaultValue
			+ AddContactActivity.tag + TimeFormatter.keyPart
			+ CacheHolder.defaultValue;
	/**
	 * Detects flings and reports them to the fast scroller.
	 */
	private GestureDetector gestureDetector = null;
	/**
	 * Whether fast scrolling is enabled for this list.
	 */
	private boolean fastScrollEnabled = false;
	/**
	 * The fast scroller in use while fast scrolling is enabled.
	 */
	private FastScroller fastScroller = null;

	/**
	 * Constructor for a FastScrollListView instance
	 * */
	public FastScrollListView(Context context) {
		super(context);
	}

	/**
	 * Constructor for a FastScrollListView instance
	 * */
	public FastScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor for a FastScrollListView instance
	 * */
	public FastScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Draws the list and then lets the fast scroller draw on top of it.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (fastScroller != null) {
			fastScroller.draw(canvas);
		}
	}

	/**
	 * This method checks if the fast scrolling enabled for the current list
	 */
	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollEnabled;
	}

	/**
	 * Passes the new size of the list on to the fast scroller.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fastScroller != null) {
			fastScroller.setSize(w, h, oldw, oldh);
		}
	}

	/**
	 * The fast scroller gets the touch event first; if it does not consume
	 * it, the gesture detector and the list handle it.
	 **/
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean eventConsumed = false;
		if (fastScroller != null) {
			eventConsumed = fastScroller.onTouchEvent(e);
		}
		if (!eventConsumed) {
			// Created lazily on the first touch the scroller does not consume, then reused.
			if (gestureDetector == null) {
				gestureDetector = new GestureDetector(getContext(),
						new GestureDetector.SimpleOnGestureListener() {
							@Override
							public boolean onFling(MotionEvent e1,
									MotionEvent e2, float velocityX,
									float velocityY) {
								// The detector is fed also while fast scrolling is disabled, so
								// fastScroller may be null here.
								if (fastScroller != null) {
									fastScroller.show();
								}
								return super.onFling(e1, e2, velocityX,
										velocityY);
							}
						});
			}
			gestureDetector.onTouchEvent(e);
			eventConsumed = super.onTouchEvent(e);
		}
		return eventConsumed;
	}

	/**
	 * Sets the adapter and passes it on to the fast scroller.
	 */
	public void setAdapter(SimpleAdapter adapter) {
		// Only the SimpleAdapter overload forwards the adapter to the fast scroller. Adapters set
		// any other way are not passed on.
		super.setAdapter(adapter);
		if (fastScroller != null) {
			fastScroller.setAdapter(adapter);
		}
	}

	/**
	 * Creates the fast scroller when enabled and stops and drops it when
	 * disabled.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		fastScrollEnabled = enabled;
		if (fastScrollEnabled) {
			// Enabling again keeps the existing scroller. Disabling stops it and drops it, so it
			// is rebuilt on the next enable.
			if (fastScroller == null) {
				fastScroller = new FastScroller(getContext(), this);
				// A list laid out already gets no onSizeChanged, so the size is passed here.
				fastScroller.setSize(getWidth(), getHeight(), 0, 0);
			}
		} else {
			if (fastScroller != null) {
				fastScroller.reset();
				fastScroller = null;
			}
		}
	}
}

/*
 * A TextView that sets the dialer.ttf asset font as its typeface in each of its three
 * constructors, so instances made in code or inflated from layouts look the same.
 */
package com.ralviria.pipcallerid;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefaceUtil extends TextView {

	Context context;

	public TypefaceUtil(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		applyFont();
	}

	public TypefaceUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		applyFont();
	}

	public TypefaceUtil(Context context) {
		super(context);
		this.context = context;
		applyFont();
	}

	/**
	 * Reads the context field, which is why each constructor assigns it before calling this.
	 */
	private void applyFont() {
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"fonts/dialer.ttf");
		setTypeface(font);
	}
}

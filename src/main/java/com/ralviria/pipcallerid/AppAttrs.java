package com.ralviria.pipcallerid;

/**
 * Styleable attribute arrays of the app's custom views.
 */
public class AppAttrs {
	public static class Styleables {
		/**
		 * image, mask and overlay, at indexes 0, 1 and 2.
		 */
		public static final int[] MaskImageView = R.styleable.MaskImageView;
	}
}

/*
 * Applies color effects to an ImageView by setting a ColorMatrixColorFilter built from a 4x5
 * matrix, where each output channel is a weighted sum of R, G, B and A plus an offset, clamped to
 * 0 to 255. Every public method replaces the view's current filter and returns the same view,
 * which lets EffectAdapter reset recycled rows. Sepia is built by composing two ColorMatrix
 * objects, while the other effects write the matrix values directly.
 */
package com.ralviria.pipcallerid.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ImageFilters {

	 /**
	  * Desaturates first, then postConcat applies the tint after it, so a grey pixel of 100
	  * becomes (100, 100, 80) with blue cut to 80 percent.
	  */
	 private static ColorMatrix buildSepiaMatrix() {
        final ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0f);

        final ColorMatrix tint = new ColorMatrix();
        tint.setScale(1.0f, 1.0f, 0.8f, 1.0f);

        matrix.postConcat(tint);

        return matrix;
    }
	
	/**
	 * Identity matrix: each channel maps to itself with no offset, which clears a filter left on a
	 * recycled view.
	 */
	public static ImageView applyOriginal(ImageView imageView) {// khong co hieu ung
		final float m[] = new float[] { 1.0f, 0, 0, 0, 0, 0, 1.0f, 0, 0, 0, 0,
				0, 1.0f, 0, 0, 0, 0, 0, 1.0f, 0 };
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;

	}

	/**
	 * Each output color is the same weighted sum of R, G and B; the weights add to 1.0, so white
	 * stays 255, and alpha passes through unchanged.
	 */
	public static ImageView applyGreyscale(ImageView imageView) {//hieu ung mau xam
		float r = 0.213f;
		float g = 0.715f;
		float b = 0.072f;

		final float m[] = new float[] { r, g, b, 0, 0, r, g, b, 0, 0, r, g, b,
				0, 0, 0, 0, 0, 1.0f, 0 };
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	public static ImageView applySepia(ImageView imageView) {
		imageView.setColorFilter(new ColorMatrixColorFilter(buildSepiaMatrix()));
		return imageView;
	}

	public static ImageView applyBloom(ImageView imageView) {//hieu ung het sang

		float contrast = 3.2f;
		// Offset -0.5·(contrast−1)·255 keeps mid-grey fixed while contrast grows; with contrast=3.2
		// it is about -280.5, so 128 stays near 129.
		float offset = (-.5f * contrast + .5f) * 255f;
		final float m[] = new float[] { contrast, 0, 0, 0, offset, 0, contrast, 0, 0, offset, 0, 0,
				contrast, 0, offset, 0, 0, 0, 1.0f, 0 };
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	public static ImageView applyKakao(ImageView imageView) {//hieu ung het sang
		float contrast = 1.5f;
		// Same contrast formula; with contrast=1.5 the offset is -63.75.
		float offset = (-.5f * contrast + .5f) * 255f;
		final float m[] = new float[]{
				contrast, 0, 0, 0, offset,
				0, contrast, 0, 0, offset,
				0, 0, contrast, 0, offset,
				0, 0, 0, 1.0f, 0};
		
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	/**
	 * Doubles R, G and B and halves alpha: a channel of 100 becomes 200, 200 clamps to 255, and an
	 * opaque pixel drops to alpha 127.5.
	 */
	public static ImageView applyOld(ImageView imageView) {
		final float m[] = new float[] { 2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 2,
				0, 0, 0, 0, 0, 0.5f, 0 };
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	/**
	 * Doubles R, G and B with no offset and leaves alpha unchanged.
	 */
	public static ImageView applyMoon(ImageView imageView) {
		final float m[] = new float[] { 
				2,   0,   0,    0,    0,
				     0,    2,    0,    0,    0
				     ,     0,    0,    2,    0,    0, 
				0, 0, 0, 1.0f, 0,
				-0.10f, -0.10f, -0.10f, 0, 1
				};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	/**
	 * Subtracts 60 from red and green and 90 from blue while keeping alpha, so (100, 100, 100)
	 * becomes (40, 40, 10).
	 */
	public static ImageView applyNight(ImageView imageView) {
		
		final float m[] = new float[] {
				1, 0,   0,    0,    -60,
		        0,    1,   0,    0,   -60,
		        0,    0,   1,    0, -90,
		        0,    0,   0,    1.0f,    0
				};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	/**
	 * Same color shifts as Night, but alpha becomes 255 minus the weighted brightness, so white,
	 * whose weights sum to 1.0, turns fully transparent and black stays opaque.
	 */
	public static ImageView applyGold(ImageView imageView) {
		float r = -0.213f;
		float g = -0.715f;
		float b = -0.072f;
		
		final float m[] = new float[] {
				1, 0,   0,    0,    -60,
		        0,    1,   0,    0,   -60,
		        0,    0,   1,    0, -90,
		        r,    g,   b,    0,    255
				};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	
	
	public static ImageView applyBlue(ImageView imageView) {
		float r = 0.213f;
		float g = 0.715f;
		float b = 0.072f;
		// Adds 90 to blue; the alpha row adds the brightness to 255, so every pixel stays opaque.
		final float m[] = new float[] {
				1    ,0           ,0           ,0,         0          ,
				0           ,1           ,0           ,0,         0          ,
				0           ,0           ,1           ,0,         90         ,
				r,           g,          b,          0,          255 };
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	/**
	 * Charm through Punch only scale each channel, alpha included, with no offsets; results clamp
	 * at 255, so an alpha factor above 1 changes only partly transparent pixels.
	 */
	public static ImageView applyCharm(ImageView imageView) {
		
		// For example, red 128 becomes 176 and green 128 becomes 178.
		final float m[] = new float[] {
	            1.375F, 0, 0, 0,  0,
	                0, 1.390625F, 0,  0,  0,
	                0, 0, 1.1640625F, 0, 0,
	                0, 0, 0, 1.6796875F, 0};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	
	public static ImageView applyHappy(ImageView imageView) {
		final float m[] = new float[]{
	            1.5234375F, 0, 0 , 0, 0,
	                0, 1.203125F, 0 , 0, 0,
	                0, 0, 1.015625F, 0, 0,
	                0, 0, 0, 1.28125F, 0};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	public static ImageView applyCandy(ImageView imageView) {
		final float m[] = new float[] {
	            1.0390625F ,  0 , 0  , 0 , 0 ,
	                 0 , 1.3671875F , 0 ,  0 ,  0,
	                 0  , 0 , 1.5F  , 0 , 0 ,
	                 0 ,  0 , 0 ,  1.4921875F,  0};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	/**
	 * Blue keeps its value, while red and green grow by about 56 to 57 percent.
	 */
	public static ImageView applySmoky(ImageView imageView) {
		final float m[] = new float[]{
	            1.5625F, 0, 0 ,  0  , 0 ,
	                0, 1.565625F, 0  , 0 , 0 ,
	                0, 0, 1  , 0  , 0 ,
	                0, 0, 0,  1.5234375F, 0};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	/**
	 * Alpha is scaled by 0.8046875, so an opaque pixel ends near 205 and the image becomes partly
	 * see-through.
	 */
	public static ImageView applyGreen(ImageView imageView) {
		final float m[] = new float[] {
	            0.9609375F, 0, 0 ,   0 , 0 ,
	                0, 1.6171875F, 0 ,   0 , 0 ,
	                0, 0, 1.40625F,   0 , 0 ,
	                0, 0, 0  , 0.8046875F, 0};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	public static ImageView applyToon(ImageView imageView) {
		final float m[] = new float[] {
	            0.7109375F, 0, 0 ,  0  , 0 ,
	                0, 1.34375F, 0  , 0 , 0 ,
	                0, 0, 1.35625F ,  0  , 0 ,
	                0, 0, 0 ,  1.9921875F , 0};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	public static ImageView applyMoonrise(ImageView imageView) {
		final float m[] = new float[] {
	            1.0703125F, 0, 0 ,  0  , 0  ,
	                0, 1.25F, 0 ,    0   , 0,
	                0, 0, 1.140625F ,  0 , 0 ,
	                0, 0, 0,  1.4140625F, 0};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	/**
	 * The alpha factor below 1 brings opaque pixels to about 185 (255 x 0.7265625), and blue is
	 * cut to about 40 percent of its value.
	 */
	public static ImageView applyMidnight(ImageView imageView) {
		final float m[] = new float[] {
	            1.1953125F, 0, 0 ,  0  , 0,
	                0, 0.671875F, 0  , 0 , 0 ,
	                0, 0, 0.3984375F,   0 , 0 ,
	                0, 0, 0, 0.7265625F, 0};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
	/**
	 * Same color scales as Midnight; only the alpha factor differs, and because it is above 1,
	 * opaque pixels stay at 255.
	 */
	public static ImageView applyPunch(ImageView imageView) {
		final float m[]= new float[] {
	            1.1953125F, 0, 0 ,  0  , 0,
	                0, 0.671875F, 0 ,   0 , 0 ,
	                0, 0, 0.3984375F,   0 , 0 ,
	                0, 0, 0, 1.8671875F, 0};
		imageView.setColorFilter(new ColorMatrixColorFilter(m));
		return imageView;
	}
	
}

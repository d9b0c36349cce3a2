/*
 * Holds process-wide static state that screens share: the selected contact, a picked photo, a
 * cached bitmap, ad fields and store link strings. The static helpers request garbage collection
 * and apply the dialer fonts from assets. All of this state lasts only as long as the process.
 */
package com.ralviria.pipcallerid;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.TextView;

public class PipApplication extends Application
{
	public static Bitmap adBitmap = null;
	public static String adsLabel = "Ads By Sample Publisher";	
	public static Boolean isAdShown = false;
	public static Boolean addingFavorite = false;
	public static int selectedRow;
	public static Boolean openedFromFavorites = false;
	
	public static String selectedName = null;
	public static String selectedNumber = null;
	
	public static String marketSearchUrl = "market://search?q=pub:Sample+Publisher";
	public static String marketDetailsUrlPrefix = "market://details?id=";
	
	public static Bitmap pickedPhoto = null;
	public static Bitmap cachedBitmap;
	
	/**
	 * Runs pending finalizers, then requests collection twice; the runtime may not act on either
	 * request.
	 */
	public static void runGarbageCollection()
	{
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}
	
	public static void setDialerFont(Context context, TextView textView)
	{
		// A new Typeface is loaded from assets on every call.
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/dialer.ttf");
		textView.setTypeface(typeFace);		
	}
	
	public static void setDialerEditFont(Context context, TextView textView)
	{
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/dialeredt.ttf");
		textView.setTypeface(typeFace);		
	}
}

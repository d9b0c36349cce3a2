/*
 * Reads and writes the app's settings in a private SharedPreferences file named after the package,
 * with one key string per setting. Each setter writes one value and commits it synchronously, and
 * each getter supplies its own default when nothing is stored. The incoming and outgoing screen
 * flags default differently by Android version, and the theme and wallpaper getters default to
 * drawable resource ids. The two public static fields near the top are kept only in memory and are
 * lost when the process ends.
 */
package com.ralviria.pipcallerid;

import android.content.Context;
import android.os.Build;

public class AppPreferences {

	/**
	 * These strings are the stored names of the values, so editing one makes values saved under
	 * the old spelling unreachable.
	 */
	private static String selectPhotoEnabledKey = "Select_Photo_Ennabe";

	private static String callerNumberKey = "Caller_Number";
	private static String callerNameKey = "Caller_Name";

	private static String displayWidthKey = "Display_Width";
	private static String displayHeightKey = "Display_Hight";
	
	private static String incomingCallerScreenEnabledKey = "Incoming_CallerScreen_Ennabe";
	private static String outgoingCallerScreenEnabledKey = "Outgoing_CallerScreen_Ennabe";
	
	private static String smsDefaultTextKey = "Set_SMS_Default_Text";
	
	private static String selectPhotoKey = "Select_photo";
	
	private static String wallpaperEnabledKey = "Wallpare_Ennabe";
	private static String wallpaperPositionKey = "Wallpaper_Positin";
	
	private static String pipEnabledKey = "pip_Ennabe";
	private static String pipPositionKey = "pip_Positin";
	
	private static String themeAcceptKey="THEME_Accept";
	private static String themeDeclineKey="THEME_Decline";
	
	/**
	 * Process-wide and never written to preferences, unlike the other settings here.
	 */
	public static String currentNumber;
	public static Boolean currentFlag =false;
	

	public static Boolean isIncomingCallerScreenEnabled(Context context) {
		// With nothing stored, this is false on API 23 (M) and later and true on older releases;
		// for example, API 22 returns true until a value is saved.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return context
					.getSharedPreferences(context.getPackageName(),
							Context.MODE_PRIVATE).getBoolean(
							incomingCallerScreenEnabledKey, false);
		else
			return context
					.getSharedPreferences(context.getPackageName(),
							Context.MODE_PRIVATE).getBoolean(
							incomingCallerScreenEnabledKey, true);
	}

	public static void setDisplayWidth(Context context, int displayWidth) {
		// commit() writes synchronously, so the value is on disk when this returns; its boolean
		// result is not checked.
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putInt(displayWidthKey, displayWidth).commit();
	}

	public static void setIncomingCallerScreenEnabled(Context context, Boolean incomingCallerScreenEnabled) {
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putBoolean(incomingCallerScreenEnabledKey, incomingCallerScreenEnabled).commit();
	}

	/**
	 * Per the Editor contract, passing null removes the key, so getSmsDefaultText falls back to
	 * its built-in text again.
	 */
	public static void setSmsDefaultText(Context context, String smsDefaultText) {
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putString(smsDefaultTextKey, smsDefaultText).commit();
	}
	
	public static Boolean isOutgoingCallerScreenEnabled(Context context) {
		// Same version-dependent default as the incoming flag: false from API 23 up, true below
		// it.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return context
					.getSharedPreferences(context.getPackageName(),
							Context.MODE_PRIVATE).getBoolean(
							outgoingCallerScreenEnabledKey, false);
		else
			return context
					.getSharedPreferences(context.getPackageName(),
							Context.MODE_PRIVATE).getBoolean(
							outgoingCallerScreenEnabledKey, true);
	}

	public static void setDisplayHeight(Context context, int displayHeight) {
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putInt(displayHeightKey, displayHeight).commit();
	}

	public static void setOutgoingCallerScreenEnabled(Context context, Boolean outgoingCallerScreenEnabled) {
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putBoolean(outgoingCallerScreenEnabledKey, outgoingCallerScreenEnabled).commit();
	}

	public static void setCallerNumber(Context context, String callerNumber) {
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putString(callerNumberKey, callerNumber).commit();
	}

	/**
	 * Returns an empty string, not null, when no number has been saved.
	 */
	public static String getCallerNumber(Context context) {
		return context
				.getSharedPreferences(context.getPackageName(),
						Context.MODE_PRIVATE)
				.getString(callerNumberKey, "");
	}

	public static Boolean isSelectPhotoEnabled(Context context) {
		return context
				.getSharedPreferences(context.getPackageName(),
						Context.MODE_PRIVATE)
				.getBoolean(selectPhotoEnabledKey, false);
	}

	public static void setWallpaperPosition(Context context, int wallpaperPosition) {
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putInt(wallpaperPositionKey, wallpaperPosition).commit();
	}

	public static void setSelectPhotoEnabled(Context context, Boolean selectPhotoEnabled) {
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putBoolean(selectPhotoEnabledKey, selectPhotoEnabled).commit();
	}

	public static void setCallerName(Context context, String callerName) {
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putString(callerNameKey, callerName).commit();
	}



	public static Boolean isWallpaperEnabled(Context context) {
		return context
				.getSharedPreferences(context.getPackageName(),
						Context.MODE_PRIVATE)
				.getBoolean(wallpaperEnabledKey, false);
	}
	
	/**
	 * Saves a drawable resource id that getThemeAccept returns later.
	 */
	public static void setThemeAccept(Context context, int drawableId) {
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putInt(themeAcceptKey, drawableId).commit();
	}

	public static void setWallpaperEnabled(Context context, Boolean wallpaperEnabled) {
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putBoolean(wallpaperEnabledKey, wallpaperEnabled).commit();
	}

	/**
	 * The built-in busy message is returned until a text is saved through setSmsDefaultText.
	 */
	public static String getSmsDefaultText(Context context) {
		return context.getSharedPreferences(context.getPackageName(),
						Context.MODE_PRIVATE)
				.getString(smsDefaultTextKey, "I am busy now. will call you later...");
	}
	
	public static void setThemeDecline(Context context, int drawableId) {
		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit()
				.putInt(themeDeclineKey, drawableId).commit();
	}

	/**
	 * The saved value is an int, and with nothing saved the drawable id R.drawable.bg1 is
	 * returned.
	 */
	public static int getWallpaperPosition(Context context) {
		return context.getSharedPreferences(context.getPackageName(),
						Context.MODE_PRIVATE)
				.getInt(wallpaperPositionKey, R.drawable.bg1);
	}

	/**
	 * The value is a drawable id, defaulting to R.drawable.a1.
	 */
	public static  int getThemeAccept(Context context) {
		return context.getSharedPreferences(context.getPackageName(),
						Context.MODE_PRIVATE)
				.getInt(themeAcceptKey, R.drawable.a1);
	}
	
	
	/**
	 * Returns the id saved by setThemeDecline, or R.drawable.d1 when none is stored.
	 */
	public static int getThemeDecline(Context context) {
		return context.getSharedPreferences(context.getPackageName(),
						Context.MODE_PRIVATE)
				.getInt(themeDeclineKey, R.drawable.d1);
	}

}

package com.ralviria.pipcallerid;

import android.text.format.DateUtils;

/**
 * Turns the time since a call into the "how long ago" text of the call lists.
 */
public class TimeFormatter {
	public static String keyPart = "";

	public static String format(long elapsedMillis) {
		// Integer division truncates: 119 seconds is 1 min and 90 minutes is 1 hour.
		long minutes = elapsedMillis / DateUtils.MINUTE_IN_MILLIS;
		if (minutes < 1) {
			return "just now";
		}
		if (minutes < 60) {
			return minutes + " min ago";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + (hours == 1 ? " hour ago" : " hours ago");
		}
		long days = hours / 24;
		// A day and beyond is counted in whole days only, with no weeks or months.
		return days + (days == 1 ? " day ago" : " days ago");
	}
}

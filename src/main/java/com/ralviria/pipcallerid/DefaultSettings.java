/*
 * Activity subclass of BaseActivity holding only a static defaultValue string.
 */
package com.ralviria.pipcallerid;

public final class DefaultSettings extends BaseActivity {
	public static String defaultValue = "m";

}

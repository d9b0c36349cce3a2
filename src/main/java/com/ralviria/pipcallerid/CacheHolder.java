/*
 * Static holders for a shared text, stream, JSON object and default value.
 */
package com.ralviria.pipcallerid;

import java.io.InputStream;

import org.json.JSONObject;

public class CacheHolder{
	static String emptyText = "";
	static InputStream inputStream = null;
	static JSONObject jsonObject = null;
	public static String defaultValue="w";
}

package com.ralviria.pipcallerid;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET client for the promo service. It runs on the calling thread, so callers start their
 * own thread.
 */
public class ApiClient {
	/**
	 * Base URL of the promo service; every path is appended to it.
	 */
	public static String baseUrl = "http://127.0.0.1:8409/";

	public interface ResponseCallback {
		void onSuccess(int code, String body);

		void onFailure(int code, String body);
	}

	/**
	 * GETs baseUrl + path; a 2xx answer goes to onSuccess, any other answer or an exception to
	 * onFailure (code -1 when no answer came).
	 */
	public static void request(String token, String path, boolean auth, ResponseCallback callback) {
		int code = -1;
		String body;
		try {
			// openConnection does not connect yet; getResponseCode sends the GET and waits for the
			// answer.
			HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
			code = connection.getResponseCode();
			// For codes of 400 and up, getInputStream throws, so the error stream is read instead.
			// It can be null, leaving the body empty.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				AddContactActivity.copyStream(in, out);
				in.close();
			}
			connection.disconnect();
			// The body is decoded as UTF-8 whatever charset the answer declares.
			body = out.toString("UTF-8");
		} catch (Exception e) {
			// String.valueOf turns a null message into "null".
			callback.onFailure(code, String.valueOf(e.getMessage()));
			return;
		}
		if (code >= 200 && code < 300) {
			callback.onSuccess(code, body);
		} else {
			callback.onFailure(code, body);
		}
	}
}

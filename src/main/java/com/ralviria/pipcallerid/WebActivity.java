/*
 * Opens the privacy policy address from AppData in a WebView with JavaScript on. Links using http
 * or https keep loading inside the view, links with other schemes go to the system through a VIEW
 * intent, and load errors appear as a toast.
 */
package com.ralviria.pipcallerid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebActivity extends AppCompatActivity {

	// UI elements
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		webView = (WebView) findViewById(R.id.wvPrivacyPolicy);

		// Configure WebView settings
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Custom WebViewClient to handle errors and URL overrides
		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(WebActivity.this, description,
						Toast.LENGTH_SHORT).show();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				// Returning true stops the WebView from loading the link itself, so a mailto: link
				// goes to another app while an https: link returns false and stays in the view.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					handled = true;
					Intent browserIntent = new Intent("android.intent.action.VIEW",
							Uri.parse(url));
					// A scheme that no app handles leaves the link unopened.
					try {
						startActivity(browserIntent);
					} catch (ActivityNotFoundException e) {
					}
				}
				return handled;
			}
		});

		// Load the privacy policy URL
		webView.loadUrl(AppData.privacyPolicy);
	}
}

/*
 * Asks the user to confirm leaving the app and, while online, shows a grid of apps fetched from a
 * remote list. loadApps fills the shared AppData lists of icons, names and links on a background
 * thread and then calls showApps, which binds them to the grid and opens a tapped app's link.
 * Offline, the ad card is hidden and nothing is fetched. Yes finishes the screen, No opens
 * MainActivity, and the back key needs two presses within five seconds.
 */
package com.ralviria.pipcallerid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity {
	TextView yesButton, noButton;
	LinearLayout exitLayout;
	CardView adCard;
	GridView appGrid;
	boolean backPressedOnce = false;

	/**
	 * Clears the three lists, then requests the list on a new thread; onFailure does nothing, so
	 * the grid stays empty when the request fails.
	 */
	private void loadApps() {
		AppData.appIcons.clear();
		AppData.appNames.clear();
		AppData.appLinks.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient.request("", "photovideo_splash/409/2",
						false, new ApiClient.ResponseCallback() {
							@Override
							public void onFailure(final int code, final String response) {
							}

							@Override
							public void onSuccess(final int code, final String response) {
								System.out.println("Response-" + response);
								System.out.println("Code-" + code);

								JSONObject object;
								try {
									object = new JSONObject(response);
									final JSONArray jsonArray = object
											.getJSONArray("data");
									// Each entry must have app_name, app_link and app_icon, and
									// the three lists are appended together so one index names one
									// app. A missing key throws JSONException, which stops
									// parsing, keeps the earlier entries and skips showApps.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject appObject = jsonArray
												.getJSONObject(i);

										String appName = appObject
												.getString("app_name");
										String appLink = appObject
												.getString("app_link");
										String appIcon = appObject
												.getString("app_icon");
										System.out.println("photo_url -"
												+ appName);
										System.out.println("photo_url -"
												+ appLink);
										System.out.println("photo_url -"
												+ appIcon);
										AppData.appIcons.add(appIcon);
										AppData.appNames.add(appName);
										AppData.appLinks.add(appLink);
									}
									ExitActivity.this.showApps();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}).start();
	}

	/**
	 * Builds the adapter on the calling thread, which after a fetch is the background one, and
	 * posts only setAdapter to the UI thread.
	 */
	private void showApps() {
		final AppListAdapter appAdapter = new AppListAdapter(this,
				AppData.appLinks, AppData.appIcons, AppData.appNames);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				appGrid.setAdapter(appAdapter);
			}
		});
		appGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// The tapped position indexes appLinks directly, which relies on the lists staying
				// in step with the adapter; the link is opened with ACTION_VIEW, and a missing
				// handler shows a toast.
				Uri uri = Uri.parse(AppData.appLinks.get(position));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(ExitActivity.this,
							"You don't have Google Play installed",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True while the active network is connected or connecting; false when there is no active
		// network.
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	public void onBackPressed() {
		// The first press sets the flag and shows a hint; a second press within 5000 ms runs the
		// normal back behaviour, and after that delay the flag resets.
		if (backPressedOnce) {
			super.onBackPressed();
		} else {
			this.backPressedOnce = true;
			Toast.makeText(this, "Please click BACK again to exit",
					Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressedOnce = false;
				}
			}, 5000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);
		exitLayout = (LinearLayout) findViewById(R.id.llConfirmExit);
		yesButton = (TextView) findViewById(R.id.btnYes);
		adCard = (CardView) findViewById(R.id.card);
		noButton = (TextView) findViewById(R.id.btnNo);
		appGrid = (GridView) findViewById(R.id.gvAppList);

		if (isNetworkAvailable()) {
			// The lists are cleared just before the size check, so the check sees zero and
			// loadApps runs on every online start.
			AppData.appIcons.clear();
			AppData.appNames.clear();
			AppData.appLinks.clear();
			if (AppData.appIcons.size() > 0) {
				showApps();
			} else {
				loadApps();
			}
		} else {
			adCard.setVisibility(View.GONE);
		}

		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ExitActivity.this.finish();
			}
		});
		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent homeIntent = new Intent(ExitActivity.this, MainActivity.class);
				startActivity(homeIntent);
				finish();
			}
		});
	}
}

/*
 * Builds the caller-screen settings page. onCreate shows a native ad only while a network is up,
 * then binds and styles the controls and starts a background fetch of an app list into the shared
 * AppData fields. The incoming and outgoing toggles read and write AppPreferences. On API 23 and
 * above, enabling either toggle goes through checkOverlayPermission. If the draw-over permission
 * is missing, control returns through onActivityResult with request code 123, and
 * overlayForIncoming decides there which switch to turn on. Every enable path ends in
 * startCallerService, and the remaining buttons open sibling activities, the store page, a share
 * chooser or AppData.accountLink.
 */
package com.ralviria.pipcallerid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallerIdSettingsActivity extends Activity {

    /**
     * Each pending flag starts true and is set to false by the first tap on its matching toggle.
     */
    Boolean incomingPending = true;
    Boolean outgoingPending = true;

    TextView smsButton, themeButton, wallpaperButton, rateUsText;
    /**
     * Records which toggle asked for the overlay permission: true for incoming, false for
     * outgoing. It must be set before checkOverlayPermission runs, because that method and
     * onActivityResult both branch on it to pick the image and preference to enable.
     */
    Boolean overlayForIncoming = true;
    ImageView incomingImage, outgoingImage;
    TextView incomingText, outgoingText, settingText;

	private TextView ringtoneButton;
	private TextView inviteText;
    TextView moreAppsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        setContentView(R.layout.voicemail);

        // Replaces the thread policy with one that permits every operation, so no StrictMode check
        // flags work done on this thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setupBannerAd();
        PipApplication.runGarbageCollection();

        initViews();
        // The three AppData lists are cleared on this thread before loadAppList returns, and they
        // are filled later by a separate thread, so anything reading them right after onCreate
        // sees them empty.
        loadAppList();
    }

    private void setupBannerAd() {
        final LinearLayout banner_layout1;
        banner_layout1 = (LinearLayout) findViewById(R.id.banner_layout1);
        // The banner shows when the active network is connected or connecting; otherwise its
        // layout is set to GONE so it takes no space.
        if (isNetworkAvailable()) {
            banner_layout1.setVisibility(View.VISIBLE);

            Log.v("hghjjh", "fdfdgdf");

            NativeExpressAdView adView = (NativeExpressAdView) this.findViewById(R.id.adView1);
            AdRequest bannerRequest = new AdRequest.Builder().build();
            adView.loadAd(bannerRequest);

        } else {
            banner_layout1.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        incomingImage = (ImageView) findViewById(R.id.img_incoming_caller_screen);
        outgoingImage = (ImageView) findViewById(R.id.img_Outgoing_caller_screen);
        smsButton = (TextView) findViewById(R.id.btn_set_sms);
        themeButton = (TextView) findViewById(R.id.btn_set_theme);
        wallpaperButton = (TextView) findViewById(R.id.btn_set_wallpaper);
	    ringtoneButton = (TextView) findViewById(R.id.btn_set_ringtone);
	    inviteText = (TextView)findViewById(R.id.txt_invitefrnd);
        rateUsText = (TextView) findViewById(R.id.txt_rateus);
        moreAppsText = (TextView) findViewById(R.id.txt_moreapp);
        incomingText = (TextView)findViewById(R.id.txt_Incoming);
        outgoingText = (TextView)findViewById(R.id.txt_Outgoing);
        settingText = (TextView)findViewById(R.id.txt_setting);

        PipApplication.setDialerFont(getApplicationContext(), smsButton);
        PipApplication.setDialerFont(getApplicationContext(), themeButton);
        PipApplication.setDialerFont(getApplicationContext(), wallpaperButton);
        PipApplication.setDialerFont(getApplicationContext(), ringtoneButton);
        PipApplication.setDialerFont(getApplicationContext(), inviteText);
        PipApplication.setDialerFont(getApplicationContext(), rateUsText);
        PipApplication.setDialerFont(getApplicationContext(), moreAppsText);
        PipApplication.setDialerFont(getApplicationContext(), incomingText);
        PipApplication.setDialerFont(getApplicationContext(), outgoingText);
        PipApplication.setDialerFont(getApplicationContext(), settingText);

        // An enabled screen shows the "on" drawable and a disabled one "off", as every tap
        // handler does.
        if (AppPreferences.isIncomingCallerScreenEnabled(getApplicationContext())) {
            incomingImage.setImageResource(R.drawable.on);
        } else
            incomingImage.setImageResource(R.drawable.off);

        if (AppPreferences.isOutgoingCallerScreenEnabled(getApplicationContext())) {
            outgoingImage.setImageResource(R.drawable.on);
        } else
            outgoingImage.setImageResource(R.drawable.off);


        incomingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling takes effect at once with no permission check. Enabling on API 23 and
                // above may leave the image "off" until the user comes back from the overlay
                // settings screen.
                try {
                    if (AppPreferences.isIncomingCallerScreenEnabled(getApplicationContext())) {
                        incomingImage.setImageResource(R.drawable.off);
                        AppPreferences.setIncomingCallerScreenEnabled(getApplicationContext(), false);
                    } else {
                        // Settings.canDrawOverlays exists only from API 23, so older versions turn
                        // the screen on and start the service directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            overlayForIncoming = true;
                            checkOverlayPermission();
                        } else {
                            incomingImage.setImageResource(R.drawable.on);
                            AppPreferences.setIncomingCallerScreenEnabled(getApplicationContext(), true);
                            startCallerService();
                        }
                    }
                } catch (Exception ex) {
                }
                if (incomingPending) {
                    incomingPending = false;
                }
            }
        });
        outgoingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppPreferences.isOutgoingCallerScreenEnabled(getApplicationContext())) {
                        outgoingImage.setImageResource(R.drawable.off);
                        AppPreferences.setOutgoingCallerScreenEnabled(getApplicationContext(), false);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // false routes the deferred enable in checkOverlayPermission and
                            // onActivityResult to the outgoing toggle.
                            overlayForIncoming = false;
                            checkOverlayPermission();
                        } else {
                            outgoingImage.setImageResource(R.drawable.on);
                            AppPreferences.setOutgoingCallerScreenEnabled(getApplicationContext(), true);
                            startCallerService();
                        }
                    }
                } catch (Exception ex) {
                }
                if (outgoingPending) {
                    outgoingPending = false;
                }
            }
        });
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CallerIdSettingsActivity.this, ThemeSelectionActivity.class));
            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CallerIdSettingsActivity.this, SmsSettingsActivity.class));
            }
        });
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CallerIdSettingsActivity.this, SetWallpaperActivity.class));
            }
        });

	    ringtoneButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    startActivity(new Intent(CallerIdSettingsActivity.this, Activity_setring.class));
		    }
	    });

        rateUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });

	    inviteText.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    // From API 23, sharing needs WRITE_EXTERNAL_STORAGE (the media store insert takes
			    // it) granted first. When it is missing the permission is requested with code 5,
			    // but this class has no result handler, so the user must tap again after granting.
			    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				    if (CallerIdSettingsActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					    shareImage();

				    } else {
					    if (CallerIdSettingsActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						    CallerIdSettingsActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},5);

					    }
				    }
			    }
			    else {
				    shareImage();
			    }

		    }
	    });


        moreAppsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accountLink stays null until a loadAppList response with at least one entry has
                // been parsed. A tap before that shows the no-connection toast even while online.
                if (isNetworkAvailable() && AppData.accountLink!=null) {
                    openAccountLink();
                }
                else {
                    Toast.makeText(CallerIdSettingsActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

	/**
	 * Decodes the banner drawable and inserts it into the media store; the content URI string that
	 * comes back is parsed and attached as EXTRA_STREAM. The text extra carries the store link
	 * built from this package name, e.g. "...details?id=com.ralviria.pipcallerid".
	 */
	private void shareImage() {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+getPackageName());
		Uri picUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
				BitmapFactory.decodeResource(getResources(), R.drawable.banner), null, null));
		shareIntent.putExtra(Intent.EXTRA_STREAM, picUri);
		startActivity(Intent.createChooser(shareIntent, "Share Image using"));
	}

	/**
	 * Each parsed entry is appended to iconList, nameList and linkList together, so index i in all
	 * three describes the same app. accountLink and privacyPolicy are overwritten on every entry,
	 * so the last parsed entry wins. onFailure does nothing, which leaves the lists empty.
	 */
	static void loadAppList() {
        AppData.iconList.clear();
        AppData.nameList.clear();
        AppData.linkList.clear();
        Thread getApp = new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.request("", "photovideo_splash/409/1", false, new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, String res) {
                        System.out.println("Response-" + res);
                        System.out.println("Code-" + code);
                        try {
                            JSONObject object = new JSONObject(res);
                            JSONArray apps = object.getJSONArray("data");
                            // A JSONException ends the loop but keeps what was already added. For
                            // example, if entry 2 lacks "app_icon", the lists hold entries 0 and
                            // 1, and accountLink still comes from entry 1, because the throw
                            // happens before that assignment.
                            for (int i = 0; i < apps.length(); i++) {
                                JSONObject appObject = apps.getJSONObject(i);
                                String appName = appObject.getString("app_name");
                                String appLink = appObject.getString("app_link");
                                String appIcon = appObject.getString("app_icon");
                                AppData.accountLink = appObject.getString("account_link");
                                AppData.privacyPolicy = appObject.getString("privacy_policy");
                                System.out.println("photo_url -" + appName);
                                System.out.println("photo_url -" + appLink);
                                System.out.println("photo_url -" + appIcon);

                                AppData.iconList.add(appIcon);
                                AppData.nameList.add(appName);
                                AppData.linkList.add(appLink);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(int code, String res) {

                    }
                });
            }
        });
        getApp.start();
    }

    /**
     * Called after every path that turns a caller screen on; no path that turns one off calls it.
     */
    private void startCallerService() {
        Intent service = new Intent(this, Service_class.class);
        startService(service);
    }


    /**
     * Opens the store web URL for this package. When no activity handles ACTION_VIEW, a long toast
     * is shown instead of throwing.
     */
    public void openPlayStore() {

        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                + getPackageName());
        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(mIntent);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns false when there is no active network at all (getActiveNetworkInfo returns null),
     * and true for a network that is still connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Precondition: AppData.accountLink is non-null. Only the more-apps click handler checks that
     * before calling.
     */
    public void openAccountLink() {

        if (AppData.accountLink.equals("")) {
            Toast.makeText(CallerIdSettingsActivity.this, "Network not available", Toast.LENGTH_SHORT).show();

        } else {


            Uri accountUri = Uri.parse(AppData.accountLink);
            Intent i = new Intent(Intent.ACTION_VIEW, accountUri);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "You don't have Google Play installed",
                        Toast.LENGTH_LONG).show();

            }
        }

    }

    @SuppressLint("NewApi")
    public void checkOverlayPermission() {
        // When the permission is missing, this opens the system overlay screen for this package
        // and returns; the outcome arrives in onActivityResult under code 123. When it is already
        // granted, the toggle chosen by overlayForIncoming is enabled immediately.
        if (!Settings.canDrawOverlays(CallerIdSettingsActivity.this)) {
            Intent myIntent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                    + getPackageName()));
            startActivityForResult(myIntent, 123);
        } else {
            if (overlayForIncoming) {
                incomingImage.setImageResource(R.drawable.on);
                AppPreferences.setIncomingCallerScreenEnabled(getApplicationContext(), true);
                startCallerService();
            } else {
                outgoingImage.setImageResource(R.drawable.on);
                AppPreferences.setOutgoingCallerScreenEnabled(getApplicationContext(), true);
                startCallerService();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not used; the permission is checked again instead. If the user denies it,
        // the toggle stays "off" and its preference is unchanged.
        if (requestCode == 123) {
            if (Settings.canDrawOverlays(CallerIdSettingsActivity.this)) {
                if (overlayForIncoming) {
                    incomingImage.setImageResource(R.drawable.on);
                    AppPreferences.setIncomingCallerScreenEnabled(getApplicationContext(), true);
                    startCallerService();
                } else {
                    outgoingImage.setImageResource(R.drawable.on);
                    AppPreferences.setOutgoingCallerScreenEnabled(getApplicationContext(), true);
                    startCallerService();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the slide transition that onCreate sets up.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        finish();
    }


    /**
     * These lifecycle overrides only pass through to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}

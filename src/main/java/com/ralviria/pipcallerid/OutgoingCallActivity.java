/*
 * Shows the screen for a call in progress. onCreate reads the caller number stored in
 * AppPreferences, looks it up in the contacts provider to fill in the name, photo and number type,
 * and starts a chronometer for the call. It also sets the static callActive flag and the static
 * current reference, which PhoneStateReceiver reads to skip a second launch and to finish this
 * screen when the call goes idle. Clicks toggle speakerphone and microphone mute through
 * AudioManager, open other activities, or end the call by calling the telephony service through
 * reflection. The static helpers load a contact photo, turn a drawable into a bitmap and decode a
 * base64 image.
 */
package com.ralviria.pipcallerid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OutgoingCallActivity extends Activity implements
		View.OnClickListener {
	ImageView declineButton, speakerButton, muteButton, addCallButton,
			keypadButton, contactButton;
	/**
	 * A static boxed flag shared with PhoneStateReceiver. It is set here in onCreate and by the
	 * receiver just before it starts this screen, and cleared by the receiver on IDLE; while it is
	 * true the receiver's posted launch does nothing.
	 */
	static Boolean callActive = false;
	/** The open screen, which PhoneStateReceiver closes when the call ends. */
	static OutgoingCallActivity current;
	/**
	 * phoneNumber comes from AppPreferences.getCallerNumber; callerName is the looked-up name or
	 * "Unknown".
	 */
	String phoneNumber, callerName;
	TextView callerNumberText, callerNameText, statusText;
	CircularImageView callerPhoto;
	RelativeLayout declineLayout;
	private Window window;
	private AudioManager audioManager;
	/**
	 * Passed to ServiceManagerNative.asInterface in endCall.
	 */
	private Object serviceBinder = null;
	private Context mContext;
	/**
	 * onCreate starts it with its base set to the current elapsedRealtime, so it counts up from
	 * zero for the call.
	 */
	Chronometer callDuration;

	/**
	 * Finds the contact id of the first phone row matching the number, opens that contact's photo
	 * stream and decodes it. If no photo decodes, it falls back to R.drawable.defualtphoto. Any
	 * exception other than IOException returns whatever photo holds at that point, which is null
	 * when the failure comes before decoding.
	 */
	public static Bitmap loadContactPhoto(Context context, String number) {
		Bitmap photo = null;
		try {
			String[] phoneProj = new String[] { ContactsContract.CommonDataKinds.Phone._ID,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID, };
			Uri uri = Uri.withAppendedPath(
					ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
					Uri.encode(number));
			Cursor phonesCursor = context.getContentResolver().query(uri,
					phoneProj, null, null, null);
			// Stays 0 when the filter finds no phone row, so the photo lookup below then asks for
			// contact id 0.
			int contactId = 0;
			if (phonesCursor.moveToFirst()) {
				contactId = phonesCursor
						.getInt(phonesCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			}
			phonesCursor.close();
			try {
				InputStream input = ContactsContract.Contacts
						.openContactPhotoInputStream(
								context.getContentResolver(),
								ContentUris.withAppendedId(
										ContactsContract.Contacts.CONTENT_URI,
										contactId));
				// openContactPhotoInputStream returns null for a contact without a photo, and
				// decodeStream returns null for data it cannot decode; either way photo stays null
				// and the default image is used below.
				if (input != null) {
					photo = BitmapFactory.decodeStream(input);
				}
				assert (input != null);
				if (input != null)
					input.close();
				if (photo == null) {
					Uri personUri = Uri.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(number));
					Cursor cur = context.getContentResolver()
							.query(personUri,
									new String[] {
											ContactsContract.PhoneLookup.DISPLAY_NAME,
											ContactsContract.PhoneLookup._ID }, null,
									null, null);
					if (cur != null) {
						while (cur.moveToNext()) {
							cur.getString(cur
									.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
						}
						cur.close();
					}
				}
				// With this fallback, a caller gets a bitmap even for an unknown number, unless an
				// exception comes first.
				if (photo == null) {
					photo = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.defualtphoto);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// For example, if query returns a null cursor, moveToFirst throws NullPointerException
			// and the method ends here with null.
			return photo;
		}
		return photo;
	}

	/**
	 * Converts a drawable to a bitmap, or returns null on failure.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		try {
			// A BitmapDrawable already holds a bitmap, so it is returned without drawing.
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				int width = drawable.getIntrinsicWidth();
				// Drawables with no intrinsic size report -1, so width and height are clamped to
				// at least 1 pixel. A ColorDrawable, for example, becomes a 1x1 bitmap of its
				// color.
				width = width > 0 ? width : 1;
				int height = drawable.getIntrinsicHeight();
				height = height > 0 ? height : 1;
				bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// The bounds cover the whole canvas, so the drawable is scaled to fill the bitmap.
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
		} catch (Exception e) {
			// For example, a null drawable fails the instanceof test, throws NullPointerException
			// at getIntrinsicWidth, and the method returns null.
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Decodes a base64 string into a bitmap.
	 */
	public static Bitmap decodeBase64Bitmap(String encodedImage) {
		// Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
		// returns null when the bytes are not an image.
		byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedString, 0,
				decodedString.length);
	}

	@SuppressLint("NewApi")
	private void setupViews() {
		try {
			ImageView imgBg = (ImageView) findViewById(R.id.img_bg);
			if (AppPreferences.isWallpaperEnabled(OutgoingCallActivity.this)) {
				WallpaperManager wallpaperManager = WallpaperManager
						.getInstance(OutgoingCallActivity.this);
				Drawable drawable = wallpaperManager.getFastDrawable();

				imgBg.setBackground(new BitmapDrawable(getResources(),
						drawableToBitmap(drawable)));
			} else if (AppPreferences
					.isSelectPhotoEnabled(OutgoingCallActivity.this)) {
				Bitmap myBitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().toString()
						+ "/DCIM/"
						+ getResources().getString(R.string.app_name)
						+ "/Phone_BG.png");

				// decodeFile returns null when the file is missing or cannot be decoded, and the
				// preset background resource is used instead.
				if (myBitmap == null) {
					imgBg.setBackgroundResource(AppPreferences
							.getWallpaperPosition(OutgoingCallActivity.this));
				} else {

					imgBg.setBackground(new BitmapDrawable(getResources(),
							myBitmap));
				}
			} else {
				imgBg.setBackgroundResource(AppPreferences
						.getWallpaperPosition(OutgoingCallActivity.this));
			}
			SharedPreferences data = getApplicationContext()
					.getSharedPreferences("PIPCallScreenApp", Context.MODE_PRIVATE);
			String encodedImage = data.getString("pipimage", null);
			// Runs after the choice above, so a non-empty stored "pipimage" replaces the
			// wallpaper, file or preset background.
			if (encodedImage != null && !encodedImage.equals("")) {
				Bitmap resultbitmap = decodeBase64Bitmap(encodedImage);
				Drawable d = new BitmapDrawable(resultbitmap);
				imgBg.setBackgroundDrawable(d);
			}
			callerNameText = (TextView) findViewById(R.id.outgoing_call_txt_caller_name);
			callDuration = (Chronometer) findViewById(R.id.outgoing_call_txt_duration);
			callerNumberText = (TextView) findViewById(R.id.outgoing_call_txt_caller_mob_no);
			statusText = (TextView) findViewById(R.id.txt_calling_end);
			TextView muteTxt = (TextView) findViewById(R.id.txt_mute);
			TextView dialTxt = (TextView) findViewById(R.id.txt_dial);
			TextView speakerTxt = (TextView) findViewById(R.id.txt_speaker);
			TextView addTxt = (TextView) findViewById(R.id.txt_add);
			TextView contactTxt = (TextView) findViewById(R.id.txt_contect);
			TextView facetimetxt = (TextView) findViewById(R.id.txt_facetime);

			callerPhoto = (CircularImageView) findViewById(R.id.out_img_caller);
			declineButton = (ImageView) findViewById(R.id.declinecall);
			declineButton
					.setBackgroundResource(AppPreferences
							.getThemeDecline(OutgoingCallActivity.this));
			speakerButton = (ImageView) findViewById(R.id.img_btn_speaker);
			muteButton = (ImageView) findViewById(R.id.img_btn_mute);
			addCallButton = (ImageView) findViewById(R.id.img_btn_addcall);
			contactButton = (ImageView) findViewById(R.id.img_btn_contact);
			keypadButton = (ImageView) findViewById(R.id.img_btn_keypad);
			declineLayout = (RelativeLayout) findViewById(R.id.rel_btn_decline);
			PipApplication.setDialerFont(getApplicationContext(),
					callerNameText);
			PipApplication.setDialerFont(getApplicationContext(), callDuration);
			PipApplication.setDialerFont(getApplicationContext(),
					callerNumberText);
			PipApplication.setDialerFont(getApplicationContext(), statusText);
			PipApplication.setDialerFont(getApplicationContext(), muteTxt);
			PipApplication.setDialerFont(getApplicationContext(), dialTxt);
			PipApplication.setDialerFont(getApplicationContext(), speakerTxt);
			PipApplication.setDialerFont(getApplicationContext(), addTxt);
			PipApplication.setDialerFont(getApplicationContext(), contactTxt);
			PipApplication.setDialerFont(getApplicationContext(), facetimetxt);

			AudioManager audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			// Turns speakerphone off when the screen opens, so the plain speaker icon matches the
			// state that the speaker toggle in onClick starts from.
			if (audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_NORMAL);

				Bitmap speakerIcon;

				speakerIcon = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.speaker)).getBitmap();
				speakerButton.setImageBitmap(speakerIcon);
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
	public void endCall() {
		try {
			statusText.setText("Call Ended...");
			declineButton.setBackgroundResource(R.drawable.declin_button_idel);

			String serviceManagerName = "android.os.ServiceManager";
			String serviceManagerNativeName = "android.os.ServiceManagerNative";
			String telephonyName = "com.android.internal.telephony.ITelephony";
			Class<?> telephonyClass;
			Class<?> telephonyStubClass;
			Class<?> serviceManagerClass;
			Class<?> serviceManagerNativeClass;

			Method telephonyEndCall;
			Method asInterface;
			telephonyClass = Class.forName(telephonyName);
			// ITelephony's Stub, whose asInterface turns the "phone" binder into a callable object.
			telephonyStubClass = Class.forName(telephonyName + "$Stub");
			serviceManagerClass = Class.forName(serviceManagerName);
			serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
			Method getService = serviceManagerClass.getMethod("getService",
					String.class);
			Method serviceManagerAsInterface = serviceManagerNativeClass.getMethod(
					"asInterface", IBinder.class);
			telephonyEndCall = telephonyClass.getMethod("endCall");
			asInterface = telephonyStubClass.getMethod("asInterface",
					IBinder.class);
			Binder tmpBinder = new Binder();
			tmpBinder.attachInterface(null, "fake");
			Object serviceManagerObject = serviceManagerAsInterface.invoke(null, serviceBinder);
			IBinder phoneBinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
			Object phoneStub = asInterface.invoke(null, phoneBinder);
			telephonyEndCall.invoke(phoneStub);
			declineButton.setClickable(false);
			Thread.sleep(1000);
			declineButton.setClickable(true);
			finish();
		} catch (Exception e) {
			finish();
			e.printStackTrace();
			Log.e("TAG", "FATAL ERROR: could not connect to telephony subsystem");
			Log.e("TAG", "Exception object: " + e);
		}
	}

	/**
	 * Starts with the legacy Contacts.Phones filter URI and People.NAME. When
	 * ContactsContract.PhoneLookup can be loaded by reflection, it switches to that URI and
	 * DISPLAY_NAME. It returns the first matching row's name, or "" when no row matches or any
	 * step throws.
	 */
	public String lookupContactName(String phNumber) {
		Uri uri;
		String[] projection;
		String name = "";
		try {
			uri = Contacts.Phones.CONTENT_FILTER_URL;
			projection = new String[] { Contacts.People.NAME };
			// Prefer ContactsContract.PhoneLookup when it is available.
			try {
				Field f = Class.forName("android.provider.ContactsContract$PhoneLookup")
						.getField("CONTENT_FILTER_URI");
				// CONTENT_FILTER_URI is a static field, so the argument passed to Field.get is
				// ignored.
				uri = (Uri) f.get(uri);
				projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
			} catch (Exception e) {
			}
			Uri contactUri = Uri.withAppendedPath(uri, Uri.encode(phNumber));
			Cursor cursor = getContentResolver().query(contactUri, projection,
					null, null, null);
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * Returns the PhoneLookup _ID of the first row matching the number as a string. It returns ""
	 * when nothing matches or a step throws, and onCreate treats "" as an unknown caller.
	 */
	public String lookupContactId(String number) {
		String contactId = "";
		try {
			Uri uri = Uri
					.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(number));
			Cursor cursor = getContentResolver().query(uri, new String[] {
					ContactsContract.PhoneLookup.DISPLAY_NAME,
					ContactsContract.PhoneLookup._ID }, null, null, null);
			if (cursor.moveToFirst()) {
				contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup._ID));
			} else {
				contactId = "";
			}
			cursor.close();
		} catch (Exception e) {
		}
		return contactId;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Called after super so the slide-right animation replaces the default exit animation.
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rel_btn_decline || v.getId() == R.id.declinecall) {
			endCall();
		} else if (v.getId() == R.id.img_btn_speaker) {
			try {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// When the speaker is on, it is turned off with MODE_NORMAL and the plain icon.
				// Otherwise MODE_IN_CALL is set before speakerphone is enabled, and the pressed
				// icon is shown.
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager.setMode(AudioManager.MODE_NORMAL);
					Bitmap speakerIcon;
					speakerIcon = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.speaker)).getBitmap();

					speakerButton.setImageBitmap(speakerIcon);
				} else {
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					audioManager.setSpeakerphoneOn(true);
					Bitmap speakerIcon;
					speakerIcon = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.speaker_press)).getBitmap();

					speakerButton.setImageBitmap(speakerIcon);
				}
			} catch (Exception e) {
			}
		} else if (v.getId() == R.id.img_btn_mute) {
			try {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Same toggle as the speaker: unmute with MODE_NORMAL and the plain icon, or
				// MODE_IN_CALL then mute with the pressed icon.
				if (audioManager.isMicrophoneMute()) {
					audioManager.setMicrophoneMute(false);
					audioManager.setMode(AudioManager.MODE_NORMAL);
					Bitmap muteIcon;
					muteIcon = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.mute)).getBitmap();
					muteButton.setImageBitmap(muteIcon);
				} else {
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					audioManager.setMicrophoneMute(true);
					Bitmap muteIcon;
					muteIcon = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.mute_press)).getBitmap();
					muteButton.setImageBitmap(muteIcon);
				}
			} catch (Exception e) {
			}
		} else if (v.getId() == R.id.img_btn_addcall) {
			try {
				Intent intent = new Intent(OutgoingCallActivity.this,
						FavoritesActivity.class);
				startActivity(intent);
			} catch (Exception e) {
			}
		} else if (v.getId() == R.id.img_btn_contact) {
			try {
				Intent intent = new Intent(OutgoingCallActivity.this,
						ContactsActivity.class);
				startActivity(intent);
			} catch (Exception e) {
			}
		} else if (v.getId() == R.id.img_btn_keypad) {
			try {
				Intent intent = new Intent(OutgoingCallActivity.this,
						DialerActivity.class);
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before setupViews, which finds its views in this layout.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_outgoing_call);
		PipApplication.runGarbageCollection();
		try {
			// Set before any lookup, so PhoneStateReceiver sees the screen as open even if a later
			// step throws.
			OutgoingCallActivity.callActive = true;
			OutgoingCallActivity.current = this;
			setupViews();

			phoneNumber = AppPreferences
					.getCallerNumber(getApplicationContext());
			String callerContactId = "";
			// An empty stored number gives "Unknown" and leaves the contact id as "", so the
			// branch below takes the unknown-caller path.
			if (phoneNumber.equalsIgnoreCase("")) {
				callerName = "Unknown";
			} else {
				callerContactId = lookupContactId(phoneNumber);
				callerName = lookupContactName(phoneNumber);
			}
			// Without a contact id the caller is always shown as "Unknown" with "Calling...", even
			// if lookupContactName found a name.
			if (callerContactId.equals("")) {
				try {

					callerName = "Unknown";

					callerNameText.setText(callerName);
					callerNumberText.setText(phoneNumber);
					statusText.setText("Calling...");
				} catch (Exception e) {
				}
			} else {
				try {
					// The photo is also kept in PipApplication.cachedBitmap.
					PipApplication.cachedBitmap = loadContactPhoto(OutgoingCallActivity.this, phoneNumber);

					callerPhoto.setImageBitmap(PipApplication.cachedBitmap);
					Bitmap bitmap = loadContactPhoto(getApplicationContext(),
							phoneNumber);
					callerPhoto.setImageBitmap(bitmap);
					callerNameText.setText(callerName);
					callerNumberText.setText(phoneNumber);

					Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
					// Finds contacts whose display name equals callerName, then reads the first
					// phone data row with that name. That row's type sets the status text; for
					// example, TYPE_MOBILE gives "Calling Mobile...". The first row with that name
					// decides the label, and it is not matched against the dialed number.
					Cursor cursorPhoneLook = managedQuery(
							contactUri,
							null,
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
									+ " = ?", new String[] { callerName }, null);
					// The cursor comes from managedQuery, so the activity manages it and it is not
					// closed here.
					if (cursorPhoneLook.moveToFirst()) {
						Cursor phones = getContentResolver().query(
								ContactsContract.Data.CONTENT_URI,
								new String[] {
										ContactsContract.Data._ID,
										ContactsContract.CommonDataKinds.Phone.NUMBER,
										ContactsContract.CommonDataKinds.Phone.TYPE,
										ContactsContract.CommonDataKinds.Phone.LABEL },
								ContactsContract.Data.DISPLAY_NAME
										+ "=? AND "
										+ ContactsContract.Data.MIMETYPE
										+ "='"
										+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
										+ "'",
								new String[] { String.valueOf(callerName) },
								null);
						if (phones.moveToFirst()) {
							phones.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							int phoneNumberType = phones.getInt(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
							String typeLabel = "";
							// Any other type is shown as "Other".
							if (phoneNumberType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
								typeLabel = "Home";
							} else if (phoneNumberType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
								typeLabel = "Mobile";
							} else if (phoneNumberType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
								typeLabel = "Work";
							} else if (phoneNumberType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK) {
								typeLabel = "Work Fax";
							} else if (phoneNumberType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME) {
								typeLabel = "Home Fax";
							} else if (phoneNumberType == ContactsContract.CommonDataKinds.Phone.TYPE_PAGER) {
								typeLabel = "Pager";
							} else if (phoneNumberType == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER) {
								typeLabel = "Other";
							} else {
								typeLabel = "Other";
							}
							statusText.setText("Calling " + typeLabel + "...");
						}
						phones.close();
					}
				} catch (Exception e) {
				}
			}
			// If setupViews left a view unset, the NullPointerException here is swallowed, and the
			// remaining listeners and the chronometer are not set up.
			declineButton.setOnClickListener(this);
			declineLayout.setOnClickListener(this);
			speakerButton.setOnClickListener(this);
			muteButton.setOnClickListener(this);
			addCallButton.setOnClickListener(this);
			contactButton.setOnClickListener(this);
			keypadButton.setOnClickListener(this);
			callDuration.start();
			// Resets the base to now, so the display counts from 00:00.
			callDuration.setBase(SystemClock.elapsedRealtime());
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the slide-right transition when the screen is paused.
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		this.window = this.getWindow();
		this.window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		this.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		this.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		overridePendingTransition(R.anim.trans_left_in,
				R.anim.trans_left_out);
	}
}

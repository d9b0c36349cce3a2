/*
 * Builds a full-screen incoming-call overlay that shows the caller's name, number and photo and
 * lets the user answer, reject, reply by SMS or pick a remind-me option. Caller data starts from
 * the number stored in AppPreferences, is resolved against the contacts provider by
 * lookupContactId, lookupContactName and loadContactPhoto, and the resolved name is written back
 * to AppPreferences. setUpViews runs from the constructor and onAttachedToWindow repeats the same
 * theming, lookup and binding. Both paths share the callReceiver field, whose null check keeps one
 * PHONE_STATE receiver registered at a time. A phone-state broadcast, a decline or a failed SMS
 * removes the overlay through App.removeCallScreen, while ending the call goes through reflection
 * on hidden telephony classes.
 */
package com.ralviria.pipcallerid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CallScreenView extends FrameLayout {

	private Button acceptButton, declineButton, smsButton, remindButton;
	private Context context;
	private PhoneStateReceiver callReceiver;
	private CircularImageView contactImage;
	private TextView nameView, numberView;
	private String contactId, displayName, phoneNumber;
	private AudioManager audioManager;
	private TelephonyManager telephonyManager;
	private ICallStateListener telephonyStub;
	private Object serviceBinder;
	/**
	 * Set once in the static block below from desiredAssertionStatus; besides gating the assertion
	 * in loadContactPhoto, it is passed as the boolean argument of the reflective multipart SMS
	 * call.
	 */
	public static final boolean assertionsDisabled;
	private KeyguardManager keyguardManager;
	private LinearLayout whenILeaveLayout,hourLayout,cancelLayout;
	private LinearLayout backgroundLayout;
	private boolean visible = true;
	
	static {
		assertionsDisabled = !CallScreenView.class.desiredAssertionStatus();
	}

	public CallScreenView(Context context) {
		super(context);
		this.context = context;
		setUpViews();
	}

	/**
	 * Resolves the number to a contact id through the Phone filter URI, opens that contact's photo
	 * stream and decodes it, falling back to the bundled defualtphoto drawable when no photo
	 * decodes.
	 */
	public static Bitmap loadContactPhoto(Context con, String phoneNumber) {
		Bitmap contactPhoto = null;
		int contactId = 0;
		try {
			String projection[] = { "_id", "contact_id" };
			ContentResolver contentresolver = con.getContentResolver();
			Uri uri = Uri.withAppendedPath(
					ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			// A null cursor throws here and the outer catch returns null; with no matching row
			// contactId stays 0 and the photo lookup below runs for id 0.
			Cursor cursor = contentresolver.query(uri, projection, null, null, null);
			if (cursor.moveToFirst())
				contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
			cursor.close();

			try {
				InputStream inputStream = ContactsContract.Contacts
						.openContactPhotoInputStream(
								con.getContentResolver(),
								ContentUris.withAppendedId(
										ContactsContract.Contacts.CONTENT_URI,
										contactId));
				if (inputStream != null)
					contactPhoto = BitmapFactory.decodeStream(inputStream);
				// With assertions enabled, a missing photo stream throws AssertionError, an Error
				// that neither catch below handles; otherwise the method continues toward the
				// default photo.
				if (!assertionsDisabled && inputStream == null) {
					throw new AssertionError();
				} else {
					if (inputStream != null)
						inputStream.close();
					if (contactPhoto == null) {
						Cursor phoneLookupCursor = con.getContentResolver().query(
								Uri.withAppendedPath(
										ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
										Uri.encode(phoneNumber)),
								new String[] { "display_name", "_id" }, null,
								null, null);
						if (phoneLookupCursor != null) {
							while (phoneLookupCursor.moveToNext()) {
								phoneLookupCursor.getString(phoneLookupCursor
										.getColumnIndexOrThrow("_id"));
							}

							phoneLookupCursor.close();
						}
					}

					// Example: a number with no contact gives a null stream, so contactPhoto stays
					// null and the decoded defualtphoto resource is returned instead.
					if (contactPhoto == null) {

						Bitmap defaultPhoto = BitmapFactory.decodeResource(
								con.getResources(), R.drawable.defualtphoto);
						return defaultPhoto;
					} else {
						return contactPhoto;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception exception1) {
		}

		// Reached only after an exception was caught; contactPhoto is then null or a bitmap
		// decoded before the failure.
		return contactPhoto;
	}

	/**
	 * Decodes a Base64 string with the DEFAULT flags into a bitmap; decodeByteArray returns null
	 * when the bytes are not an image, and callers wrap the call in try/catch.
	 */
	public static Bitmap decodeBase64Bitmap(String photo) {

		byte[] decodedString = Base64.decode(photo, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0,
				decodedString.length);
		return bitmap;
	}

	@SuppressLint("NewApi")
	private void setUpViews() {
		// Fully qualified because the inner PhoneStateReceiver class below shadows the
		// package-level class of the same name; this sets that class's static flag.
		com.ralviria.pipcallerid.PhoneStateReceiver.outgoingPending = true;
		inflate(getContext(), R.layout.incomingscreen, this);

		try {
			// Immersive sticky flags hide the status and navigation bars so the overlay covers the
			// whole screen.
			setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			declineButton = (Button) findViewById(R.id.decline_call);
			acceptButton = (Button) findViewById(R.id.accept_call);
			declineButton.setBackgroundResource(AppPreferences
					.getThemeDecline(context));
			acceptButton.setBackgroundResource(AppPreferences
					.getThemeAccept(context));
			smsButton = (Button) findViewById(R.id.btn_sms);
			backgroundLayout = (LinearLayout) findViewById(R.id.trans);
			remindButton = (Button) findViewById(R.id.btn_remind);

			keyguardManager = (KeyguardManager) getContext().getSystemService(
					Context.KEYGUARD_SERVICE);
			audioManager = (AudioManager) getContext().getSystemService(
					Context.AUDIO_SERVICE);
		} catch (Exception e) {
		}

		try {
			// A user-chosen background stored as Base64 under pipimage; decoding runs before the
			// null/empty check, so with no stored image it throws and the catch keeps the layout's
			// own background.
			String image = context.getSharedPreferences("PIPCallScreenApp", Context.MODE_PRIVATE)
					.getString("pipimage", null);
			Bitmap b = decodeBase64Bitmap(image);
			BitmapDrawable bdrawable = new BitmapDrawable(b);
			if (image != null && !image.equals("")) {
				backgroundLayout.setBackgroundDrawable(bdrawable);
			}
		} catch (Exception e) {
		}

		

		try {
			
			// SMS reply: asks for confirmation in a system-level dialog, then sends the saved
			// default text to the displayed number.
			smsButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						AlertDialog dialog = new AlertDialog.Builder(context)
								.create();
						// TYPE_SYSTEM_ERROR puts the dialog in a system window above other apps,
						// which a dialog built from a non-activity context needs; it requires the
						// overlay permission.
						dialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
						// show() comes before setContentView so the dialog's window exists when
						// its content is replaced; the later show() runs on an already showing
						// dialog.
						dialog.show();
						dialog.setContentView(R.layout.send_sms_alert);
						TextView txt = (TextView) dialog.findViewById(R.id.text);
						PipApplication.setDialerFont(context, txt);
						txt.setText("Would You Like to Send SMS");
						Button noButton = (Button) dialog
								.findViewById(R.id.btn_no);
						noButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						});

						Button yesbutton = (Button) dialog
								.findViewById(R.id.btn_yes);
						yesbutton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								dialog.dismiss();
								SmsManager smgr = null;

								// Both PendingIntents broadcast plain actions with request code 0,
								// reporting send and delivery status to any receiver registered
								// for SMS_SENT or SMS_DELIVERED.
								PendingIntent pi = PendingIntent
										.getBroadcast(
												context,
												0,
												new Intent("SMS_SENT"),
												0);
								PendingIntent piDelv = PendingIntent
										.getBroadcast(
												context,
												0,
												new Intent(
														"SMS_DELIVERED"),
												0);
								smgr = SmsManager.getDefault();

								// The destination is read from numberView, so it is whatever
								// number the screen currently displays.
								smgr.sendTextMessage(numberView.getText()
										.toString(), null,
										AppPreferences
												.getSmsDefaultText(context),
										pi, piDelv);


								try {
									// Second send path: looks up a nine-parameter
									// sendMultipartTextMessage by reflection; if the method is
									// absent or the call throws, the catch unregisters the
									// receiver, removes the overlay and tries to end the call.
									Class[] paramTypes = new Class[9];
									paramTypes[0] = String.class;
									paramTypes[1] = String.class;
									paramTypes[2] = ArrayList.class;
									paramTypes[3] = ArrayList.class;
									paramTypes[4] = ArrayList.class;
									paramTypes[5] = Boolean.TYPE;
									paramTypes[6] = Integer.TYPE;
									paramTypes[7] = Integer.TYPE;
									paramTypes[8] = Integer.TYPE;
									Method method = smgr.getClass()
											.getMethod(
													"sendMultipartTextMessage",
													paramTypes);
									Object args[] = new Object[9];
									args[0] = smgr;
									args[1] = null;
									args[2] = smgr
											.divideMessage(AppPreferences
													.getSmsDefaultText(context));
									args[3] = null;
									args[4] = null;
									args[5] = assertionsDisabled;
									args[6] = Integer.valueOf(0);
									args[7] = Integer.valueOf(0);
									args[8] = Integer.valueOf(0);
									method.invoke(smgr, args);
								} catch (Exception e) {
									e.printStackTrace();

									if (callReceiver != null) {
										context.unregisterReceiver(callReceiver);
										callReceiver = null;
									}
									App.removeCallScreen();
									try {
										endCall();
									} catch (Exception e1) {

									}

								}
							}
						});
						dialog.show();

					} catch (Exception e) {
						// Any failure while building the dialog closes the overlay without ending
						// the call.
						if (callReceiver != null) {
							context.unregisterReceiver(callReceiver);
							callReceiver = null;
						}
						App.removeCallScreen();
					}

				}
			});
			remindButton.setOnClickListener(new OnClickListener() {
				
				

				

				@Override
				public void onClick(View v) {
					// Remind dialog: both timed options end the call and dismiss, cancel only
					// dismisses; none of them removes the overlay or unregisters callReceiver
					// itself.
					AlertDialog dialog = new AlertDialog.Builder(context)
								.create();
						dialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
						
						dialog.show();
						dialog.setContentView(R.layout.remind_me_later);
						
						whenILeaveLayout = (LinearLayout) dialog.findViewById(R.id.whenileave);
						hourLayout = (LinearLayout) dialog.findViewById(R.id.hour);
						cancelLayout = (LinearLayout) dialog.findViewById(R.id.cancle);
						
						whenILeaveLayout.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								endCall();
								
								dialog.dismiss();
							}
						});
						hourLayout.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								endCall();		
								dialog.dismiss();
								
							}
						});
						cancelLayout.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								
							}
						});
						
						dialog.show();
						
					
				}
			});

			declineButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Overlay and receiver are torn down first; endCall failures are swallowed so
					// the screen closes even if the call cannot be ended.
					App.removeCallScreen();
					if (callReceiver != null) {
						context.unregisterReceiver(callReceiver);
						callReceiver = null;

					}
					try {
						endCall();
					} catch (Exception e) {

					}
				}
			});
			
			
			// Must be set before bindTelephonyService, which reflects on this manager's runtime
			// class.
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			this.bindTelephonyService();
			registerPhoneReceiver();

			phoneNumber = AppPreferences.getCallerNumber(context);

			// An empty stored number skips contact lookups and shows Unknown; the lookups
			// themselves return an empty id or name when no contact matches.
			if (phoneNumber.equalsIgnoreCase("")) {
				contactId = "";
				displayName = "Unknown";
			} else {
				contactId = lookupContactId(phoneNumber);
				displayName = lookupContactName(phoneNumber);

			}

			// An empty contactId means no contact: the number is shown under Unknown with the
			// default photo as background; otherwise the contact name and the loadContactPhoto
			// result are shown.
			if (contactId.equals("")) {
				try {
					nameView = (TextView) this.findViewById(R.id.textforname);
					numberView = (TextView) this
							.findViewById(R.id.textfornumber);
					displayName = "Unknown";
					nameView.setText(displayName);
					numberView.setText(phoneNumber);
					contactImage = (CircularImageView) this.findViewById(R.id.imgforcontact);
					contactImage.setImageBitmap(null);
					contactImage.setBackgroundResource(R.drawable.defualtphoto);
				} catch (Exception e) {

				}
			} else {
				try {

					nameView = (TextView) this.findViewById(R.id.textforname);
					numberView = (TextView) this
							.findViewById(R.id.textfornumber);
					nameView.setText(displayName);
					numberView.setText(phoneNumber);
					contactImage = (CircularImageView) this.findViewById(R.id.imgforcontact);
					contactImage.setImageBitmap(null);
	

					contactImage.setImageBitmap(loadContactPhoto(context,
							phoneNumber));

				} catch (Exception e) {

				}
			}
			PipApplication.setDialerFont(context, nameView);
			PipApplication.setDialerFont(context, numberView);

			// The resolved name, or Unknown, is saved back to AppPreferences for the current
			// caller.
			AppPreferences.setCallerName(context, displayName);


		} catch (Exception e) {

		}
		// Registered outside the large try above, so answering stays wired even when a later step
		// of that block threw.
		acceptButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// Simulates a headset button press to answer the call
					new Thread(new Runnable() {
						public void run() {
							// Tries the input shell command first on a background thread; only if
							// exec throws does it fall back to ordered MEDIA_BUTTON down and up
							// broadcasts limited to CALL_PRIVILEGED holders, then remove the
							// overlay.
							try {
								Runtime.getRuntime().exec(
										"input keyevent "
												+ Integer
														.toString(KeyEvent.KEYCODE_HEADSETHOOK));
							} catch (Exception e) {
								Intent btnDown = new Intent(
										Intent.ACTION_MEDIA_BUTTON)
										.putExtra(
												Intent.EXTRA_KEY_EVENT,
												new KeyEvent(
														KeyEvent.ACTION_DOWN,
														KeyEvent.KEYCODE_HEADSETHOOK));
								Intent btnUp = new Intent(
										Intent.ACTION_MEDIA_BUTTON)
										.putExtra(
												Intent.EXTRA_KEY_EVENT,
												new KeyEvent(
														KeyEvent.ACTION_UP,
														KeyEvent.KEYCODE_HEADSETHOOK));

								context.sendOrderedBroadcast(
										btnDown,
										"android.permission.CALL_PRIVILEGED");
								context.sendOrderedBroadcast(
										btnUp,
										"android.permission.CALL_PRIVILEGED");
								App.removeCallScreen();
							}
						}
					}).start();
					// Starts OutgoingCallActivity at once on the UI thread without waiting for the
					// answer thread; NEW_TASK is needed because context need not be an activity,
					// and SINGLE_TOP reuses an instance already on top.
					Intent intent = new Intent(context,
							OutgoingCallActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);

				} catch (Exception e) {

				}
			}
		});
	}

	// Obtains the hidden ITelephony instance from the TelephonyManager
	private void bindTelephonyService() {
		try {
			// Class.forName on the runtime class name yields that same class; getITelephony is
			// private, hence setAccessible. The result is cast to ICallStateListener and
			// onCallEnded then onCallStarted are called on it; a failure at any step is swallowed.
			Class managerClass = Class.forName(telephonyManager.getClass().getName());
			Method getITelephonyMethod = managerClass.getDeclaredMethod("getITelephony",
					new Class[0]);
			getITelephonyMethod.setAccessible(true);
			telephonyStub = (ICallStateListener) getITelephonyMethod.invoke(
					telephonyManager, new Object[0]);
			telephonyStub.onCallEnded();
			telephonyStub.onCallStarted();
		} catch (Exception e) {

		}

	}

	// Ends the current call through the hidden ITelephony service
	private void endCall() {
		try {
			// Gets the phone service binder via
			// ServiceManagerNative.asInterface(serviceBinder).getService("phone"), wraps it with
			// ITelephony.Stub.asInterface and invokes endCall; any missing hidden class or failing
			// call is ignored, so callers get no signal whether the call ended.
			Class telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
			Class stubClass = Class.forName("com.android.internal.telephony.ITelephony$Stub");
			Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			Class serviceManagerNativeClass = Class
					.forName("android.os.ServiceManagerNative");
			Method getServiceMethod = serviceManagerClass.getMethod("getService",
					new Class[] { String.class });
			Method asInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface",
					new Class[] { IBinder.class });

			Binder fakeBinder = new Binder();
			fakeBinder.attachInterface(null, "fake");
			IBinder phoneBinder = (IBinder) getServiceMethod.invoke(
					asInterfaceMethod.invoke(null,
							new Object[] { this.serviceBinder }),
					new Object[] { "phone" });

			Method endCallMethod = telephonyClass.getMethod("endCall", new Class[0]);
			Method stubAsInterfaceMethod = stubClass.getMethod("asInterface",
					new Class[] { IBinder.class });

			Object telephony = stubAsInterfaceMethod.invoke(null,
					new Object[] { phoneBinder });
			endCallMethod.invoke(telephony, new Object[0]);
		} catch (Exception e) {

		}
	}

	private void registerPhoneReceiver() {
		// The view registers at construction and at each attach: one registration at a time.
		if (callReceiver != null)
			return;
		callReceiver = new PhoneStateReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("android.intent.action.PHONE_STATE");
		// Registered on the view's context, so the same context must unregister it; every
		// unregister path nulls callReceiver so registerPhoneReceiver can register again later.
		context.registerReceiver(callReceiver, intentfilter);
	}

	private class PhoneStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context1, Intent intent) {
			// Any PHONE_STATE change closes the overlay, since the intent's state extra is not
			// inspected.
			if (callReceiver != null) {
				context.unregisterReceiver(callReceiver);
				callReceiver = null;
			}
			App.removeCallScreen();
		}
	}

	/**
	 * Returns the _id of the first PhoneLookup row for the number, or an empty string when nothing
	 * matches; a null cursor throws inside the try and also yields an empty string.
	 */
	public String lookupContactId(String phoneNumber) {
		ContentResolver resolver = this.context
				.getContentResolver();
		String contactId = "";
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));

		String[] projection = { "display_name", "_id" };
		Cursor cursor = resolver.query(uri,
				projection, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				contactId = cursor.getString(cursor
						.getColumnIndex("_id"));
			}
			cursor.close();
		} catch (Exception e) {

		}

		System.out.println(contactId);
		return contactId;
	}

	/**
	 * Returns the display name of the first contact matching the number, or an empty string when
	 * none matches.
	 */
	public String lookupContactName(String phoneNumber) {
		Uri contentFilterUri = Contacts.Phones.CONTENT_FILTER_URL;
		String name = "";
		String[] projection = new String[] { Contacts.PeopleColumns.NAME };
		try {
			Class clazz = Class
					.forName("android.provider.ContactsContract$PhoneLookup");
			Field f = clazz.getField("CONTENT_FILTER_URI");
			// Field.get ignores its argument for a static field, so this reads
			// PhoneLookup.CONTENT_FILTER_URI; when that class exists, the query switches from the
			// legacy Contacts.Phones filter and NAME column to PhoneLookup and DISPLAY_NAME.
			contentFilterUri = (Uri) f.get(contentFilterUri);
			projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
		} catch (Exception ex) {
		}
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(contentFilterUri,
						Uri.encode(phoneNumber)), projection, null, null, null);
		// Column 0 is the single projected name column; a null cursor throws here to the caller's
		// catch.
		if (cursor.moveToFirst())
			name = cursor.getString(0);
		cursor.close();
		return name;
	}
	@SuppressLint("NewApi")
	@Override
	protected void onAttachedToWindow() {

		// Each attach repeats the theming, receiver registration and caller lookup of setUpViews,
		// so a caller number changed in AppPreferences since construction is shown;
		// registerPhoneReceiver's guard prevents a second registration.
		super.onAttachedToWindow();

		try {
			declineButton = (Button) findViewById(R.id.decline_call);
			acceptButton = (Button) findViewById(R.id.accept_call);
			declineButton.setBackgroundResource(AppPreferences
					.getThemeDecline(context));
			acceptButton.setBackgroundResource(AppPreferences
					.getThemeAccept(context));
			setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			registerPhoneReceiver();
			com.ralviria.pipcallerid.PhoneStateReceiver.outgoingPending = true;
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			bindTelephonyService();

			phoneNumber = AppPreferences.getCallerNumber(context);

			if (phoneNumber.equalsIgnoreCase("")) {
				contactId = "";
				displayName = "Unknown";
			} else {
				contactId = lookupContactId(phoneNumber);
				displayName = lookupContactName(phoneNumber);

			}
		} catch (Exception e) {

		}

		if (contactId.equals("")) {
			try {
				nameView = (TextView) this.findViewById(R.id.textforname);
				numberView = (TextView) this.findViewById(R.id.textfornumber);
				displayName = "Unknown";
				nameView.setText(displayName);
				numberView.setText(phoneNumber);
				contactImage = (CircularImageView) this.findViewById(R.id.imgforcontact);
				contactImage.setImageBitmap(null);
				contactImage.setBackgroundResource(R.drawable.defualtphoto);
			} catch (Exception e) {

			}
		} else {
			try {

				nameView = (TextView) this.findViewById(R.id.textforname);
				numberView = (TextView) this.findViewById(R.id.textfornumber);
				nameView.setText(displayName);
				numberView.setText(phoneNumber);
				contactImage = (CircularImageView) this.findViewById(R.id.imgforcontact);
				contactImage.setImageBitmap(null);
				contactImage.setImageBitmap(loadContactPhoto(context,
						phoneNumber));

			} catch (Exception e){
			}

		}

		// Reapplies the stored Base64 background to the backgroundLayout found in setUpViews,
		// under the same decode-then-check rule.
		try{
			String image = context.getSharedPreferences("PIPCallScreenApp", Context.MODE_PRIVATE)
					.getString("pipimage", null);
			Bitmap b = decodeBase64Bitmap(image);
			BitmapDrawable bdrawable = new BitmapDrawable(b);
			
			if (image != null &&  !image.equals("")) {
				backgroundLayout.setBackgroundDrawable(bdrawable);
			}
		}
		catch(Exception e){
		}
	// Fonts are applied last, after both views have been looked up by either branch above.
	PipApplication.setDialerFont(context, nameView);
	PipApplication.setDialerFont(context, numberView);
	}

}

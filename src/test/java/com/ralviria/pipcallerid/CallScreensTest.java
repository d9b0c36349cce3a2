package com.ralviria.pipcallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreensTest {
	Application app;

	@Before
	public void setUp() {
		app = Host.start();
		// callActive is static and would carry over between tests, so it is reset on both sides.
		OutgoingCallActivity.callActive = false;
		idle();
	}

	@After
	public void tearDown() {
		OutgoingCallActivity.callActive = false;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] png(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank square PNG; its width alone tells which image a screen shows.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	void addContact(String name, String number, int type, byte[] photo) {
		ContentResolver cr = app.getContentResolver();
		String raw = cr.insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment();
		// The name goes in data1. The number goes in data1 with its type in data2.
		String[][] rows = { { StructuredName.CONTENT_ITEM_TYPE, name, null }, { Phone.CONTENT_ITEM_TYPE, number, "" + type } };
		for (String[] r : rows) {
			ContentValues v = new ContentValues();
			v.put(Data.RAW_CONTACT_ID, raw);
			v.put(Data.MIMETYPE, r[0]);
			v.put(Data.DATA1, r[1]);
			v.put(Data.DATA2, r[2]);
			cr.insert(Data.CONTENT_URI, v);
		}
		if (photo == null)
			return;
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		v.put(Photo.PHOTO, photo);
		cr.insert(Data.CONTENT_URI, v);
	}

	void callState(String state, String number) {
		// Calls the receiver directly, as the system broadcast would, then runs what it posted.
		new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", number));
		idle();
	}

	List<View> overlays() {
		// Windows added through the window manager, which is where the incoming screen goes.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	@Test
	public void incomingScreen() {
		addContact("Ann Lee", "555-0101", Phone.TYPE_MOBILE, png(7));
		addContact("Cy Noor", "555-0103", Phone.TYPE_HOME, null);
		AppPreferences.setIncomingCallerScreenEnabled(app, true);
		AppPreferences.setThemeAccept(app, R.drawable.a3);
		AppPreferences.setThemeDecline(app, R.drawable.d3);
		AppPreferences.setSmsDefaultText(app, "In a meeting");
		// A 9 pixel PNG stored as Base64 under pipimage becomes the screen background.
		app.getSharedPreferences("PIPCallScreenApp", Context.MODE_PRIVATE).edit().putString("pipimage", Base64.encodeToString(png(9), Base64.DEFAULT)).commit();
		// The ringing number has no dash, yet must match the stored 555-0101.
		callState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		View screen = overlays().get(0);
		assertEquals("Ann Lee", text(screen, R.id.textforname));
		assertEquals("5550101", text(screen, R.id.textfornumber));
		assertEquals(7, width(((ImageView) screen.findViewById(R.id.imgforcontact)).getDrawable()));
		assertEquals(9, width(screen.findViewById(R.id.trans).getBackground()));
		assertEquals(R.drawable.a3, shadowOf(screen.findViewById(R.id.accept_call).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.d3, shadowOf(screen.findViewById(R.id.decline_call).getBackground()).getCreatedFromResId());

		// Picking a reminder closes the dialog but keeps the screen up.
		screen.findViewById(R.id.btn_remind).performClick();
		AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
		remind.findViewById(R.id.hour).performClick();
		assertFalse(remind.isShowing());
		assertTrue(screen.isAttachedToWindow());
		// The quick reply sends the stored text to the caller and removes the screen.
		screen.findViewById(R.id.btn_sms).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();
		idle();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5550101", sms.getDestinationAddress());
		assertEquals("In a meeting", sms.getText());
		assertTrue(overlays().isEmpty());

		// The same view comes back for the next call, so the old reference still reads the new
		// caller.
		callState(TelephonyManager.EXTRA_STATE_RINGING, "5550103");
		assertEquals("Cy Noor", text(screen, R.id.textforname));
		// A contact without a photo shows the default photo.
		assertEquals(defaultPhotoWidth(), width(((ImageView) screen.findViewById(R.id.imgforcontact)).getDrawable()));
		// Drawing at full size shows the screen renders for a contact with no photo.
		draw(screen);
		callState(TelephonyManager.EXTRA_STATE_IDLE, null);
		// A number of no contact shows Unknown.
		callState(TelephonyManager.EXTRA_STATE_RINGING, "5550199");
		assertEquals("Unknown", text(screen, R.id.textforname));
		draw(screen);
		screen.findViewById(R.id.decline_call).performClick();
		idle();
		assertTrue(overlays().isEmpty());
		callState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		// A call ending without an answer removes the screen too.
		callState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertFalse(screen.isAttachedToWindow());
		callState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		screen.findViewById(R.id.accept_call).performClick();
		// Accepting opens the in-call screen.
		assertEquals(OutgoingCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void outgoingScreen() {
		addContact("Bo Chan", "555-0102", Phone.TYPE_WORK, png(5));
		AppPreferences.setOutgoingCallerScreenEnabled(app, true);
		// OFFHOOK carries no number here, so the screen uses the stored caller number.
		AppPreferences.setCallerNumber(app, "5550102");
		AppPreferences.setWallpaperPosition(app, R.drawable.bg5);
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(OutgoingCallActivity.class.getName(), started.getComponent().getClassName());
		OutgoingCallActivity call = Robolectric.buildActivity(OutgoingCallActivity.class, started).setup().get();
		View screen = call.getWindow().getDecorView();
		assertEquals("Bo Chan", text(screen, R.id.outgoing_call_txt_caller_name));
		assertEquals("5550102", text(screen, R.id.outgoing_call_txt_caller_mob_no));
		// The phone type label follows the word Calling.
		assertEquals("Calling Work...", text(screen, R.id.txt_calling_end));
		assertEquals(5, width(((ImageView) screen.findViewById(R.id.out_img_caller)).getDrawable()));
		assertEquals(R.drawable.bg5, shadowOf(screen.findViewById(R.id.img_bg).getBackground()).getCreatedFromResId());

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		screen.findViewById(R.id.img_btn_speaker).performClick();
		screen.findViewById(R.id.img_btn_mute).performClick();
		// Both buttons turn on, then the second taps turn both off.
		assertTrue(audio.isSpeakerphoneOn() && audio.isMicrophoneMute());
		screen.findViewById(R.id.img_btn_speaker).performClick();
		screen.findViewById(R.id.img_btn_mute).performClick();
		assertFalse(audio.isSpeakerphoneOn() || audio.isMicrophoneMute());
		int[] buttons = { R.id.img_btn_keypad, R.id.img_btn_contact, R.id.img_btn_addcall };
		Class<?>[] screens = { DialerActivity.class, ContactsActivity.class, FavoritesActivity.class };
		for (int i = 0; i < 3; i++) {
			screen.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
		}
		screen.findViewById(R.id.declinecall).performClick();
		assertTrue(call.isFinishing());

		addContact("Di Noor", "555-0104", Phone.TYPE_HOME, null);
		AppPreferences.setCallerNumber(app, "5550104");
		// Same start intent with a new stored number: the name shown follows the preference.
		screen = Robolectric.buildActivity(OutgoingCallActivity.class, started).setup().get().getWindow().getDecorView();
		assertEquals("Di Noor", text(screen, R.id.outgoing_call_txt_caller_name));
		assertEquals(defaultPhotoWidth(), width(((ImageView) screen.findViewById(R.id.out_img_caller)).getDrawable()));
		draw(screen);
	}

	@Test
	public void outgoingScreenFollowsTheCall() { // the call's own number, closed when it ends
		addContact("Bo Chan", "555-0102", Phone.TYPE_WORK, null);
		AppPreferences.setOutgoingCallerScreenEnabled(app, true);
		// The number on the OFFHOOK broadcast picks the contact.
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550102");
		OutgoingCallActivity call = Robolectric.buildActivity(OutgoingCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("Bo Chan", text(call.getWindow().getDecorView(), R.id.outgoing_call_txt_caller_name));
		callState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(call.isFinishing());

		AppPreferences.setIncomingCallerScreenEnabled(app, true); // both switches on: no screen of the call stays
		// The outgoing broadcast comes first, then OFFHOOK. Every screen either one starts must
		// close on IDLE.
		new PhoneStateReceiver().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550102"));
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5550102");
		List<OutgoingCallActivity> calls = new ArrayList<>();
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;)
			calls.add(Robolectric.buildActivity(OutgoingCallActivity.class, started).setup().get());
		assertEquals("Bo Chan", text(calls.get(0).getWindow().getDecorView(), R.id.outgoing_call_txt_caller_name));
		callState(TelephonyManager.EXTRA_STATE_IDLE, null);
		for (OutgoingCallActivity started : calls)
			assertTrue(started.isFinishing());
	}

	@Test
	public void overlayLeavesNothingBehind() { // one receiver per shown screen, no window after the service
		// Counted after setup, so only receivers added by showOverlay show up.
		int receivers = shadowOf(app).getRegisteredReceivers().size();
		ServiceController<Service_class> service = Robolectric.buildService(Service_class.class).create();
		service.get().showOverlay();
		idle();
		assertEquals(receivers + 1, shadowOf(app).getRegisteredReceivers().size());
		// Destroying the service must also remove its windows.
		service.destroy();
		assertTrue(overlays().isEmpty());
	}

	// Lays the screen out at the host's default size (320x470 dp at mdpi) and draws it.
	static void draw(View screen) {
		screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 320, 470);
		screen.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
	}

	int defaultPhotoWidth() {
		// Decoded from the same resource as the screen's default, so the widths compare.
		return BitmapFactory.decodeResource(app.getResources(), R.drawable.defualtphoto).getWidth();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static int width(Drawable d) {
		// Fails with ClassCastException if the drawable is not a bitmap.
		return ((BitmapDrawable) d).getBitmap().getWidth();
	}
}

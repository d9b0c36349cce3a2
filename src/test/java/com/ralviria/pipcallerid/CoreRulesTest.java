package com.ralviria.pipcallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.ralviria.pipcallerid.adapter.ImageFilters;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreRulesTest {
	Application app;

	/**
	 * Both number extras carry the same value, so one helper covers a phone-state change and a new
	 * outgoing call. The first started activity is returned and the rest are drained, so the next
	 * call sees only its own.
	 */
	String receive(Context context, String action, String state, String number) {
		new PhoneStateReceiver().onReceive(context, new Intent(action).putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra("incoming_number", number).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		return started == null ? null : started.getComponent().getShortClassName();
	}

	String phoneState(String state, String number) {
		return receive(app, TelephonyManager.ACTION_PHONE_STATE_CHANGED, state, number);
	}

	int overlays() {
		// Counts views added to the window manager, the overlays shown during a call.
		List<?> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		return views.size();
	}

	void switches(boolean incoming, boolean outgoing) {
		AppPreferences.setIncomingCallerScreenEnabled(app, incoming);
		AppPreferences.setOutgoingCallerScreenEnabled(app, outgoing);
		// Clears the stored number so each branch starts from "".
		AppPreferences.setCallerNumber(app, "");
	}

	@Test
	public void receiverBranches() { // PhoneStateReceiver by state and switches
		app = Host.start();
		// Static and reset so the outgoing branches start with no call marked active.
		OutgoingCallActivity.callActive = false;
		String ringing = TelephonyManager.EXTRA_STATE_RINGING, offhook = TelephonyManager.EXTRA_STATE_OFFHOOK,
				idle = TelephonyManager.EXTRA_STATE_IDLE, outgoing = ".OutgoingCallActivity";
		switches(false, false);
		// With both switches off, nothing is stored, shown or started.
		assertNull(phoneState(ringing, "5550101"));
		assertNull(phoneState(offhook, "5550101"));
		assertEquals("", AppPreferences.getCallerNumber(app));
		assertEquals(0, overlays());

		switches(true, false);
		assertNull(phoneState(ringing, "5550101"));
		assertEquals("5550101", AppPreferences.getCallerNumber(app));
		// Ringing with incoming on stores the number and adds one overlay without starting an
		// activity; idle removes it.
		assertEquals(1, overlays());
		assertNull(phoneState(offhook, "5550101"));
		assertNull(phoneState(idle, "5550101"));
		assertEquals(0, overlays());
		// A new outgoing call stores its number, and a later offhook with an empty number keeps
		// it.
		assertNull(receive(app, Intent.ACTION_NEW_OUTGOING_CALL, null, "5550102"));
		assertNull(phoneState(offhook, ""));
		assertEquals("5550102", AppPreferences.getCallerNumber(app));
		phoneState(idle, "");
		phoneState(ringing, "5550103");
		assertEquals("5550103", AppPreferences.getCallerNumber(app));
		phoneState(idle, "");

		switches(true, true);
		assertEquals(outgoing, phoneState(offhook, "5550105"));
		phoneState(idle, "");

		switches(false, true);
		assertNull(phoneState(ringing, "5550101"));
		assertEquals(0, overlays());
		// With outgoing on, offhook opens OutgoingCallActivity and stores the number both in
		// currentNumber and in preferences.
		assertEquals(outgoing, phoneState(offhook, "5550104"));
		assertEquals("5550104", AppPreferences.currentNumber);
		assertEquals("5550104", AppPreferences.getCallerNumber(app));
		OutgoingCallActivity call = Robolectric.buildActivity(OutgoingCallActivity.class).setup().get();
		// Once the activity exists, a repeated offhook starts nothing; idle then finishes it and
		// clears callActive.
		assertNull(phoneState(offhook, "5550104"));
		receive(call, TelephonyManager.ACTION_PHONE_STATE_CHANGED, idle, null);
		assertTrue(call.isFinishing());
		assertFalse(OutgoingCallActivity.callActive);
	}

	@Test
	public void preferences() { // AppPreferences defaults, then values read back under the keys they are saved with
		Context c = RuntimeEnvironment.getApplication();
		assertFalse(AppPreferences.isIncomingCallerScreenEnabled(c) || AppPreferences.isOutgoingCallerScreenEnabled(c)
				|| AppPreferences.isWallpaperEnabled(c) || AppPreferences.isSelectPhotoEnabled(c));
		assertEquals("", AppPreferences.getCallerNumber(c));
		assertEquals("I am busy now. will call you later...", AppPreferences.getSmsDefaultText(c));
		assertEquals(R.drawable.bg1, AppPreferences.getWallpaperPosition(c));
		assertEquals(R.drawable.a1, AppPreferences.getThemeAccept(c));
		assertEquals(R.drawable.d1, AppPreferences.getThemeDecline(c));

		AppPreferences.setIncomingCallerScreenEnabled(c, true);
		AppPreferences.setOutgoingCallerScreenEnabled(c, true);
		AppPreferences.setWallpaperEnabled(c, true);
		AppPreferences.setSelectPhotoEnabled(c, true);
		AppPreferences.setCallerNumber(c, "5550101");
		AppPreferences.setSmsDefaultText(c, "Later");
		AppPreferences.setWallpaperPosition(c, R.drawable.bg2);
		AppPreferences.setThemeAccept(c, R.drawable.a2);
		AppPreferences.setThemeDecline(c, R.drawable.d2);
		assertTrue(AppPreferences.isIncomingCallerScreenEnabled(c) && AppPreferences.isOutgoingCallerScreenEnabled(c)
				&& AppPreferences.isWallpaperEnabled(c) && AppPreferences.isSelectPhotoEnabled(c));
		assertEquals("5550101", AppPreferences.getCallerNumber(c));
		assertEquals("Later", AppPreferences.getSmsDefaultText(c));
		assertEquals(R.drawable.bg2, AppPreferences.getWallpaperPosition(c));
		assertEquals(R.drawable.a2, AppPreferences.getThemeAccept(c));
		assertEquals(R.drawable.d2, AppPreferences.getThemeDecline(c));
	}

	static int filtered(ImageView view, int color) {
		// Pushes a single known pixel through the view's colour filter and reads back the result.
		Bitmap in = Bitmap.createBitmap(new int[] { color }, 1, 1, Bitmap.Config.ARGB_8888);
		Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(view.getColorFilter());
		new Canvas(out).drawBitmap(in, 0, 0, paint);
		return out.getPixel(0, 0);
	}

	static void assertColor(int r, int g, int b, int actual) {
		// Allows 1 either way for rounding in the colour filter.
		assertEquals(r, Color.red(actual), 1);
		assertEquals(g, Color.green(actual), 1);
		assertEquals(b, Color.blue(actual), 1);
	}

	@Test
	public void imageFilters() { // ImageFilters: a known pixel through a filter
		ImageView v = new ImageView(RuntimeEnvironment.getApplication());
		assertColor(10, 120, 230, filtered(ImageFilters.applyOriginal(v), Color.rgb(10, 120, 230)));
		assertColor(54, 54, 54, filtered(ImageFilters.applyGreyscale(v), Color.RED));
		assertColor(200, 200, 160, filtered(ImageFilters.applySepia(v), Color.rgb(200, 200, 200)));
		assertColor(129, 129, 129, filtered(ImageFilters.applyBloom(v), Color.rgb(128, 128, 128)));
		assertColor(40, 90, 110, filtered(ImageFilters.applyNight(v), Color.rgb(100, 150, 200)));
		assertColor(200, 0, 0, filtered(ImageFilters.applyOld(v), Color.rgb(100, 0, 0)));
	}

	@Test
	public void apiClient() throws Exception { // ApiClient: 2xx, 404 and no server
		final Object[] answer = new Object[3];
		ApiClient.ResponseCallback callback = new ApiClient.ResponseCallback() {
			public void onSuccess(int code, String body) {
				answer[0] = "success"; answer[1] = code; answer[2] = body;
			}

			public void onFailure(int code, String body) {
				answer[0] = "failure"; answer[1] = code; answer[2] = body;
			}
		};
		ApiClient.baseUrl = PromoServer.start();
		// The callbacks run before request returns, so answer can be checked straight away.
		ApiClient.request(null, "photovideo_splash/409/1", false, callback);
		assertEquals("success", answer[0]);
		assertEquals(200, answer[1]);
		assertTrue(((String) answer[2]).contains("Sample Notes"));
		ApiClient.request(null, "photovideo_splash/409/9", false, callback);
		// An unknown id gets 404 with body "not found".
		assertArrayEquals(new Object[] { "failure", 404, "not found" }, answer);
		PromoServer.stop();
		// With the server stopped, failure is reported with code -1.
		ApiClient.request(null, "photovideo_splash/409/1", false, callback);
		assertEquals("failure", answer[0]);
		assertEquals(-1, answer[1]);
	}
}

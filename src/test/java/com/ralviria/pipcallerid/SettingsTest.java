package com.ralviria.pipcallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Application app;

	@Before
	public void setUp() {
		app = Host.start();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Returns the resource id the switch drawable was created from, which tells on from off.
	 */
	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// Settings switches and links
	@Test
	public void settings() throws Exception {
		// Starts with both screens off, no overlay permission and no account link. This makes
		// enabling go through the permission request.
		AppPreferences.setIncomingCallerScreenEnabled(app, false);
		AppPreferences.setOutgoingCallerScreenEnabled(app, false);
		AppData.accountLink = null;
		ShadowSettings.setCanDrawOverlays(false);
		Activity a = Robolectric.buildActivity(CallerIdSettingsActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(a);
		a.findViewById(R.id.img_incoming_caller_screen).performClick();
		// Without overlay permission, enabling asks for it for this package and leaves the switch
		// off until a result comes back.
		Intent ask = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
		assertEquals("package:" + a.getPackageName(), ask.getDataString());
		assertFalse(AppPreferences.isIncomingCallerScreenEnabled(app));
		// The permission is granted while away, and the result code is CANCELED. The switch still
		// turns on, so what decides is whether overlays can be drawn now.
		ShadowSettings.setCanDrawOverlays(true);
		shadow.receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertTrue(AppPreferences.isIncomingCallerScreenEnabled(app));
		assertEquals(R.drawable.on, icon(a, R.id.img_incoming_caller_screen));
		// Turning the incoming screen on starts Service_class.
		assertOpens(Service_class.class, shadowOf(app).getNextStartedService());
		a.findViewById(R.id.img_incoming_caller_screen).performClick();
		assertFalse(AppPreferences.isIncomingCallerScreenEnabled(app));
		assertEquals(R.drawable.off, icon(a, R.id.img_incoming_caller_screen));
		// With overlay permission already granted, the outgoing screen turns on directly.
		a.findViewById(R.id.img_Outgoing_caller_screen).performClick();
		assertTrue(AppPreferences.isOutgoingCallerScreenEnabled(app));
		assertEquals(R.drawable.on, icon(a, R.id.img_Outgoing_caller_screen));

		assertOpens(SmsSettingsActivity.class, click(a, R.id.btn_set_sms));
		assertOpens(ThemeSelectionActivity.class, click(a, R.id.btn_set_theme));
		assertOpens(SetWallpaperActivity.class, click(a, R.id.btn_set_wallpaper));
		assertOpens(Activity_setring.class, click(a, R.id.btn_set_ringtone));
		// Invite opens a chooser. The ACTION_SEND inside it carries a stream.
		Intent share = click(a, R.id.txt_invitefrnd).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(),
				click(a, R.id.txt_rateus).getDataString());
		// Waits up to about 5 s (100 × 50 ms) for the account link to load in the background
		// before More Apps is clicked.
		for (int i = 0; i < 100 && AppData.accountLink == null; i++)
			Thread.sleep(50);
		assertEquals("market://search?q=pub:StandInApps", click(a, R.id.txt_moreapp).getDataString());
	}

	// Invite with read storage alone asks for write, which the media store insert needs
	@Test
	public void inviteAsksForWriteStorage() {
		shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		Activity a = Robolectric.buildActivity(CallerIdSettingsActivity.class).setup().get();
		a.findViewById(R.id.txt_invitefrnd).performClick();
		assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
	}

	// SMS quick-reply text
	@Test
	public void smsText() {
		Activity a = Robolectric.buildActivity(SmsSettingsActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edt_sms_text)).setText("");
		a.findViewById(R.id.btn_sms_save).performClick();
		assertEquals("Please enter message first !", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.edt_sms_text)).setText("In a meeting");
		a.findViewById(R.id.btn_sms_save).performClick();
		assertEquals("In a meeting", AppPreferences.getSmsDefaultText(app));
		assertTrue(a.isFinishing());
		// A reopened screen shows the saved text.
		a = Robolectric.buildActivity(SmsSettingsActivity.class).setup().get();
		assertEquals("In a meeting", ((EditText) a.findViewById(R.id.edt_sms_text)).getText().toString());
	}

	// Button theme
	@Test
	public void theme() {
		Activity a = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
		// Picking one theme sets the accept and decline drawables as a pair.
		a.findViewById(R.id.img_a3).performClick();
		assertEquals(R.drawable.a3, AppPreferences.getThemeAccept(app));
		assertEquals(R.drawable.d3, AppPreferences.getThemeDecline(app));
		assertEquals("Set Theme Successfully !!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.txt_Cancel).performClick();
		assertTrue(a.isFinishing());
	}

	// Wallpaper preset, own photo, on/off and the storage permission
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void wallpaper() throws Exception {
		Activity a = Robolectric.buildActivity(SetWallpaperActivity.class).setup().get();
		a.findViewById(R.id.img_wallpaper2).performClick();
		assertEquals(R.drawable.bg2, AppPreferences.getWallpaperPosition(app));
		// A preset is stored and also applied as the system wallpaper.
		assertTrue(WallpaperManager.getInstance(app).hasResourceWallpaper(R.drawable.bg2));

		a.findViewById(R.id.img_Wallpaper_Galley).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Left half red, right half blue. This lets the saved crop be checked by colour: red on
		// the left, a blend at the centre.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		new Canvas(photo).drawRect(20, 0, 40, 40, new Paint(Paint.ANTI_ALIAS_FLAG) {{ setColor(Color.BLUE); }});
		File f = new File(a.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// AsyncTasks run inline so cropping finishes within the looper idles below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.crop_img_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Set Photo Successfully !!", ShadowToast.getTextOfLatestToast());
		// The cropped photo is written to external storage under DCIM/<app_name>/Phone_BG.png.
		Bitmap saved = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/DCIM/" + a.getString(R.string.app_name) + "/Phone_BG.png");
		// The centre sits on the red/blue edge, and x/4 lies well inside the red half.
		int x = saved.getWidth() / 2, y = saved.getHeight() / 2, centre = saved.getPixel(x, y), left = saved.getPixel(x / 4, y);
		assertTrue(Color.alpha(centre) > 200 && Color.red(centre) > 60 && Color.blue(centre) > 60);
		assertTrue(Color.red(left) > Color.blue(left) && Color.green(centre) < 30);
		// Red changes by less than 30 across 6 px at the centre, so the edge is blended, not a
		// hard step.
		assertTrue(Math.abs(Color.red(saved.getPixel(x - 3, y)) - Color.red(saved.getPixel(x + 3, y))) < 30);
		View bg = Robolectric.buildActivity(OutgoingCallActivity.class).setup().get().findViewById(R.id.img_bg);
		// The outgoing call screen uses the saved photo as its background, pixel for pixel.
		assertEquals(centre, ((BitmapDrawable) bg.getBackground()).getBitmap().getPixel(x, y));

		a.findViewById(R.id.img_Wallpaper_onoff).performClick();
		assertTrue(AppPreferences.isWallpaperEnabled(app));
		assertEquals(R.drawable.on, icon(a, R.id.img_Wallpaper_onoff));
		// With write storage denied, the gallery button asks for it. A denial under request code 1
		// shows an explanation dialog, whose button opens this app's details settings.
		shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		a.findViewById(R.id.img_Wallpaper_Galley).performClick();
		String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
		a.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_DENIED });
		Dialog explain = ShadowDialog.getLatestDialog();
		assertTrue(explain.isShowing());
		explain.findViewById(R.id.btn_letdothis).performClick();
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + a.getPackageName(), settings.getDataString());
	}

	// Ringtone list, Play and Set
	@Test
	public void ringtone() {
		Activity a = Robolectric.buildActivity(Activity_setring.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_ringtones);
		// Three ringtones are listed.
		assertEquals(3, list.getCount());
		list.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("audio/*", play.getType());
		assertTrue(play.getData().getPath().endsWith("/Ringtones/Beep_High.wav"));
		list.performItemClick(null, 0, 0);
		// The positive button sets the ringtone. It adds a media row marked as ringtone, makes it
		// the default and finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Uri ring = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
		Cursor row = app.getContentResolver().query(ring, new String[] { "title", "is_ringtone" }, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("Beep_High.wav", row.getString(0));
		assertEquals(1, row.getInt(1));
		assertTrue(a.isFinishing());
		a = Robolectric.buildActivity(Activity_setring.class).setup().get();
		// A reopened screen names the current ringtone without its extension.
		assertEquals("Current: Beep_High", ((TextView) a.findViewById(R.id.txt_current_ring)).getText().toString());
	}

	/**
	 * A media provider whose insert always returns null, standing for a refused row.
	 */
	public static class RefusingMedia extends stubs.providers.MediaProvider {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null; // a media store that takes no new row
		}
	}

	// A ringtone the media store refuses is neither reported as set nor remembered
	@Test
	public void ringtoneRefused() {
		// Registered under the "media" authority, so the ringtone insert reaches this provider.
		Robolectric.setupContentProvider(RefusingMedia.class, "media");
		Activity a = Robolectric.buildActivity(Activity_setring.class).setup().get();
		((ListView) a.findViewById(R.id.list_ringtones)).performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No success toast and no "Ring" preference may follow a refused insert.
		assertNotEquals("Ringtone Set Successfully", ShadowToast.getTextOfLatestToast());
		assertNull(a.getSharedPreferences("ringtone", Context.MODE_PRIVATE).getString("Ring", null));
	}
}

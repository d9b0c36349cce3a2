package com.ralviria.pipcallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.pipcallerid.Activities.Contact_listActivity;
import com.ralviria.pipcallerid.adapter.MaskImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {
	@Before
	public void setUp() {
		Host.start();
		// Both flags are static and reset here, so every test starts with them false.
		PipApplication.addingFavorite = false;
		PipApplication.openedFromFavorites = false;
	}

	/**
	 * Rows come in pairs after the name. An Integer key adds a phone of that type with the next
	 * value as its number. A String key adds an email using only the next value. Any other key,
	 * such as null, adds a red 40 × 40 PNG photo and ignores the value. Each call creates a new
	 * raw contact.
	 */
	static void contact(String name, Object... rows) {
		long raw = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(RawContacts.CONTENT_URI, new ContentValues()));
		row(raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
		for (int i = 0; i < rows.length; i += 2)
			if (rows[i] instanceof Integer)
				row(raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, rows[i + 1], Phone.TYPE, rows[i]);
			else if (rows[i] instanceof String)
				row(raw, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, rows[i + 1]);
			else
				row(raw, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, png(Color.RED));
	}

	/**
	 * Keys and values alternate. A byte[] is stored as a blob and anything else as its
	 * String.valueOf text, so phone types are stored as text.
	 */
	static void row(long raw, String mime, Object... kv) {
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, mime);
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] instanceof byte[])
				v.put((String) kv[i], (byte[]) kv[i + 1]);
			else
				v.put((String) kv[i], String.valueOf(kv[i + 1]));
		RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, v);
	}

	static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Returns the column from the first matching row only, or null when nothing matches.
	 */
	static String query(Uri uri, String column, String where, String... args) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { column }, where, args, null);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String names(ListView list) {
		idle();
		// 2000 px is tall enough to lay out every row; only rows that get child views are counted.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			s.append(((TextView) list.getChildAt(i).findViewById(R.id.tvname)).getText()).append(',');
		return s.toString();
	}

	@Test // contacts tab, both screens
	public void contactsList() throws Exception {
		Class<?>[] screens = { ContactsActivity.class, Contact_listActivity.class };
		for (Class<?> c : screens) {
			Robolectric.buildActivity(c.asSubclass(Activity.class)).setup();
			// With no contacts, both screens show this toast.
			assertEquals("No Contact Found!!!", ShadowToast.getTextOfLatestToast());
		}
		contact("Carl", Phone.TYPE_MOBILE, "555 0003");
		contact("Anna", Phone.TYPE_MOBILE, "555 0001", Phone.TYPE_HOME, "555 0002");
		contact("Bea", Phone.TYPE_WORK, "555 0004");
		for (Class<?> c : screens) {
			Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class)).setup().get();
			ListView list = a.findViewById(R.id.list);
			// Anna has two numbers and appears once for each.
			assertEquals("Anna,Anna,Bea,Carl,", names(list));
			((EditText) a.findViewById(R.id.editText1)).setText("b");
			// Typing filters asynchronously, so the looper is idled until one row remains, for up
			// to 5 seconds.
			for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getCount() != 1 && System.currentTimeMillis() < end; Thread.sleep(20))
				idle();
			assertEquals("Bea,", names(list));
			list.getChildAt(0).findViewById(R.id.tvname).performClick();
			assertEquals(ContactCallerActivity.class.getName(), next(a).getComponent().getClassName());
			assertEquals("555 0004", PipApplication.selectedNumber);
		}
	}

	@Test // indexed contacts with letter sections and masked photos
	public void indexedContacts() {
		contact("Bob", Phone.TYPE_MOBILE, "555 0002");
		contact("anna", Phone.TYPE_MOBILE, "555 0001", null, null);
		contact("Ben", Phone.TYPE_MOBILE, "555 0003");
		contact("5th Ave", Phone.TYPE_WORK, "555 0004");
		Activity a = Robolectric.buildActivity(com.ralviria.pipcallerid.Activities.ContactsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.contacts_list);
		// Sections ignore case, so "anna" falls under A. A digit gives "#". "Bob" follows "Ben" in
		// the same section, so its header is hidden.
		String[] keys = { "#", "A", "B", null }, names = { "5th Ave", "anna", "Ben", "Bob" };
		// 0 marks the contact with a photo, checked for red. Others show a default icon for a
		// non-letter start or a letter icon, compared at 96 × 96.
		int[] icons = { R.drawable.contact_default, 0, R.drawable.letter_b, R.drawable.letter_b };
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(row, R.id.contact_name));
			assertEquals(keys[i] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.sort_key).getVisibility());
			if (keys[i] != null)
				assertEquals(keys[i], text(row, R.id.sort_key));
			MaskImageView pic = row.findViewById(R.id.contact_pic);
			if (icons[i] == 0)
				assertEquals(Color.RED, pic.getBitmap().getPixel(48, 48));
			else
				assertTrue(shown(pic).sameAs(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(a.getResources(), icons[i]), 96, 96, true)));
		}
		ContactRulesTest.touch(a.findViewById(R.id.indexer_layout), MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(View.VISIBLE, a.findViewById(R.id.section_toast_layout).getVisibility());
	}

	@Test // a row whose number is blank, fresh or recycled from another contact, opens nothing
	public void blankNumberRow() {
		contact("Anna", Phone.TYPE_MOBILE, "555 0001");
		contact("Dan", Phone.TYPE_MOBILE, " ");
		for (Class<?> c : new Class<?>[] { ContactsActivity.class, Contact_listActivity.class }) {
			Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class)).setup().get();
			ListView list = a.findViewById(R.id.list);
			View anna = list.getAdapter().getView(0, null, list);
			// A fresh row and a row reused from Anna's view are both tried, so a recycled row must
			// not keep Anna's number.
			for (View row : new View[] { list.getAdapter().getView(1, null, list), list.getAdapter().getView(1, anna, list) })
				row.findViewById(R.id.tvname).performClick();
			assertNull(next(a));
		}
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static Bitmap shown(View v) {
		return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) v).getDrawable()).getBitmap();
	}

	@Test // contact card
	public void contactCard() throws Exception {
		// A work number plus a red photo, checked on the card below.
		contact("Anna", Phone.TYPE_WORK, "555 0001", null, null);
		PipApplication.selectedNumber = "555 0001";
		Activity a = Robolectric.buildActivity(ContactCallerActivity.class).setup().get();
		assertEquals("Anna|555 0001|Work|Edit", text(a, R.id.caller_name) + "|" + text(a, R.id.txt_phoneno) + "|"
				+ text(a, R.id.call_type_call) + "|" + text(a, R.id.txt_add));
		assertEquals(Color.RED, shown(a.findViewById(R.id.caller_photo)).getPixel(20, 20));
		a.findViewById(R.id.img_call).performClick();
		Intent i = next(a);
		assertEquals(Intent.ACTION_CALL + " tel:555 0001", i.getAction() + " " + i.getData());
		a.findViewById(R.id.img_sms).performClick();
		assertEquals(SendSmsActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.txt_add).performClick();
		i = next(a);
		assertEquals(Intent.ACTION_INSERT_OR_EDIT + " 555 0001", i.getAction() + " " + i.getStringExtra("phone"));
		a.findViewById(R.id.txt_Add_Favorites).performClick();
		// Adding to favourites stars the contact.
		assertEquals("1", query(Contacts.CONTENT_URI, Contacts.STARRED, "display_name=?", "Anna"));
		a.findViewById(R.id.caller_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_gallary).performClick();
		// Stands in for the gallery pick: a blue PNG in the cache returned as the result data.
		File f = new File(a.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(png(Color.BLUE));
		}
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.crop_img_save).performClick();
		// Contact id 1 is the only contact this test creates.
		Bitmap saved = BitmapFactory.decodeStream(Contacts.openContactPhotoInputStream(a.getContentResolver(), ContentUris.withAppendedId(Contacts.CONTENT_URI, 1)));
		assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		a.findViewById(R.id.caller_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_camera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera result is written to the URI the app passed in EXTRA_OUTPUT; a 60 × 40
		// picture is wider than tall.
		try (OutputStream out = a.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Bitmap wide = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
			wide.eraseColor(Color.GREEN);
			wide.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.crop_img_rotate).performClick(); // the turned picture is refitted
		idle();
		ImageView crop = ShadowDialog.getLatestDialog().findViewById(R.id.imgCrop);
		RectF fit = new RectF(crop.getDrawable().getBounds());
		crop.getImageMatrix().mapRect(fit);
		// After rotating, the picture is taller than wide, fits the crop view's height and is
		// centred, within 1 px.
		assertTrue(fit.width() < fit.height() && fit.top > -1 && fit.bottom < crop.getHeight() + 1);
		assertEquals(crop.getWidth() / 2f, fit.centerX(), 1);
		assertEquals(crop.getHeight() / 2f, fit.centerY(), 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.crop_img_save).performClick();
		saved = BitmapFactory.decodeStream(Contacts.openContactPhotoInputStream(a.getContentResolver(), ContentUris.withAppendedId(Contacts.CONTENT_URI, 1)));
		assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		a.findViewById(R.id.txt_delete_contact).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// After confirming the delete, no contact remains and the app returns to the contacts
		// list.
		assertNull(query(Contacts.CONTENT_URI, Contacts._ID, null));
		assertEquals(ContactsActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test // call details for a number from Recents
	public void callDetails() {
		contact("Bea", Phone.TYPE_HOME, "555 0002");
		PipApplication.selectedNumber = "555 0002";
		Activity a = Robolectric.buildActivity(RecentInfoActivity.class).setup().get();
		assertEquals("Bea|555 0002|Home|Edit|Recent", text(a, R.id.caller_name) + "|" + text(a, R.id.txt_phoneno) + "|"
				+ text(a, R.id.call_type_call) + "|" + text(a, R.id.txt_add) + "|" + text(a, R.id.txt_recent));
		a.findViewById(R.id.img_call).performClick();
		assertEquals("tel:555 0002", next(a).getData().toString());
		PipApplication.selectedNumber = "555 0009";
		a = Robolectric.buildActivity(RecentInfoActivity.class).setup().get();
		// An unknown number shows "Unknown", and its photo cannot be changed until a contact
		// exists.
		assertEquals("Unknown", text(a, R.id.caller_name));
		a.findViewById(R.id.caller_photo).performClick();
		assertEquals("Please add new contact first !!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.txt_add).performClick();
		assertEquals(AddContactActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test // edit contact
	public void editContact() {
		contact("Carl", Phone.TYPE_MOBILE, "555 0003", Phone.TYPE_HOME, "555 0001", "mail", "old@x.org");
		PipApplication.selectedNumber = "555 0003";
		Activity a = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		EditText mobile = a.findViewById(R.id.edt_save_number);
		assertEquals("555 0003", mobile.getText().toString());
		mobile.setText("555 0005");
		((EditText) a.findViewById(R.id.edt_save_number_work)).setText("555 0004");
		((EditText) a.findViewById(R.id.edt_email)).setText("carl@x.org");
		a.findViewById(R.id.buttonInsert).performClick();
		String phoneOfType = Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "' AND " + Phone.TYPE + "=?";
		// Filters by MIME type so only phone rows of the given type are matched.
		assertEquals("555 0005", query(Data.CONTENT_URI, Phone.NUMBER, phoneOfType, "" + Phone.TYPE_MOBILE));
		assertEquals("555 0004", query(Data.CONTENT_URI, Phone.NUMBER, phoneOfType, "" + Phone.TYPE_HOME));
		assertEquals("carl@x.org", query(Data.CONTENT_URI, Email.ADDRESS, Data.MIMETYPE + "=?", Email.CONTENT_ITEM_TYPE));
		assertEquals("Update", ShadowToast.getTextOfLatestToast());
		// No contact has this number, so saving reports failure and writes nothing.
		PipApplication.selectedNumber = "555 0009"; // no such contact: nothing is saved
		a = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		a.findViewById(R.id.buttonInsert).performClick();
		assertEquals("Update failed", ShadowToast.getTextOfLatestToast());
	}
}

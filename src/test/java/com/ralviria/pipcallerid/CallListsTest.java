package com.ralviria.pipcallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallListsTest {
	ContentResolver resolver;

	@Before
	public void setUp() {
		resolver = Host.start().getContentResolver();
		// AsyncTasks run inline, so the lists are loaded before any assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	void contact(String name, String number, int type, int starred) {
		ContentValues v = new ContentValues();
		v.put(RawContacts.STARRED, starred);
		long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, v));
		v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, raw);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(Data.CONTENT_URI, v);
		// A contact without a number gets only its name row.
		if (number == null)
			return;
		// v keeps the raw contact id. NUMBER and DISPLAY_NAME share the data1 column, so the
		// number replaces the name.
		v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		v.put(Phone.NUMBER, number);
		v.put(Phone.TYPE, type);
		resolver.insert(Data.CONTENT_URI, v);
	}

	int starred(String name) {
		try (Cursor c = resolver.query(Contacts.CONTENT_URI, new String[] { Contacts.STARRED }, "display_name=?", new String[] { name }, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	void call(String number, int type, long ageMillis) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.TYPE, type);
		// The date is set back from now, so the list's "ago" text is known in advance.
		v.put(Calls.DATE, System.currentTimeMillis() - ageMillis);
		resolver.insert(Calls.CONTENT_URI, v);
	}

	String calls() {
		String s = "";
		// Sorted by number. An empty number adds only a space, which trim drops, so it never shows
		// in the result.
		try (Cursor c = resolver.query(Calls.CONTENT_URI, new String[] { Calls.NUMBER }, null, null, "number")) {
			while (c.moveToNext())
				s += c.getString(0) + " ";
		}
		return s.trim();
	}

	static <T extends Activity> T open(Class<T> type) {
		// setup runs create, start and resume; the idle then runs what they posted.
		T a = Robolectric.buildActivity(type).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static View row(Activity a, int i) {
		ListView list = a.findViewById(R.id.list);
		// Builds a fresh row from the adapter, so it reflects the current data rather than what
		// was drawn.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	// Favourites.
	@Test
	public void favorites() {
		contact("Cy", null, Phone.TYPE_HOME, 1);
		contact("Ann", "555-1001", Phone.TYPE_WORK, 1);
		contact("Bob", "555-2002", Phone.TYPE_MOBILE, 0);
		FavoritesActivity a = open(FavoritesActivity.class);
		// Both starred contacts are listed, even Cy with no number; the unstarred Bob is not.
		assertEquals(2, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
		View ann = row(a, 1);
		assertEquals("Ann", text(ann, R.id.txtname));
		// In favourites this field shows the number's type label.
		assertEquals("Work", text(ann, R.id.txt_time_date));
		ann.performClick();
		assertEquals(Uri.parse("tel:555-1001"), next(a).getData());
		// Cy, with no number, is row 0 and shows an empty label.
		assertEquals("", text(row(a, 0), R.id.txt_time_date));
		row(a, 0).performClick();
		assertEquals("Number is not available !", ShadowToast.getTextOfLatestToast());
		// A row without a number starts no call.
		assertNull(next(a));
		ann.findViewById(R.id.img_info_delete).performClick();
		assertEquals(RecentInfoActivity.class.getName(), next(a).getComponent().getClassName());
		// Outside edit mode the button opens the details, labelled Favorite.
		assertEquals("Favorite", text(open(RecentInfoActivity.class).getWindow().getDecorView(), R.id.txt_recent));
		// In edit mode the same button unstars the contact instead.
		a.findViewById(R.id.txt_edit).performClick();
		row(a, 1).findViewById(R.id.img_info_delete).performClick();
		assertEquals(0, starred("Ann"));
		assertEquals(1, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
		a.findViewById(R.id.txt_AddFavoritescontact).performClick();
		assertEquals(ContactsActivity.class.getName(), next(a).getComponent().getClassName());
		ContactsActivity c = open(ContactsActivity.class);
		// Row 1 of the contacts is Bob. Tapping the name stars him and goes back to favourites.
		row(c, 1).findViewById(R.id.tvname).performClick();
		assertEquals(1, starred("Bob"));
		assertEquals(FavoritesActivity.class.getName(), next(c).getComponent().getClassName());
	}

	// Recents.
	@Test
	public void recents() {
		// Ages of 1 second, 5 minutes, 2 hours and 3 days cover each wording of TimeFormatter. The
		// rows come newest first.
		call("111", Calls.INCOMING_TYPE, 2 * DateUtils.HOUR_IN_MILLIS);
		call("222", Calls.OUTGOING_TYPE, 5 * DateUtils.MINUTE_IN_MILLIS);
		call("333", Calls.MISSED_TYPE, 3 * DateUtils.DAY_IN_MILLIS);
		call("", Calls.MISSED_TYPE, 1000);
		RecentCallsActivity a = open(RecentCallsActivity.class);
		int[] icons = { R.drawable.misscall, R.drawable.call_outgoing, R.drawable.call_incoming, R.drawable.misscall };
		String[] times = { "just now", "5 min ago", "2 hours ago", "3 days ago" };
		String[] numbers = { "", "222", "111", "333" };
		for (int i = 0; i < 4; i++) {
			View r = row(a, i);
			assertEquals(numbers[i], text(r, R.id.txt_number));
			assertEquals(times[i], text(r, R.id.txt_time_date));
			// No contacts exist, so every row is Unknown.
			assertEquals("Unknown", text(r, R.id.txtname));
			assertEquals(icons[i], shadowOf(((ImageView) r.findViewById(R.id.img_status_call)).getDrawable()).getCreatedFromResId());
		}
		row(a, 1).performClick();
		assertEquals(Uri.parse("tel:222"), next(a).getData());
		row(a, 0).performClick();
		assertEquals("Number is not available !", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		row(a, 2).findViewById(R.id.img_info_delete).performClick();
		assertEquals(RecentInfoActivity.class.getName(), next(a).getComponent().getClassName());
		// Opening the details also selects that row's number.
		assertEquals("111", PipApplication.selectedNumber);
		a.findViewById(R.id.txt_edit).performClick();
		row(a, 2).findViewById(R.id.img_info_delete).performClick();
		// Deleting row 2 in edit mode removes 111 only.
		assertEquals("222 333", calls());
		a.findViewById(R.id.txt_Clear).performClick();
		// Clear empties the whole log, including the call with no number.
		assertEquals("", calls());
		a.findViewById(R.id.btnall).performClick();
		assertEquals(CallLogActivity.class.getName(), next(a).getComponent().getClassName());
		// Switching to Missed finishes this screen.
		assertTrue(a.isFinishing());
	}

	// Missed calls.
	@Test
	public void missedCalls() {
		call("111", Calls.MISSED_TYPE, DateUtils.MINUTE_IN_MILLIS);
		call("222", Calls.INCOMING_TYPE, 120000);
		call("333", Calls.MISSED_TYPE, 180000);
		CallLogActivity a = open(CallLogActivity.class);
		// Only missed calls are listed, newest first; the incoming 222 is left out.
		assertEquals(2, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("111", text(row(a, 0), R.id.txt_number));
		assertEquals("333", text(row(a, 1), R.id.txt_number));
		a.findViewById(R.id.txt_edit).performClick();
		a.findViewById(R.id.txt_Clear).performClick();
		// Clear here removes only the missed calls.
		assertEquals("222", calls());
		a.findViewById(R.id.btnall).performClick();
		assertEquals(RecentCallsActivity.class.getName(), next(a).getComponent().getClassName());
	}

	// A deleted row takes only its own number's calls; deleting the last row empties the list.
	@Test
	public void deleteMissedCalls() {
		call("123", Calls.MISSED_TYPE, DateUtils.MINUTE_IN_MILLIS);
		// 1203 holds 123's digits in the same order with one more between. It must survive the
		// first delete.
		call("1203", Calls.MISSED_TYPE, 120000);
		CallLogActivity a = open(CallLogActivity.class);
		a.findViewById(R.id.txt_edit).performClick();
		row(a, 0).findViewById(R.id.img_info_delete).performClick();
		assertEquals("1203", calls());
		// Lets the reload after the delete refill the list before the next row is taken.
		shadowOf(Looper.getMainLooper()).idle();
		row(a, 0).findViewById(R.id.img_info_delete).performClick();
		assertEquals("", calls());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) a.findViewById(R.id.list)).getChildCount());
	}
}

package com.ralviria.pipcallerid;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {
	// TimeFormatter: the boundaries of just now, minutes, hours and days.
	@Test
	public void timeFormatterRanges() {
		// Each unit is checked one millisecond before its boundary and at it.
		long min = 60000, hour = 60 * min, day = 24 * hour;
		assertEquals("just now", TimeFormatter.format(0));
		assertEquals("just now", TimeFormatter.format(min - 1));
		assertEquals("1 min ago", TimeFormatter.format(min));
		assertEquals("59 min ago", TimeFormatter.format(hour - 1));
		assertEquals("1 hour ago", TimeFormatter.format(hour));
		assertEquals("2 hours ago", TimeFormatter.format(2 * hour));
		assertEquals("23 hours ago", TimeFormatter.format(day - 1));
		assertEquals("1 day ago", TimeFormatter.format(day));
		assertEquals("2 days ago", TimeFormatter.format(2 * day));
	}

	// CallLogActivity.deleteNumberCalls: that number's calls go, the others stay.
	@Test
	public void deleteNumberCallsPattern() {
		ContentResolver r = Host.start().getContentResolver();
		// 555-1243 swaps two digits and 1234 is a tail of the number. Only the two exact 555-1234
		// calls may go.
		for (String n : new String[] { "555-1234", "555-1243", "555-1234", "1234", "555-9999" }) {
			ContentValues v = new ContentValues();
			v.put(Calls.NUMBER, n);
			v.put(Calls.TYPE, Calls.MISSED_TYPE);
			v.put(Calls.DATE, 1000);
			r.insert(Calls.CONTENT_URI, v);
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(CallLogActivity.class).setup().get().deleteNumberCalls("555-1234");
		ArrayList<String> left = new ArrayList<String>();
		try (Cursor c = r.query(Calls.CONTENT_URI, new String[] { Calls.NUMBER }, null, null, "number")) {
			while (c.moveToNext())
				left.add(c.getString(0));
		}
		// Sorted as text, so 1234 comes first.
		assertEquals(Arrays.asList("1234", "555-1243", "555-9999"), left);
	}

	// SmsListAdapter: "number;time;body;type" rows, type 1 on the receiver side, others on the sender side.
	@Test
	public void smsRowSplitAndSides() {
		// Months count from 0, so this is 5 March 2024 at 14:07. The row shows it day first on a
		// 12-hour clock.
		long time = new GregorianCalendar(2024, 2, 5, 14, 7).getTimeInMillis();
		SmsListAdapter adapter = new SmsListAdapter(RuntimeEnvironment.getApplication(), R.layout.sendingsms_inflatelist_item,
				new ArrayList<String>(Arrays.asList("555;" + time + ";Hello;1", "555;" + time + ";Hi back;2")));
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		assertEquals("Hello", ((TextView) row.findViewById(R.id.txt_reciever_Body)).getText().toString());
		assertEquals("05/03/2024 02:07 PM", ((TextView) row.findViewById(R.id.txt_receiver_DateTime)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.lin_reciver).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.lin_sender).getVisibility());
		// The recycled row comes back for row 1. The checks below prove the receiver side is
		// hidden again.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("Hi back", ((TextView) row.findViewById(R.id.txt_sender_Body)).getText().toString());
		assertEquals("05/03/2024 02:07 PM", ((TextView) row.findViewById(R.id.txt_sender_DateTime)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.lin_sender).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.lin_reciver).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.txt_reciever_Body).getVisibility());
	}
}

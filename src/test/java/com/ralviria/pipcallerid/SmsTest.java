package com.ralviria.pipcallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
	static void sms(ContentResolver r, String box, String address, long date, String body) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("date", date);
		v.put("body", body);
		r.insert(Uri.parse("content://sms/" + box), v);
	}

	// Send SMS.
	@Test
	public void sendSms() {
		ContentResolver r = Host.start().getContentResolver();
		// Dates are out of order and one message is from another number. The list must keep only
		// selectedNumber and order by date, oldest first.
		sms(r, "sent", "555-7000", 2000, "Hi back");
		sms(r, "inbox", "555-7000", 1000, "Hello");
		sms(r, "inbox", "555-8000", 1500, "Other");
		PipApplication.selectedNumber = "555-7000";
		SendSmsActivity a = Robolectric.buildActivity(SendSmsActivity.class).setup().get();
		assertEquals("555-7000", ((TextView) a.findViewById(R.id.txt_sms_number)).getText().toString());
		ListAdapter list = ((ListView) a.findViewById(R.id.list_sms)).getAdapter();
		assertEquals(2, list.getCount());
		// Each item reads "address;date;body;type", where type 1 is inbox and 2 is sent.
		assertEquals("555-7000;1000;Hello;1", list.getItem(0));
		assertEquals("555-7000;2000;Hi back;2", list.getItem(1));
		ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
		// An empty body shows a toast, sends nothing and leaves the list unchanged.
		a.findViewById(R.id.btn_sms_send).performClick();
		assertEquals("Please enter message first !", ShadowToast.getTextOfLatestToast());
		assertNull(smsManager.getLastSentTextMessageParams());
		assertEquals(2, list.getCount());
		EditText bodyField = a.findViewById(R.id.edt_sms_body);
		bodyField.setText("See you");
		a.findViewById(R.id.btn_sms_send).performClick();
		assertEquals("555-7000", smsManager.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("See you", smsManager.getLastSentTextMessageParams().getText());
		// A sent message is appended as type 2 with the current time, and the body field is
		// cleared.
		assertEquals(3, list.getCount());
		assertTrue(((String) list.getItem(2)).matches("555-7000;\\d+;See you;2"));
		assertEquals("", bodyField.getText().toString());
	}

	// A ';' in a body is part of the message, shown whole on its side.
	@Test
	public void semicolonInBody() {
		sms(Host.start().getContentResolver(), "inbox", "555-7000", 1000, "Hi; call me");
		PipApplication.selectedNumber = "555-7000";
		SendSmsActivity a = Robolectric.buildActivity(SendSmsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list_sms);
		// Fields in an item are joined with ';', so this body's own ';' must not cut it short.
		TextView body = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_reciever_Body);
		assertEquals("Hi; call me", body.getText().toString());
		assertEquals(View.VISIBLE, body.getVisibility());
	}
}

package com.ralviria.pipcallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

	// Keypad typing, deleting, calling and adding a contact
	@Test
	public void keypad() {
		Host.start();
		Activity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		TextView number = (TextView) dialer.findViewById(R.id.txt_get_dial_number);
		int[] keys = { R.id.img_star, R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_hash, R.id.img_0 };
		for (int key : keys)
			dialer.findViewById(key).performClick();
		// A long press on 0 appends "+", so the number becomes "*123#0+".
		dialer.findViewById(R.id.img_0).performLongClick();
		assertEquals("*123#0+", number.getText().toString());
		// Each click on clear removes one trailing character: two clicks turn "*123#0+" into
		// "*123#".
		dialer.findViewById(R.id.img_clear_dialer_number).performClick();
		dialer.findViewById(R.id.img_clear_dialer_number).performClick();
		assertEquals("*123#", number.getText().toString());
		dialer.findViewById(R.id.img_call).performClick();
		Intent call = shadowOf(dialer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// In the tel: URI, '#' is percent-encoded as %23 and '*' is left as is.
		assertEquals("tel:*123%23", call.getDataString());

		dialer.findViewById(R.id.img_clear_dialer_number).performLongClick();
		for (int key : new int[] { R.id.img_star, R.id.img_hash, R.id.img_0, R.id.img_6, R.id.img_hash })
			dialer.findViewById(key).performClick();
		dialer.findViewById(R.id.img_call).performClick();
		assertEquals("tel:*%2306%23", shadowOf(dialer).getNextStartedActivity().getDataString());

		// A long press on clear empties the field entirely.
		dialer.findViewById(R.id.img_clear_dialer_number).performLongClick();
		assertEquals("", number.getText().toString());
		// With an empty number, Call starts nothing and only shows a toast.
		dialer.findViewById(R.id.img_call).performClick();
		assertNull(shadowOf(dialer).getNextStartedActivity());
		assertEquals("Please enter number first !", ShadowToast.getTextOfLatestToast());

		for (int key : new int[] { R.id.img_5, R.id.img_5, R.id.img_7, R.id.img_9 })
			dialer.findViewById(key).performClick();
		dialer.findViewById(R.id.img_call).performClick();
		assertEquals("tel:5579", shadowOf(dialer).getNextStartedActivity().getDataString());
		dialer.findViewById(R.id.img_addnew_contact).performClick();
		Intent add = shadowOf(dialer).getNextStartedActivity();
		assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
		// Built from the captured intent, so the number reaches the contact form the way the
		// dialer sent it.
		Activity card = Robolectric.buildActivity(AddContactActivity.class, add).setup().get();
		assertEquals("5579", ((TextView) card.findViewById(R.id.edt_save_number)).getText().toString());
	}
}

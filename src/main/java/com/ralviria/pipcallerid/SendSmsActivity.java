package com.ralviria.pipcallerid;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The SMS conversation with PipApplication.selectedNumber, and a box that sends it a new message.
 */
public class SendSmsActivity extends Activity {

	public static String tag = "";

	// Each entry is "number;time;body;type", as SmsListAdapter reads it
	private ArrayList<String> messages = new ArrayList<String>();
	private SmsListAdapter adapter;
	private EditText messageText;

	/**
	 * Reads the conversation oldest first; without an SMS provider the cursor is null and the list
	 * stays empty.
	 */
	private void loadMessages() {
		// The address must match exactly, so messages stored under the same number written another
		// way are not listed.
		Cursor cursor = getContentResolver().query(Uri.parse("content://sms"),
				new String[] { "address", "date", "body", "type" }, "address = ?",
				new String[] { PipApplication.selectedNumber }, "date ASC");
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			messages.add(cursor.getString(0) + ";" + cursor.getString(1) + ";"
					+ cursor.getString(2) + ";" + cursor.getString(3));
		}
		// Messages stay in the order read, oldest at the top.
		cursor.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entering slides in from the left; back slides out to the right.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		setContentView(R.layout.send_sms);

		TextView numberText = (TextView) findViewById(R.id.txt_sms_number);
		ListView messageList = (ListView) findViewById(R.id.list_sms);
		messageText = (EditText) findViewById(R.id.edt_sms_body);
		Button sendButton = (Button) findViewById(R.id.btn_sms_send);

		numberText.setText(PipApplication.selectedNumber);
		loadMessages();
		// The adapter shares this list, so adding to it and calling notifyDataSetChanged shows a
		// new row.
		adapter = new SmsListAdapter(this, R.layout.sendingsms_inflatelist_item, messages);
		messageList.setAdapter(adapter);

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String body = messageText.getText().toString();
				// Only an empty body is refused; a body of spaces is sent.
				if (body.equals("")) {
					Toast.makeText(SendSmsActivity.this, "Please enter message first !",
							Toast.LENGTH_LONG).show();
					return;
				}
				// With no sent or delivery intents, a failure is never reported. The row below is
				// added whatever the outcome.
				SmsManager.getDefault().sendTextMessage(PipApplication.selectedNumber, null,
						body, null, null);
				// Type 2 is a sent message, shown on the sender side
				messages.add(PipApplication.selectedNumber + ";" + System.currentTimeMillis()
						+ ";" + body + ";2");
				adapter.notifyDataSetChanged();
				messageText.setText("");
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
}

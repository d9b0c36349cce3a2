package com.ralviria.pipcallerid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Edits the quick-reply text that the incoming call screen sends.
 */
public class SmsSettingsActivity extends Activity {

	private EditText smsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		setContentView(R.layout.sms_settings);

		smsText = (EditText) findViewById(R.id.edt_sms_text);
		Button saveButton = (Button) findViewById(R.id.btn_sms_save);
		// Shows the stored text so it can be edited rather than typed anew.
		smsText.setText(AppPreferences.getSmsDefaultText(this));

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = smsText.getText().toString();
				// An empty text is never saved from here.
				if (text.equals("")) {
					Toast.makeText(SmsSettingsActivity.this, "Please enter message first !", Toast.LENGTH_LONG).show();
					return;
				}
				AppPreferences.setSmsDefaultText(SmsSettingsActivity.this, text);
				Toast.makeText(SmsSettingsActivity.this, "Saved", Toast.LENGTH_SHORT).show();
				// Closing after a save returns to the previous screen.
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
}

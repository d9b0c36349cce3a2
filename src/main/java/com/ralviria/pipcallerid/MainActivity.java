package com.ralviria.pipcallerid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralviria.pipcallerid.Activities.ExtraActivity;

/**
 * The launcher: opens the keypad, the PIP photo editor and the privacy policy. Back leaves through
 * ExitActivity.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The promo service's splash answer carries the privacy link WebActivity loads
		CallerIdSettingsActivity.loadAppList();

		findViewById(R.id.btn_keypad).setOnClickListener(this);
		findViewById(R.id.btn_pip).setOnClickListener(this);
		findViewById(R.id.btn_privacy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any button but PIP and privacy, which means the keypad, opens DialerActivity.
		Class<?> screen = DialerActivity.class;
		if (v.getId() == R.id.btn_pip)
			screen = ExtraActivity.class;
		else if (v.getId() == R.id.btn_privacy)
			screen = WebActivity.class;
		startActivity(new Intent(this, screen));
	}

	@Override
	public void onBackPressed() {
		// Back finishes this screen after starting ExitActivity, so the launcher is not left
		// underneath.
		startActivity(new Intent(this, ExitActivity.class));
		finish();
	}
}

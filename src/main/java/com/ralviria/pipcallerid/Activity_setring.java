package com.ralviria.pipcallerid;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lists the ringtones bundled in assets/ringtones. A chosen one is copied into ringtoneDir and a
 * dialog offers to play it or to set it as the phone's ringtone.
 */
public class Activity_setring extends Activity {

	/**
	 * Where the chosen file is copied, so the player and the media store reach it by path.
	 */
	public String ringtoneDir;
	private String[] ringtones;

	public void savePreference(String key, String value) {
		getSharedPreferences("ringtone", MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private void showRingtoneDialog(String fileName) {
		try {
			// The copy overwrites any earlier copy of the same name. If copying fails, it is only
			// logged and the dialog still opens.
			InputStream in = getAssets().open("ringtones/" + fileName);
			FileOutputStream out = new FileOutputStream(new File(ringtoneDir, fileName));
			RecentInfoActivity.copyStream(in, out);
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The title is the file name up to its last dot, so "bell.mp3" shows "bell".
		String name = fileName.substring(0, fileName.lastIndexOf('.'));
		new AlertDialog.Builder(this).setTitle(name)
				.setPositiveButton("Set", new SetRingtoneListener(this, fileName, name))
				.setNegativeButton("Play", new PlayRingtoneListener(this, fileName))
				.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		setContentView(R.layout.activity_setring);

		// External storage when it is mounted, the app's own files otherwise
		File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : getFilesDir();
		ringtoneDir = base + "/Ringtones";
		// An existing folder is fine; mkdirs just returns false then.
		new File(ringtoneDir).mkdirs();

		TextView currentText = (TextView) findViewById(R.id.txt_current_ring);
		currentText.setText("Current: "
				+ getSharedPreferences("ringtone", MODE_PRIVATE).getString("Ring", "Default"));

		try {
			ringtones = getAssets().list("ringtones");
		} catch (IOException e) {
			// A failed listing shows an empty list.
			ringtones = new String[0];
		}
		ListView ringtoneList = (ListView) findViewById(R.id.list_ringtones);
		ringtoneList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, ringtones));
		ringtoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showRingtoneDialog(ringtones[position]);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super so the right-hand animation applies to this finishing screen.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
}

package com.ralviria.pipcallerid.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralviria.pipcallerid.R;

import java.io.InputStream;

/**
 * Picks a photo from the gallery for the PIP editor.
 */
public class ExtraActivity extends Activity {

	/**
	 * The picked photo; the PIPActivity fragments read it when they build their views.
	 */
	public static Bitmap selectedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extra);

		Button pickButton = (Button) findViewById(R.id.btn_pick_photo);
		pickButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1, the pick started in onCreate, is handled; a cancelled pick leaves
		// selectedBitmap as it was.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// decodeStream returns null for data it cannot decode, so an unreadable photo
				// reaches the same toast as a failed open.
				selectedBitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				// A failure also drops any photo picked before.
				selectedBitmap = null;
			}
			if (selectedBitmap != null) {
				startActivity(new Intent(this, PIPActivity.class));
			} else {
				Toast.makeText(this, "Could not open this photo", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

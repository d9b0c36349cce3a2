/*
 * Lets the user pick a gallery image, crop and rotate it in a dialog, and store it as the display
 * photo of the contact whose number is in PipApplication.selectedNumber. It also writes the
 * entered mobile, home and e-mail values into that contact. onCreate chooses the temp file, binds
 * the views and looks up contactId. A tap on the photo starts the picker; onActivityResult copies
 * the result to tempPhotoFile, loadBitmap decodes it scaled into PipApplication.pickedPhoto, and
 * showCropDialog edits that shared bitmap. Saving the photo and updateContact both reach the
 * contact only through contactId, so both depend on the lookup done in onCreate.
 */
package com.ralviria.pipcallerid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Screen for picking, cropping and saving a contact photo, and for writing the entered numbers
 * back to the contact found for PipApplication.selectedNumber.
 */
public class AddContactActivity extends Activity {

	private ContentResolver contentResolver;
	/**
	 * Set in onCreate, on external storage when it is mounted and otherwise in the app's files
	 * directory; onActivityResult writes the picked image here and loadBitmap reads it back by
	 * path.
	 */
	private File tempPhotoFile;
	/**
	 * Upper bound in pixels on the longer side, used by loadBitmap to choose a sample size.
	 */
	final int maxImageSize = 1024;
	CircularImageView photoImage;
	EditText firstNameField;
	EditText lastNameField;
	EditText emailField;
	EditText workEmailField;
	EditText phoneField;
	EditText homePhoneField;
	TextView saveButton;
	TextView cancelButton;
	/**
	 * Holds the id from the phone lookup in onCreate; it stays null when nothing matched, and the
	 * photo save then skips the provider.
	 */
	String contactId = null;
	public static String tag = "e";
	private BaseActivity  imageLoader = null;

	/**
	 * Decodes the file in two passes through the content resolver, first only its bounds and then
	 * the pixels with a power-of-two sample size; returns null when the file cannot be opened or
	 * read.
	 */
	private Bitmap loadBitmap(String filePath) {

		Uri imageURI = fileToUri(filePath);
		Bitmap bitmap = null;

		try {
			// decode only for size
			InputStream is = contentResolver.openInputStream(imageURI);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, o);
			// The bounds pass consumes the stream, so it is closed here and a new one is opened
			// for the real decode.
			is.close();

			// calculate SampleSize
			int scale = 1;
			// The sample size is 2 raised to the rounded log base 2 of the longer side over 1024.
			// Example: 3000 px gives log(1024/3000)/log(0.5) ≈ 1.55, rounded to 2, so scale 4 and
			// about 750 px; 2000 px gives 0.97, so scale 2 and 1000 px; 1400 px gives 0.45, so
			// scale 1 and it stays at 1400.
			if (o.outHeight > maxImageSize || o.outWidth > maxImageSize) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(maxImageSize
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// decode with SampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			is = contentResolver.openInputStream(imageURI);
			bitmap = BitmapFactory.decodeStream(is, null, o2);
			is.close();

		} catch (FileNotFoundException e) {
			Log.e("Act_Camera_Gallary", "file " + filePath + " not found");
			bitmap = null;
		} catch (IOException e) {
			Log.e("Act_Camera_Gallary", "file " + filePath + " not found");
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Copies input to output in 1024-byte chunks until read returns -1; neither stream is closed
	 * here, so the caller closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
	        throws IOException {

	    byte[] buffer = new byte[1024];
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1)
	    {
	        output.write(buffer, 0, bytesRead);
	    }
	}
	/**
	 * Draws the view into a new bitmap of its size; null when it has no size yet.
	 */
	public static Bitmap captureView(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private Uri fileToUri(String filePath) {
		return Uri.fromFile(new File(filePath));
	}

	/**
	 * Looks up every widget, prefills the mobile field with PipApplication.selectedNumber and
	 * applies the dialer font. All of it sits in one try, so a failing lookup or cast silently
	 * skips the rest of the binding and leaves later fields null.
	 */
	private void bindViews() {
		try{
			photoImage = (CircularImageView) findViewById(R.id.addcontimg);
			saveButton = (TextView) findViewById(R.id.buttonInsert);
			cancelButton = (TextView)findViewById(R.id.AddContact_btn_Cancel);
			TextView txt_newcontact=(TextView)findViewById(R.id.txt_newcontact);
			TextView newcontact_txt_mobile=(TextView)findViewById(R.id.txt_mobile);
			TextView newcontact_txt_home=(TextView)findViewById(R.id.txt_home);
			TextView newcontact_txt_titlework=(TextView)findViewById(R.id.txt_titlework);
			TextView newcontact_txt_work=(TextView)findViewById(R.id.txtwork);
			TextView newcontact_txt_tiltleemail=(TextView)findViewById(R.id.txt_tiltleemail);
			TextView newcontact_txt_emailhome=(TextView)findViewById(R.id.txt_emailhome);
			TextView newcontact_txt_emailtitlework=(TextView)findViewById(R.id.txt_emailtitlework);
			TextView newcontact_txt_emailwork=(TextView)findViewById(R.id.txt_emailwork);
			phoneField = (EditText) findViewById(R.id.edt_save_number);
			homePhoneField = (EditText) findViewById(R.id.edt_save_number_work);
			firstNameField = (EditText) findViewById(R.id.edt_firstname);
			lastNameField = (EditText) findViewById(R.id.edt_last_name);
			emailField = (EditText) findViewById(R.id.edt_email);
			workEmailField = (EditText) findViewById(R.id.edt_email_work);
			
			phoneField.setText(PipApplication.selectedNumber);
			PipApplication.setDialerFont(getApplicationContext(), saveButton);
			PipApplication.setDialerFont(getApplicationContext(), cancelButton);
			PipApplication.setDialerFont(getApplicationContext(), phoneField);
			PipApplication.setDialerFont(getApplicationContext(), homePhoneField);
			PipApplication.setDialerFont(getApplicationContext(), firstNameField);
			PipApplication.setDialerFont(getApplicationContext(), lastNameField);
			PipApplication.setDialerFont(getApplicationContext(), emailField);
			PipApplication.setDialerFont(getApplicationContext(), workEmailField);
			
			PipApplication.setDialerFont(getApplicationContext(), txt_newcontact);
			PipApplication.setDialerFont(getApplicationContext(), newcontact_txt_mobile);
			PipApplication.setDialerFont(getApplicationContext(), newcontact_txt_home);
			PipApplication.setDialerFont(getApplicationContext(), newcontact_txt_titlework);
			PipApplication.setDialerFont(getApplicationContext(), newcontact_txt_work);
			PipApplication.setDialerFont(getApplicationContext(), newcontact_txt_tiltleemail);
			PipApplication.setDialerFont(getApplicationContext(), newcontact_txt_emailhome);
			PipApplication.setDialerFont(getApplicationContext(), newcontact_txt_emailtitlework);
			PipApplication.setDialerFont(getApplicationContext(), newcontact_txt_emailwork);
			
			}catch(Exception e){
			
		}
	}

	/**
	 * Request code 1 routes the chosen image to the first case of onActivityResult.
	 */
	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}
	/**
	 * Opens a dialog that shows PipApplication.pickedPhoto inside a square frame; the user can
	 * rotate the image, and saving captures the frame's pixels as the new photo.
	 */
	@SuppressLint("NewApi")
	public void showCropDialog() {
		final Dialog cropDialog = new Dialog(AddContactActivity.this, R.style.FullHeightDialog);
		cropDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cropDialog.setContentView(R.layout.croping_dialog);

		final RelativeLayout relImgCrop = (RelativeLayout) cropDialog
				.findViewById(R.id.relImgCrop);
		final TouchImageView imgCrop = (TouchImageView) cropDialog.findViewById(R.id.imgCrop);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// The frame is a square whose side is the screen width divided by 1.1, e.g. 1080 px wide
		// gives 981 px; the crop is whatever the image view shows inside it.
		relImgCrop.getLayoutParams().width = (int) (width / 1.1);
		relImgCrop.getLayoutParams().height = (int) (width / 1.1);

		imgCrop.setImageBitmap(PipApplication.pickedPhoto);

		imgCrop.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
			@Override
			public void onMove() {

			}
		});

		Button btnCropImg = (Button) cropDialog.findViewById(R.id.crop_img_save);
		btnCropImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The crop comes from drawing the frame layout itself, so it is the visible region
				// at the frame's on-screen size, not a region cut from the source bitmap. A null
				// capture, from a frame not yet laid out, leaves the dialog open and does nothing.
				Bitmap cropCapture = AddContactActivity.captureView(relImgCrop);
				if (cropCapture != null) {
					PipApplication.pickedPhoto = cropCapture;
					photoImage.setImageBitmap(PipApplication.pickedPhoto);
					try {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if (contactId != null) {
							if (PipApplication.pickedPhoto != null) {
								// The captured bitmap is encoded as PNG into memory first, so the
								// bytes can be written in one go once the photo location is known.
								PipApplication.pickedPhoto.compress(Bitmap.CompressFormat.PNG, 100, stream);
								// Finds the raw contacts that belong to the aggregate contact;
								// only the first row's id is used to address the photo.
								Cursor rawContactCursor = AddContactActivity.this
										.getContentResolver().query(
												ContactsContract.RawContacts.CONTENT_URI,
												null,
												ContactsContract.RawContacts.CONTACT_ID + "=?",
												new String[] { contactId },
												null);

								rawContactCursor.moveToFirst();
								long rawContactId = rawContactCursor.getLong(rawContactCursor
										.getColumnIndex(BaseColumns._ID));
								rawContactCursor.close();
								Uri rawUri = ContentUris.withAppendedId(
										ContactsContract.RawContacts.CONTENT_URI,
										rawContactId);
								Uri uri = Uri.withAppendedPath(rawUri,
										ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
								// The display photo of that raw contact is opened read-write
								// through RawContacts.DisplayPhoto, and the PNG bytes are written
								// through the descriptor's output stream before both are closed.
								AssetFileDescriptor fd = AddContactActivity.this
										.getContentResolver()
										.openAssetFileDescriptor(uri, "rw");
								OutputStream os = fd.createOutputStream();
								os.write(stream.toByteArray());
								os.close();
								fd.close();
							}
						}

					} catch (IOException e) {
						// An IOException shows a failure toast and returns before the dismiss, so
						// the dialog stays open for another try.
						Toast.makeText(AddContactActivity.this,
								"Update Photo Failed !!", Toast.LENGTH_SHORT).show();
						return;
					}
					// This toast and the dismiss also run when no contact was found.
					Toast.makeText(AddContactActivity.this,
							"Update Photo Successfully !!", Toast.LENGTH_SHORT).show();
					cropDialog.dismiss();
				}
			}
		});

		Button btnRotate = (Button) cropDialog.findViewById(R.id.crop_img_rotate);
		btnRotate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Matrix matrix = new Matrix();
					// Each press turns the current bitmap 90 degrees clockwise into a new bitmap,
					// swapping width and height, and stores it back in pickedPhoto so a later save
					// captures the rotated image; any failure leaves the previous bitmap shown.
					matrix.postRotate(90);
					PipApplication.pickedPhoto = Bitmap.createBitmap(
							PipApplication.pickedPhoto,
							0,
							0,
							PipApplication.pickedPhoto.getWidth(),
							PipApplication.pickedPhoto.getHeight(), matrix,
							true);
					imgCrop.setImageBitmap(PipApplication.pickedPhoto);
				} catch (Exception e) {
				}
			}
		});

		cropDialog.show();

	}

	/**
	 * Sends one batch of three updates keyed on contactId that set the contact's mobile phone
	 * rows, home phone rows and e-mail rows from the matching fields. Only existing rows are
	 * changed and nothing is inserted; any exception gives false.
	 */
	@SuppressLint("InlinedApi")
	public boolean updateContact(String contactId, String name, Activity activity) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// Matches every phone row of type TYPE_MOBILE for this contact and sets its number
			// from the mobile field, even when that field is empty.
			ops.add(ContentProviderOperation
					.newUpdate(ContactsContract.Data.CONTENT_URI)
					.withSelection(
							ContactsContract.Data.CONTACT_ID
									+ "=? AND "
									+ ContactsContract.Data.MIMETYPE
									+ "='"
									+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
									+ "' AND "
									+ ContactsContract.CommonDataKinds.Phone.TYPE
									+ "=?", new String[] { contactId,
									String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) })
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							phoneField.getText().toString()).build());

			// Matches phone rows of TYPE_HOME, filled from the home phone field.
			ops.add(ContentProviderOperation
					.newUpdate(ContactsContract.Data.CONTENT_URI)
					.withSelection(
							ContactsContract.Data.CONTACT_ID
									+ "=? AND "
									+ ContactsContract.Data.MIMETYPE
									+ "='"
									+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
									+ "' AND "
									+ ContactsContract.CommonDataKinds.Phone.TYPE
									+ "=?", new String[] { contactId,
									String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_HOME) })
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							homePhoneField.getText().toString()).build());

			// Matches the contact's e-mail row and sets its address from the email field.
			ops.add(ContentProviderOperation
					.newUpdate(ContactsContract.Data.CONTENT_URI)
					.withSelection(
							ContactsContract.Data.CONTACT_ID
									+ "=? AND "
									+ ContactsContract.Data.MIMETYPE
									+ "=?", new String[] { contactId,
									ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE })
					.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS,
							emailField.getText().toString()).build());

			// Succeeds only when some row was written: with no matching contact (a null id) or
			// no matching rows, every update counts 0.
			int updated = 0;
			for (ContentProviderResult result : activity.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, ops))
				updated += result.count;
			return updated > 0;
		} catch (Exception e) {
			// Any failure, including a provider error while applying the batch, is reported as
			// false instead of being thrown.
			return false;
		}
	}

	/**
	 * Acts only on RESULT_OK, so a cancelled picker neither loads a photo nor reaches the super
	 * call. Request 1 copies the picked content into tempPhotoFile before decoding it, request 2
	 * decodes tempPhotoFile as it already is, and both open the crop dialog when a bitmap came
	 * back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				try {
					// The picked content is copied to a local file first because loadBitmap only
					// takes a file path.
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							tempPhotoFile);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					PipApplication.pickedPhoto = loadBitmap(tempPhotoFile
							.getPath());
					if (PipApplication.pickedPhoto != null) {
						showCropDialog();
					} else {
						Toast.makeText(AddContactActivity.this, "Somthing wrong",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// Errors opening or copying the picked image are only logged; no dialog or
					// toast follows.
					Log.e("Act_Camera_Gallary", "Error while creating temp file",
							e);
				}
				break;

			case 2:

				PipApplication.pickedPhoto = loadBitmap(tempPhotoFile.getPath());
				if (PipApplication.pickedPhoto != null) {
					showCropDialog();
				} else {
					Toast.makeText(AddContactActivity.this, "Somthing wrong", Toast.LENGTH_SHORT)
							.show();
				}
				break;

			case 3:

				BitmapFactory.decodeFile(tempPhotoFile.getPath());
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-out-to-the-right animation when the screen is left with the back key.
		overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
		this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		setContentView(R.layout.add_new_contact);
		PipApplication.runGarbageCollection();
		try {
			contentResolver = getContentResolver();
			// The temp photo goes to external storage only when it is mounted; otherwise it falls
			// back to the app's private files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				tempPhotoFile = new File(
						Environment.getExternalStorageDirectory(),
						"temp_photo.jpg");
			} else {
				tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
			}
			
			imageLoader = new HomeActivity();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	       	 imageLoader = new DefaultSettings();
	       		
	     		}
	     		else {
	     			imageLoader = new HomeActivity();
	     		}
			// bindViews must run before the listeners are attached, since photoImage, cancelButton
			// and saveButton are only set there. If one of them is null, the surrounding try ends
			// onCreate early, without the later listeners or the contact lookup.
			bindViews();
			photoImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						pickImage();
					} catch (Exception e) {

					}
				}
			});

			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
					AddContactActivity.this.finish();
				}
			});

			try {
				contactId = null;

				// Looks up contacts by the phone number in selectedNumber. If several match, the
				// last row's id is kept. If there is no match or the query fails, contactId stays
				// null and photo saves skip the provider.
				Cursor c = getContentResolver().query(Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(PipApplication.selectedNumber)), new String[] {
						PhoneLookup.DISPLAY_NAME, PhoneLookup._ID }, null, null,
						null);
				if (c != null) {
					while (c.moveToNext()) {
						contactId = c.getString(c
								.getColumnIndexOrThrow(PhoneLookup._ID));

					}
					c.close();
				}
			} catch (Exception e) {
			}

			saveButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The toast reports the summed row count from the batch: "Update" appears when
					// at least one phone or e-mail row changed.
					boolean updated = updateContact(contactId, "7777777788", AddContactActivity.this);
					Toast.makeText(getApplicationContext(), updated ? "Update" : "Update failed", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {

		}

	}
}

/*
 * Shows details for the number in PipApplication.selectedNumber: it looks up the matching
 * contact's name, id, photo and phone type through the contacts provider, and offers call, SMS,
 * add or edit actions plus a bottom tab bar that replaces this screen with another one. Tapping
 * the photo of a known contact opens a sliding popup that starts a gallery pick or a camera
 * capture. onActivityResult reads the image through tempPhotoFile, decodes it downscaled into
 * PipApplication.pickedPhoto and opens a square crop dialog. Saving the crop writes it as a PNG
 * into the contact's raw contact photo, using the contactId that loadContactPhoto found. Nearly
 * every step catches and drops its own exceptions, so a failure leaves views unchanged instead of
 * closing the screen.
 */
package com.ralviria.pipcallerid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.lang.reflect.Field;

/**
 * Acts as its own click listener for the five tab images only; every other view gets an anonymous
 * listener in onCreate.
 */
public class RecentInfoActivity extends Activity implements OnClickListener{
	ImageView smsImage,callImage;
	String contactName;
	/**
	 * Raw _id of the matched contact, set by loadContactPhoto during initViews; it stays null for
	 * an unknown number, and the crop dialog's save then skips the provider write.
	 */
	String contactId = null;
	CircularImageView callerPhoto;
	LinearLayout popupLayout;
	/**
	 * Bound in pixels on the longer edge, used to choose the decode sample size; because that size
	 * is rounded to the nearest power of two, a decoded image can end up somewhat larger than
	 * this.
	 */
	final int maxImageSize= 1024;
	TextView phoneNumberText,recentText,callerNameText,addText,groupText,phoneTypeText;
	private ImageView contactImage;
	private ImageView favoriteImage;
	private ImageView keypadImage;
	private ImageView recentImage;
	private ImageView voiceMailImage;
	private ContentResolver contentResolver;
	private BaseActivity apiHelper=null;
	/**
	 * Scratch file shared by the gallery and camera paths; onCreate places it on external storage
	 * when mounted, otherwise in the app's files directory.
	 */
	private File tempPhotoFile;
	/**
	 * Tab number, 1 to 5, last passed to setupTabs.
	 */
	private int selectedTab = 1;

	/**
	 * Copies in 1024-byte chunks until read returns -1; both streams stay open for the caller to
	 * close, and any exception stops the copy silently, leaving partial output.
	 */
	public static void copyStream( InputStream in, OutputStream out) {
		try{
		final int BUFFER_SIZE = 1024;
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;

			while (( len = in.read(buffer)) != -1) {
		      out.write(buffer, 0, len);
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Decodes the file in two passes, first only the bounds and then the pixels with a
	 * power-of-two inSampleSize; returns null when the file cannot be opened.
	 */
	private Bitmap loadScaledBitmap(String absolutePath) {
		InputStream inputStream = null;
		Bitmap tmpBitmap = null;

		try {
			Uri uri=toFileUri(absolutePath);
			inputStream = contentResolver.openInputStream(uri);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeStream(inputStream,null,options);
			inputStream.close();
			int actualWidth = options.outWidth;
			int actualHeight = options.outHeight;

			int scale = 1;
			if(actualWidth > maxImageSize || actualHeight > maxImageSize) {
				double scaleFactor = (double) maxImageSize / Math.max(actualWidth, actualHeight);
				// The exponent is the log base one half of the shrink factor, rounded. A 4000x3000
				// image gives 1024/4000 = 0.256, exponent 1.97 rounds to 2, scale 4, decoded as
				// 1000x750; a 2500-pixel edge gives 0.41, exponent 1.29 rounds to 1, scale 2,
				// decoded at 1250.
				scale = (int)Math.pow(2, (int) Math.round(Math.log(scaleFactor) / Math.log(0.5)));
			}

			// Fresh options clear inJustDecodeBounds, so this pass returns a real bitmap.
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			// The first stream was consumed by the bounds pass, so the file is reopened.
			inputStream = contentResolver.openInputStream(uri);
			tmpBitmap = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
		} catch (FileNotFoundException e) {
			Log.e("Act_Camera_Gallary", "file " + absolutePath + " not found");
			tmpBitmap = null;
		} catch (IOException e) {
			Log.e("Act_Camera_Gallary", "file " + absolutePath + " not found");
			tmpBitmap = null;
		}
		return tmpBitmap;
	}

	private Uri toFileUri(String absolutePath) {
		return Uri.fromFile(new File(absolutePath));
	}

	/**
	 * Binds the views, loads the photo and name for PipApplication.selectedNumber, and applies the
	 * dialer font. Any failure partway leaves the later views unset and fields null.
	 */
	private void initViews(){
	  try{
		phoneNumberText=(TextView) findViewById(R.id.txt_phoneno);
		recentText=(TextView) findViewById(R.id.txt_recent);
		callerNameText=(TextView) findViewById(R.id.caller_name);
		addText=(TextView) findViewById(R.id.txt_add);
		groupText=(TextView) findViewById(R.id.txt_group);
		phoneTypeText = (TextView)findViewById(R.id.call_type_call);
		TextView information = (TextView)findViewById(R.id.txtinfo);
		TextView email_type = (TextView)findViewById(R.id.txt_email_type);
		TextView email = (TextView)findViewById(R.id.txt_email);
		TextView group = (TextView)findViewById(R.id.txtgroup);
		TextView ringtone = (TextView)findViewById(R.id.txtringtone);
		TextView rington = (TextView)findViewById(R.id.txt_rington);

		callerPhoto=(CircularImageView) findViewById(R.id.caller_photo);
		smsImage=(ImageView) findViewById(R.id.img_sms);
		callImage=(ImageView) findViewById(R.id.img_call);

		// loadContactPhoto also sets contactId, which the crop dialog's save step reads later.
		callerPhoto.setImageBitmap(loadContactPhoto());
		phoneNumberText.setText(PipApplication.selectedNumber);

		// lookupContactName returns the exact text Unknown when nothing matches; onCreate and the
		// photo click compare against that text.
		contactName=lookupContactName(PipApplication.selectedNumber);
			callerNameText.setText(contactName);
		PipApplication.setDialerFont(getApplicationContext(),phoneNumberText);
		PipApplication.setDialerFont(getApplicationContext(),recentText);
		PipApplication.setDialerFont(getApplicationContext(),callerNameText );
		PipApplication.setDialerFont(getApplicationContext(),addText);
		PipApplication.setDialerFont(getApplicationContext(),groupText);
		PipApplication.setDialerFont(getApplicationContext(),phoneTypeText);
			PipApplication.setDialerFont(getApplicationContext(),information);
			PipApplication.setDialerFont(getApplicationContext(),email_type);
			PipApplication.setDialerFont(getApplicationContext(),email);
			PipApplication.setDialerFont(getApplicationContext(), group);
			PipApplication.setDialerFont(getApplicationContext(),ringtone);
			PipApplication.setDialerFont(getApplicationContext(),rington);

		}catch(Exception e){}
	}

	/**
	 * Resolves the number to a contact id through PhoneLookup, then opens that contact's photo
	 * stream; with no match or no photo it falls back to the addphoto drawable, and it returns
	 * null only if the lookup query itself throws.
	 */
	private Bitmap loadContactPhoto() {
		try{
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(PipApplication.selectedNumber));
			// Reset so a failed lookup never keeps an id from an earlier number.
			contactId = null;
			Cursor cursor = getContentResolver().query(uri, new String[] { "display_name", "_id" },null, null, null);
			if (cursor != null){
				// With several matching rows, the loop keeps the id of the last one.
				while (cursor.moveToNext())
					contactId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
				cursor.close();
			}
		}catch(Exception e12){ return null;}

			InputStream in = null;
			Bitmap photo = null;
			try{
				if (contactId != null){
					in = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)));

				}
				if(in!=null){
					photo=BitmapFactory.decodeStream(in);
					in.close();
				}
				else{
					photo=BitmapFactory.decodeResource(getResources(),R.drawable.addphoto);
				}

			}catch (IOException e){
				e.printStackTrace();
			}catch(Exception e){ return photo;}

		return photo;
	}


	private void launchCamera() {
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		try{
			// With storage mounted, the capture goes to tempPhotoFile, which is the file
			// onActivityResult reads. Otherwise AppData.tempPhotoUri is used instead.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) ? Uri.fromFile(tempPhotoFile): AppData.tempPhotoUri);
			cameraIntent.putExtra("return-data", true);
			// The result arrives in onActivityResult under CAMERA_REQUEST.
			startActivityForResult(cameraIntent, CAMERA_REQUEST);
		}catch(ActivityNotFoundException e) {
			Log.d("Act_Camera_Gallary", "cannot take picture", e);
		}
	}

	private void pickFromGallery() {
		try{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// The result is handled in onActivityResult under GALLERY_REQUEST, where the returned
			// content URI is copied into tempPhotoFile.
			startActivityForResult(intent, GALLERY_REQUEST);
		}catch (Exception e1) {}
	}

	final private static int CAMERA_REQUEST = 2;
	final private static int GALLERY_REQUEST = 1;

		/**
		 * Returns the first display name matched to the number, Unknown when the query has no
		 * rows, and null when something throws before that default is set.
		 */
		public String lookupContactName(String phone_number) {
		String phone_name = null;
		try{
			Uri uriContact;

			uriContact = Contacts.Phones.CONTENT_FILTER_URL;
			String[] PROJECTION = new String[] { Contacts.Phones.NAME };

			try{
				// Reflection picks ContactsContract.PhoneLookup when that class exists; otherwise
				// the lookup stays on the legacy Contacts.Phones filter URL and NAME column.
				Class<?> phoneLookupClass = Class.forName("android.provider.ContactsContract$PhoneLookup");
				Field uriField = phoneLookupClass.getField("CONTENT_FILTER_URI");
				// CONTENT_FILTER_URI is a static field, so the argument passed to get is ignored.
				uriContact = (Uri) uriField.get(uriContact);
				PROJECTION = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
			}
			catch(Exception e){}

			// The number is URL-encoded and appended as the filter path segment.
			Uri contactUri = Uri.withAppendedPath(uriContact, Uri.encode(phone_number));
			Cursor cursor = getContentResolver().query(contactUri, PROJECTION,null, null, null);
			phone_name = "Unknown";
			if (cursor.moveToFirst())
				phone_name = cursor.getString(0);
			cursor.close();
		}catch (Exception e) {}
		return phone_name;
	}
	/**
	 * Shows PipApplication.pickedPhoto in a square, zoomable TouchImageView; Save stores the
	 * visible crop as the new photo, and Rotate turns the bitmap 90 degrees on each press.
	 */
	@SuppressLint("NewApi")
	public void showCropDialog(){
	    try{
	    	final Dialog cropDialog = new Dialog(RecentInfoActivity.this,R.style.FullHeightDialog);
			cropDialog.getWindow().setBackgroundDrawable(
	    	            new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    	cropDialog.setContentView(R.layout.croping_dialog);

	    	final RelativeLayout cropLayout = (RelativeLayout) cropDialog.findViewById(R.id.relImgCrop);
	    	final TouchImageView imgCrop = (TouchImageView) cropDialog.findViewById(R.id.imgCrop);

	    	Display display = getWindowManager().getDefaultDisplay();
	    	Point size = new Point();
	    	display.getSize(size);
	    	int width = size.x;
	    	// The crop square's side is the screen width divided by 1.1; for example, a screen
	    	// 1080 pixels wide gives a 981 by 981 square.
	    	cropLayout.getLayoutParams().width = (int)((width)/1.1);
	    	cropLayout.getLayoutParams().height = (int)((width)/1.1);
	    	
		  	imgCrop.setImageBitmap(PipApplication.pickedPhoto);
		  	imgCrop.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
  			@Override
  			public void onMove() { }  });
		  	
		  	final Button btnSave = (Button) cropDialog.findViewById(R.id.crop_img_save);  
		  	final Button btnRotate = (Button) cropDialog.findViewById(R.id.crop_img_rotate);
		  
		  	btnSave.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {	  	  
			try{
				// The crop is whatever part of the image the square layout shows, captured as a
				// bitmap by AddContactActivity.captureView.
				final Bitmap bm = AddContactActivity.captureView(cropLayout);
				if(bm!=null){
				  	PipApplication.pickedPhoto = bm;					
					callerPhoto.setImageBitmap(PipApplication.pickedPhoto);
					try{ 
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						if(contactId!=null)
							if(PipApplication.pickedPhoto!=null){
								// PNG is lossless, so the quality value of 100 has no effect on
								// the output.
								PipApplication.pickedPhoto.compress(Bitmap.CompressFormat.PNG, 100, baos);

								// Only the first raw contact found for this contact id receives
								// the photo.
								Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,null,ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]
										{contactId}, null);
						          
								cursor.moveToFirst();
								long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
								cursor.close();
				
								Uri rawContactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);		          
								Uri photoUri = Uri.withAppendedPath(rawContactUri, ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);		    
								// The raw contact's display_photo entry is opened for writing, and
								// the whole PNG byte array is written in one call.
								AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(photoUri, "rw");					
								OutputStream photoStream = afd.createOutputStream();							
								photoStream.write(baos.toByteArray());	
								photoStream.close();							
								afd.close();		
							}
					}catch (IOException e) {
						Toast.makeText(RecentInfoActivity.this, "Update Photo Failed !!", Toast.LENGTH_LONG).show();
						// On a write failure the dialog stays open, so the user can retry.
						return;
					}
				// This toast appears whenever a bitmap was captured, even if there was no contact
				// to save to.
				Toast.makeText(RecentInfoActivity.this, "Update Photo Successfully !!", Toast.LENGTH_LONG).show();
				cropDialog.dismiss();}  } catch (Exception e) {}		  
			}});

		  	btnRotate.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			try{
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// Each press builds a new rotated bitmap from the current one, so width and height
			// swap each time and four presses return to the starting orientation.
			PipApplication.pickedPhoto = Bitmap.createBitmap(PipApplication.pickedPhoto, 0, 0,
			PipApplication.pickedPhoto.getWidth(), PipApplication.pickedPhoto.getHeight(), matrix, true);
			imgCrop.setImageBitmap(PipApplication.pickedPhoto);
			
			} catch(Exception e)
				{}	  
			}});		  	
			cropDialog.show();	
		} catch(Exception e)
			{}  
	}	

 	/**
 	 * Records the tab, wires all five tab images to onClick and marks only the image for selectTab
 	 * as selected; values outside 1 to 5 select none.
 	 */
 	public void setupTabs(int selectTab){
	  try{
		    selectedTab = selectTab;
		
			favoriteImage = (ImageView) findViewById(R.id.img_favorite);
			recentImage = (ImageView) findViewById(R.id.img_recent);
			contactImage = (ImageView) findViewById(R.id.img_contact);
			keypadImage = (ImageView) findViewById(R.id.img_keypad);
			voiceMailImage = (ImageView) findViewById(R.id.img_voice_mail);
				
			favoriteImage.setOnClickListener(this);
			recentImage.setOnClickListener(this);
			contactImage.setOnClickListener(this);
			keypadImage.setOnClickListener(this);
			voiceMailImage.setOnClickListener(this);
				
			switch(selectTab){
			case 1: favoriteImage.setSelected(true);
				break;
			case 2: recentImage.setSelected(true);
				break;
			case 3: contactImage.setSelected(true);
			    break;
            case 4: keypadImage.setSelected(true);
                break;
            case 5: voiceMailImage.setSelected(true);
                break;
            default:
            	break;
			} 
	       }catch(Exception e){}
	  }

	/**
	 * popupLayout must already be set by the photo popup before this runs.
	 */
	protected void slideUpPopup() {
		Animation slideUp = AnimationUtils.loadAnimation(this,R.anim.up);
		popupLayout.startAnimation(slideUp);
	}

	/**
	 * Called from the layout's back control; it uses the same slide-right transition as
	 * onBackPressed.
	 */
	public void back_lin(View v) {
		overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Cancelled or failed picks are ignored.
		if(resultCode==RESULT_OK){
		switch(requestCode) {
		case GALLERY_REQUEST:
			try{
					// The picked content is copied into tempPhotoFile first, so loadScaledBitmap
					// can open it twice by file path.
					InputStream inputStream = getContentResolver().openInputStream(imageReturnedIntent.getData());
					//creating new temp file to store the unscaled bitmap
					FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					PipApplication.pickedPhoto = loadScaledBitmap(tempPhotoFile.getPath());
					if(PipApplication.pickedPhoto==null)
						Toast.makeText(RecentInfoActivity.this, "Somthing wrong", Toast.LENGTH_LONG).show();
					else
				  		showCropDialog();
					} catch (Exception e) {
						Log.e("Act_Camera_Gallary", "Error while creating temp file", e);
					}
			 break;
		case CAMERA_REQUEST:
		     	try{
		     		// The camera was told to write into tempPhotoFile through EXTRA_OUTPUT in
		     		// launchCamera, directly or through AppData.tempPhotoUri.
		     		PipApplication.pickedPhoto = loadScaledBitmap(tempPhotoFile.getPath());
		     		if(PipApplication.pickedPhoto!=null)
		     			showCropDialog();
		     		else
		     			Toast.makeText(RecentInfoActivity.this, "Somthing wrong", Toast.LENGTH_LONG).show();
		     		
				}catch(Exception e2) {}
				break;
		case 3:
			try{
				BitmapFactory.decodeFile(tempPhotoFile.getPath());		    
				} catch (Exception e2) {}
			break;
		default:
		break;
		 }
		// Reached only for RESULT_OK results, because it sits inside that branch.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}
}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
		finish();
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Each tab starts its screen and finishes this one, so this detail screen is not kept in
		// the back stack.
		if(v == favoriteImage){
			startActivity(new Intent(this,FavoritesActivity.class));
			finish();
		}else if(v == recentImage){
			startActivity(new Intent(this,RecentCallsActivity.class));
			finish();
		}else if(v == contactImage){
			startActivity(new Intent(this,ContactsActivity.class));
			finish();
		}else if(v == keypadImage){
			startActivity(new Intent(this,DialerActivity.class));
			finish();
		}else if(v == voiceMailImage){
			startActivity(new Intent(this,CallerIdSettingsActivity.class));
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slide-left transition on entry, mirrored by the slide-right one on leaving.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out); 
		setContentView(R.layout.recent_info);
		PipApplication.runGarbageCollection();

		contentResolver = getContentResolver();
		// Uses the same mount check as launchCamera, so the file chosen here matches the one the
		// camera is told to write.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			tempPhotoFile =	new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else{
			tempPhotoFile =	new File(getFilesDir(), "temp_photo.jpg");
		}

		apiHelper = new HomeActivity(); 
		// DefaultSettings is used on Froyo (API 8) and later, HomeActivity before that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			apiHelper = new DefaultSettings();
		}else{
			apiHelper = new HomeActivity();
		}

        // initViews must run before the code below, because it sets contactName, contactId and the
        // text views read there.
        initViews();


		try{
			
			// The flag is cleared on use, so only this one opening shows the Favorite label and
			// tab 1; any other opening selects tab 2.
			if(PipApplication.openedFromFavorites){
				PipApplication.openedFromFavorites = false;
				recentText.setText("Favorite");
				setupTabs(1);

			}
			else{
				setupTabs(2);
			}
			// Known contacts get the Edit label; Unknown keeps the layout's own label, which the
			// add listener treats as the add case.
			if(!(callerNameText.getText().toString().equalsIgnoreCase("Unknown"))){
				addText.setText("Edit");
			}
		 }catch (Exception e) { }
		
		try{
		addText.setOnClickListener(new OnClickListener(){
		  @Override
          public void onClick(View v){
			try{
			// Edit opens the system insert-or-edit contact screen with the number prefilled; any
			// other label opens AddContactActivity and finishes this screen.
			if(addText.getText().toString().equalsIgnoreCase("Edit")){
				Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
				i.putExtra(ContactsContract.Intents.Insert.PHONE, PipApplication.selectedNumber);
	      		i.setType("vnd.android.cursor.item/person");
	      		startActivity(i);				
			}
			else{
				startActivity(new Intent(RecentInfoActivity.this,AddContactActivity.class));
				finish();
		      } 
			 }catch(Exception e){}	
          }
	    });
		
		smsImage.setOnClickListener(new OnClickListener(){
	      public void onClick(View v){	
	         startActivity(new Intent(RecentInfoActivity.this,SendSmsActivity.class));
          }
		});
		
		callImage.setOnClickListener(new OnClickListener() { 
	       @SuppressLint("ShowToast")
		   public void onClick(View v){
		    try{
		    // An empty number shows a toast instead of dialling; ACTION_CALL places the call
		    // directly rather than opening the dialer.
		    if(PipApplication.selectedNumber.equals("")){
		    	Toast.makeText(RecentInfoActivity.this, "Number is not available !",Toast.LENGTH_LONG).show();
		    }else{
		    	Intent callIntent = new Intent(Intent.ACTION_CALL);
		        callIntent.setData(Uri.parse("tel:"+PipApplication.selectedNumber));
		        startActivity(callIntent);
		       }
		    } catch (Exception e) { } 

           }
		});
		
		 try{
			 // Finds the contact by exact display name, not by number, as the first step toward
			 // its phone type.
			 Cursor people = managedQuery(ContactsContract.Contacts.CONTENT_URI, null,ContactsContract.Contacts.DISPLAY_NAME + " = ?",new String[] { contactName }, null);
				if(people.moveToFirst()){				
		 	  	   	// Takes the first phone data row with that display name and maps its TYPE
		 	  	   	// column to a label below.
		 	  	   	Cursor numcur = getContentResolver().query(ContactsContract.Data.CONTENT_URI,new String[]{ContactsContract.CommonDataKinds.Phone._ID,ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.LABEL},ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=? AND "
		 	  	    		+ ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", new String[] {String.valueOf(contactName)}, null); 
					if (numcur.moveToFirst()) {
						numcur.getString(numcur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						int contactType = numcur.getInt(numcur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						String phoneType;
					        switch (contactType) {
					        case CommonDataKinds.Phone.TYPE_HOME: phoneType = "Home"; break;
					        case CommonDataKinds.Phone.TYPE_MOBILE: phoneType = "Mobile"; break;
					        case CommonDataKinds.Phone.TYPE_WORK: phoneType = "Work"; break;
					        case CommonDataKinds.Phone.TYPE_FAX_WORK: phoneType = "Work Fax"; break;
					        case CommonDataKinds.Phone.TYPE_FAX_HOME: phoneType = "Home Fax"; break;
					        case CommonDataKinds.Phone.TYPE_PAGER: phoneType = "Pager"; break;
					        case CommonDataKinds.Phone.TYPE_OTHER: phoneType = "Other"; break;
					        // Types not listed, including custom ones, show Other.
					        default: phoneType = "Other"; }
					        phoneTypeText.setText(phoneType);
					}
					numcur.close();
				  }
		 }catch(Exception e){}
		 
         // Only named contacts can change their photo; a contactName of Unknown shows a toast
         // instead.
         callerPhoto.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
             try{	        			 
			       if(contactName.equalsIgnoreCase("Unknown")){
			    	  Toast.makeText(RecentInfoActivity.this, "Please add new contact first !!", Toast.LENGTH_LONG).show();}
			       else{
		           // Full-screen transparent dialog, so taps outside the sliding panel land on
		           // relpopup.
		           final Dialog popup = new Dialog(RecentInfoActivity.this);
		           popup.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			       popup.setContentView(R.layout.popup_selectphoto_style_ios); 
			       Window window = popup.getWindow();
		           window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
		           window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		           window.setBackgroundDrawable( new ColorDrawable(android.graphics.Color.TRANSPARENT));
		           RelativeLayout relpopup = (RelativeLayout) popup.findViewById(R.id.rel_popup_ios_style);
		           popupLayout=(LinearLayout) popup.findViewById(R.id.Lin_popup_ios_style);
		           slideUpPopup();
		        	   Button btnfromgallary = (Button) popup.findViewById(R.id.btn_from_gallary);
		        	   Button btnfrmcamera = (Button) popup.findViewById(R.id.btn_from_camera); 
		        	   Button btnCacel = (Button) popup.findViewById(R.id.btn_Cancel); popup.show(); 
		        // Tapping outside the panel plays the down animation and dismisses the dialog 800
		        // ms later, so the animation plays before the dialog goes.
		        relpopup.setOnClickListener(new OnClickListener() { 
		            public void onClick(View v) {
		               try{
			              popupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down));
			              Handler handler = new Handler(); 
		        	      handler.postDelayed(new Runnable() {public void run() { popup.dismiss();} }, 800); 
			             } catch(Exception e) { }
		             }
				});
			
		        btnfromgallary.setOnClickListener(new OnClickListener() {
		            public void onClick(View v) {
		   	         try{
			             // The pick starts first, and the popup then closes itself while the
			             // picker opens.
			             pickFromGallery();
			             popupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down));
			             Handler handler = new Handler(); 
			        	 handler.postDelayed(new Runnable() { public void run() { popup.dismiss();}  }, 800);
			            } catch(Exception e) { }
			         }
				});
				
			    btnfrmcamera.setOnClickListener(new OnClickListener() {
	             public void onClick(View v) {
						try{
						  launchCamera();
						  popupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down));
						  Handler handler = new Handler(); 
				        	handler.postDelayed(new Runnable() { public void run() { popup.dismiss();}  }, 800);
						} catch(Exception e) { }
			         }
	             });
						
				btnCacel.setOnClickListener(new OnClickListener() { public void onClick(View v) {
			      try{popupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down));
			        Handler handler = new Handler();
				      handler.postDelayed(new Runnable() {public void run() { popup.dismiss(); } }, 800); 
				    } catch(Exception e){  }
				  }});
			   }
             } 
			catch (Exception e) {}
		 } 
	   });        	  
		}catch (Exception e) { }
	}
}

/*
 * Shows the contact behind PipApplication.selectedNumber and lets the user call it, text it, edit,
 * star or delete it, or replace its photo. onCreate picks a scratch image file, binds the views,
 * reads the photo and name from the contacts provider, then wires the click handlers. The
 * looked-up name is the key for the phone-type lookup, starring and deletion, and the name
 * "Unknown" switches the screen into add-new mode. A photo change goes from the popup to the
 * gallery (request 1) or the camera (request 2), back through onActivityResult into the temp file,
 * through a downsampled decode into PipApplication.pickedPhoto, and then to the crop dialog, which
 * writes to the contact that loadContactPhoto found.
 */
package com.ralviria.pipcallerid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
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

public class ContactCallerActivity extends Activity
{
	public static String logTag = "l";
	ImageView callButton;
	ImageView smsButton;
	TextView phoneNumberView;
	TextView callerNameView;
	 TextView phoneTypeView;
	 TextView addEditView;
	 TextView groupView;
	 TextView deleteView;
	 TextView addFavoritesView;
	/**
	 * Shows the contact photo and opens the photo-source popup when tapped; the crop dialog's save
	 * button replaces its bitmap.
	 */
	CircularImageView callerPhotoView;
	 /**
	  * Set in onCreate from lookupContactName, so it holds either a display name, "Unknown" when
	  * nothing matched, or null when the lookup threw.
	  */
	 String contactName;
	 /**
	  * Reassigned each time the photo popup is built; slideUpPopup and the dismiss handlers
	  * animate whichever popup was built last.
	  */
	 LinearLayout popupLayout;
	private ContentResolver contentResolver;
	/**
	 * Scratch image shared by launchCamera, the gallery copy and loadBitmap; onCreate puts it on
	 * external storage when mounted, else in the app's files directory.
	 */
	private File tempPhotoFile;
	final int bufferSize = 1024;
	private BaseActivity photoLoader;
	
	/**
	 * Copies until end of stream. A read or write failure is thrown to the caller.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
	    int bytesRead;
	    byte[] buffer = new byte[1024];
	    // Only bytesRead bytes are written because the last read of a stream usually fills just
	    // part of the buffer.
	    while ((bytesRead = input.read(buffer)) != -1) {
	    output.write(buffer, 0 , bytesRead);
	    }
	}
	/*** Load a bitmap from a file path,
	* downsampled by a power of two when a side exceeds 1024 pixels
	*/
	private Bitmap loadBitmap(String file) {
	 int targetSize = 1024;
	 Bitmap bitmap=null;
	 Uri uri=toFileUri(file);
	 try {
	 // First pass decodes only the bounds, so outWidth and outHeight are known without allocating
	 // pixels.
	 InputStream is = contentResolver.openInputStream(uri);
	 BitmapFactory.Options options = new BitmapFactory.Options();
	 options.inJustDecodeBounds = true;
	 BitmapFactory.decodeStream(is, null, options);
	 is.close();
	 int scale = 1;
	 // Worked example: a 4000x3000 image gives 1024/4000 = 0.256, log(0.256)/log(0.5) ≈ 1.97,
	 // rounded to 2, so scale = 4 and the result is 1000x750. A 1500-pixel side gives ≈ 0.55,
	 // rounded to 1, so scale = 2.
	 if (options.outHeight > targetSize || options.outWidth > targetSize) {
	 scale = (int) Math.pow(2.0, (int) Math.round(Math.log(targetSize
	 / (double) Math.max(options.outHeight, options.outWidth))
	 / Math.log(0.5)));
	 }
	 BitmapFactory.Options options2 = new BitmapFactory.Options();
	 options2.inSampleSize = scale;
	 // The stream is reopened because the bounds pass consumed the first one.
	 is=contentResolver.openInputStream(uri);
	 bitmap = BitmapFactory.decodeStream(is, null, options2);
	 is.close();
	 } catch (FileNotFoundException e) {
	 Log.e("Act_Camera_Gallary", "file " + file + " not found");
	 } catch (IOException e) {
	 Log.e("Act_Camera_Gallary", "file " + file + " not found");
	 }
	 return bitmap;
	}
	private Uri toFileUri(String filePath) {
	 return Uri.fromFile(new File(filePath));
	}
	
	/**
	 * Finds the views and applies the dialer font. Every exception is swallowed, so a lookup that
	 * fails partway leaves the remaining fields null.
	 */
	private void bindViews()
	{
		try
		{
			phoneNumberView = (TextView)findViewById(R.id.txt_phoneno);
			callerNameView = (TextView)findViewById(R.id.caller_name);
			addEditView = (TextView)findViewById(R.id.txt_add);
			groupView = (TextView)findViewById(R.id.txt_group);
			phoneTypeView = (TextView)findViewById(R.id.call_type_call);
			deleteView = (TextView)findViewById(R.id.txt_delete_contact);
			addFavoritesView = (TextView)findViewById(R.id.txt_Add_Favorites);
			callerPhotoView = (CircularImageView)findViewById(R.id.caller_photo);
			smsButton = (ImageView)findViewById(R.id.img_sms);
			callButton = (ImageView)findViewById(R.id.img_call);
			
			TextView infoTxt = (TextView)findViewById(R.id.txtinfo);
			TextView typeTxt = (TextView)findViewById(R.id.txt_email_type);
			TextView emailTxt = (TextView)findViewById(R.id.txt_email);
			TextView groupTxt = (TextView)findViewById(R.id.txtgrup);
			TextView ringTxt = (TextView)findViewById(R.id.txt_rington);
			TextView rington = (TextView)findViewById(R.id.txtrington);
			
			PipApplication.setDialerFont(getApplicationContext(), phoneNumberView);
			PipApplication.setDialerFont(getApplicationContext(), callerNameView);
			PipApplication.setDialerFont(getApplicationContext(), addEditView);
			PipApplication.setDialerFont(getApplicationContext(), groupView);
			PipApplication.setDialerFont(getApplicationContext(), phoneTypeView);
			PipApplication.setDialerFont(getApplicationContext(), deleteView);
			PipApplication.setDialerFont(getApplicationContext(), addFavoritesView);
			PipApplication.setDialerFont(getApplicationContext(), infoTxt);
			PipApplication.setDialerFont(getApplicationContext(), typeTxt);
			PipApplication.setDialerFont(getApplicationContext(), emailTxt);
			PipApplication.setDialerFont(getApplicationContext(), groupTxt);
			PipApplication.setDialerFont(getApplicationContext(), ringTxt);
			PipApplication.setDialerFont(getApplicationContext(), rington);
		} catch(Exception e1)
		{
			
		}
	}
	
	/**
	 * Contact row id found by loadContactPhoto; the crop save handler reads it to find the raw
	 * contact whose photo it overwrites.
	 */
	String contactId = null ;

	/**
	 * Looks up the contact id for the selected number with PhoneLookup, reads that contact's photo
	 * stream and decodes it, falling back to the add-photo drawable. It has to run before the crop
	 * dialog can save, because it sets contactId.
	 */
	private Bitmap loadContactPhoto()
    {
    	Bitmap photo=null;
		 
		try
		{
			{
			    // Reset first, so a number with no match leaves no stale id for the crop save to
			    // write to.
			    contactId = null;
			    
			    Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(PipApplication.selectedNumber));
				String[] projection = new String[] {PhoneLookup.DISPLAY_NAME, PhoneLookup._ID};
				Cursor cursor =
				contentResolver.query(uri, projection, null, null, null);
						 
					
				 
					if (cursor != null)
					{
						 
						// Every matching row overwrites contactId, so when several contacts share
						// the number the last row wins.
						while (cursor.moveToNext()) {
							 
							contactId =cursor.getString(cursor.  getColumnIndexOrThrow(PhoneLookup._ID));
						 
						}
						cursor.close();
					}
					
					InputStream photoDataStream =null;
					// The photo stream is only opened when an id was found; otherwise photo stays
					// null and the fallback below applies.
					if(contactId!=null)
						photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(),ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)));
					if(photoDataStream!=null)
					{
						
						photo = BitmapFactory.decodeStream(photoDataStream);
						photoDataStream.close();
					}
					
					try
					{	
						// The add-photo drawable only stands in when the contact has no photo.
						if (photo == null)
							photo = BitmapFactory.decodeResource(getResources(), R.drawable.addphoto);
						
					}
					catch(Exception e)
					{
						
					}

					
			
			}
		}
		catch(Exception e)
		{
			
		}
		// Null is only returned when an exception occurs before the fallback decode succeeds.
		return photo;
			
			
    }
    
    
    /**
     * Asks a camera app to write its capture to tempPhotoFile when storage is mounted, else to
     * AppData.tempPhotoUri. The result returns to onActivityResult as request 2, and a device with
     * no camera app is only logged.
     */
    private void launchCamera()
    {
    	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try
		{

		    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState()) ? Uri
							.fromFile(tempPhotoFile) : AppData.tempPhotoUri); 
		    cameraIntent.putExtra("return-data", true);
		    startActivityForResult(cameraIntent,
					2);
			
		}
		catch (ActivityNotFoundException e) {
			Log.d("Act_Camera_Gallary", "cannot take picture", e);
		}
    }
    /**
     * Opens an image picker whose choice returns to onActivityResult as request 1.
     */
    private void pickFromGallery()
    {
    	try
    	{
	    	Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
	    				startActivityForResult(intent, 1);
    	}
    	catch(Exception e)
    	{
    		
    	}
    }
    
    
    
   
	


	/**
	 * Returns the display name of the first contact that matches phoneNumber, "Unknown" when none
	 * matches, or null if the query throws before the default is set.
	 */
	public  String lookupContactName(String phoneNumber) 
	{  
		String name = null;
		try
		{
	    	// Starts with the legacy Contacts filter URL and its "name" column; the reflection
	    	// block below replaces both when ContactsContract is present.
	    	Uri uri = android.provider.Contacts.Phones.CONTENT_FILTER_URL;
			String[] projection = {"name"};
	
		// Prefer the ContactsContract lookup when the platform provides it
		try {
			Class<?> phoneLookupClass = Class.forName("android.provider.ContactsContract$PhoneLookup");
			Field uriField = phoneLookupClass.getField("CONTENT_FILTER_URI");
			// CONTENT_FILTER_URI is static, so the object passed to get is ignored.
			uri = (Uri) uriField.get(uri);
			projection[0] = "display_name";
			} 
		catch (Exception e) {}
	    	
    	// The number is URI-encoded and appended as a path segment, which is how both filter URIs
    	// take their search key.
    	Cursor cursor = this.getContentResolver().query(Uri.withAppendedPath(uri, Uri.encode(phoneNumber)), projection, null, null, null);
		name = "Unknown"; // default when no contact matches the number
		if (cursor.moveToFirst()) 
		name = cursor.getString(0);
		cursor.close();
		} catch(Exception e1) {
			
		}
		return name;
	}
	
	
	/**
	 * Shows a square crop frame over PipApplication.pickedPhoto with rotate and save buttons.
	 * Saving captures the frame, shows the result in the caller photo and writes it as the
	 * contact's display photo.
	 */
	@SuppressLint("NewApi")public void showCropDialog()
	{
	try
	{
		 
		final Dialog cropDialog = new Dialog(ContactCallerActivity.this,R.style.FullHeightDialog);
		
		cropDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		cropDialog.setContentView(R.layout.croping_dialog);
		final RelativeLayout cropLayout = (RelativeLayout) cropDialog.findViewById(R.id.relImgCrop);		
	    final TouchImageView cropImage = (TouchImageView) cropDialog.findViewById(R.id.imgCrop);
	    
	    Display display = getWindowManager().getDefaultDisplay();
		Point pt = new Point();
		display.getSize(pt);
		
		// The frame is sized from the screen width alone, for example 1080 / 1.1 = 981 pixels a
		// side.
		int cropSide = (int) (pt.x/1.1);
	    
	    cropLayout.getLayoutParams().width = cropSide;
		cropLayout.getLayoutParams().height = cropSide; 
	    cropImage.setImageBitmap(PipApplication.pickedPhoto);
	    cropImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener()
	    {
			
						@Override
						public void onMove()  {
							
						}
		  	});
	    
	    Button cropSave = (Button) cropDialog.findViewById(R.id.crop_img_save);
	    cropSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Whatever captureView returns for the frame replaces pickedPhoto; a null result
				// leaves the dialog open and changes nothing.
				Bitmap cropCapture = AddContactActivity.captureView( cropLayout);
				if (cropCapture!= null) 
				{
					
					PipApplication.pickedPhoto = cropCapture;
					callerPhotoView.setImageBitmap(PipApplication.pickedPhoto);
					
					
					
					try {
				        ByteArrayOutputStream stream = new ByteArrayOutputStream();
				        // Without a contact id nothing is written to the provider, and only the
				        // on-screen photo changes.
				        if(contactId!=null&&PipApplication.pickedPhoto!=null)
				            {
				        	// PNG is lossless, so the quality argument of 100 has no effect on the
				        	// output.
				        	PipApplication.pickedPhoto.compress(Bitmap.CompressFormat.PNG, 100, stream);
				           // Only the first raw contact of the aggregate contact is updated.
				           Cursor rawContactUriCursor = getContentResolver().query(RawContacts.CONTENT_URI,null,RawContacts.CONTACT_ID+"=?",new String[]{contactId},null); 
				            rawContactUriCursor.moveToFirst();
				            long rawContactId = rawContactUriCursor.getLong(rawContactUriCursor.getColumnIndex(RawContacts._ID));
				            rawContactUriCursor.close();

				            Uri rawContactPhotoUri = Uri.withAppendedPath(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId),RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
				            // Writing the image bytes to the raw contact's display-photo directory
				            // is how the provider takes a new full-size photo.
				            AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(rawContactPhotoUri, "rw");
				            OutputStream os = fd.createOutputStream();
				            os.write(stream.toByteArray());
				            os.close();
				            fd.close();
				        }
				    } catch (IOException e)
				    {
				    	Toast.makeText(ContactCallerActivity.this, "Update Photo Failed !!", Toast.LENGTH_SHORT).show();
				    	// Returning here keeps the dialog open after a failed write so the user
				    	// can try again.
				    	return;
				    }
					// The toast also appears when no contact id was found.
					Toast.makeText(ContactCallerActivity.this, "Update Photo Successfully !!", Toast.LENGTH_SHORT).show();
					cropDialog.dismiss();
				}
			} 
		});
	    
	    Button cropRotate = (Button) cropDialog.findViewById(R.id.crop_img_rotate);
	    cropRotate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				try
				{
					Matrix matrix = new Matrix();
					matrix.postRotate(90);

					// Rotates 90 degrees into a new bitmap with width and height swapped (1000x750
					// becomes 750x1000), stored back in pickedPhoto so repeated taps and the save
					// button build on it.
					PipApplication.pickedPhoto= Bitmap.createBitmap(PipApplication.pickedPhoto, 0, 0, PipApplication.pickedPhoto.getWidth(),PipApplication.pickedPhoto.getHeight(),
					        matrix, true);
					
					cropImage.setImageBitmap(PipApplication.pickedPhoto);
				}catch(Exception e)
				{
					
				}
			}
		});
	    cropDialog.show();
	   
	 } catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Only RESULT_OK results are handled. Request 1 copies the picked image into tempPhotoFile and
	 * request 2 reads the camera's output from it, and both then open the crop dialog if the
	 * downsampled decode succeeds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (resultCode == Activity.RESULT_OK) 
	{
	 switch(requestCode) {
		 
	 case 1:
	 
	 try {
	 // The picked content is copied to tempPhotoFile first so loadBitmap can open it twice, once
	 // for bounds and once for pixels.
	 InputStream inputStream = getContentResolver().openInputStream(data.getData());
	 FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
	 copyStream(inputStream, fileOutputStream);
	 fileOutputStream.close();
	 inputStream.close();
	 PipApplication.pickedPhoto =loadBitmap(tempPhotoFile.getPath());
	 if(PipApplication.pickedPhoto==null)
	 {
		 Toast.makeText(ContactCallerActivity.this, "Somthing wrong", Toast.LENGTH_SHORT).show();
	 }
	 else
	 {
		 showCropDialog();
	 }
	 } catch (Exception e) {
	 Log.e("Act_Camera_Gallary", "Error while creating temp file", e);
	 }
	 break;
	 
	 case 2:
	 try
	 {
		 // Reads tempPhotoFile on the assumption that the camera wrote there, as launchCamera
		 // asked when storage is mounted.
		 PipApplication.pickedPhoto=loadBitmap(tempPhotoFile.getPath());
		 if(PipApplication.pickedPhoto==null)
		 {
			 Toast.makeText(ContactCallerActivity.this, "Somthing wrong", Toast.LENGTH_SHORT).show();
		 }
		 else
		 {
			 showCropDialog();
		 }
		}catch(Exception e)
		{
			
		}
	 break;
		 
	 case 3:
	 try
	 {
		 BitmapFactory.decodeFile(tempPhotoFile.getPath());
		 
	 }
	 catch(Exception e)
	 {
		 
	 }
	 break;
	 }
	 super.onActivityResult(requestCode, resultCode, data);
	}
	}
	
	/**
	 * Expects popupLayout to be set, which the photo click handler does just before calling this.
	 */
	protected void slideUpPopup() {
		Animation slideUp = AnimationUtils.loadAnimation(this,R.anim.up);
		popupLayout.startAnimation(slideUp);
	}
	public void back_lin(View v) {
		overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		// The right-slide transition mirrors the left-slide one that onCreate applies on entry.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
		setContentView(R.layout.contacts_info);
		PipApplication.runGarbageCollection();
		try
		{
			
	
			// Must be set before loadContactPhoto and loadBitmap, which both query through it.
			contentResolver = getContentResolver();
			// The scratch file goes to external storage when mounted so a camera app can write to
			// it, else to private app storage.
			if (Environment.MEDIA_MOUNTED.equals(Environment
			 .getExternalStorageState()))
			 {
					tempPhotoFile = new File(Environment.getExternalStorageDirectory(),"temp_photo.jpg");
			 }
			 else
			 	{
				 
				 tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
			 	}
			
			
			
			
			photoLoader = new HomeActivity();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			    photoLoader = new DefaultSettings();
			else
			    photoLoader = new HomeActivity();
		
		// The steps that follow rely on bindViews having assigned the view fields.
		bindViews();
		callerPhotoView.setImageBitmap(loadContactPhoto());
		phoneNumberView.setText(PipApplication.selectedNumber);

		// Relies on lookupContactName returning "Unknown" for no match, because the add/edit label
		// and the photo click handler test for that exact text.
		contactName =lookupContactName(PipApplication.selectedNumber);
		callerNameView.setText(contactName);
	
		addFavoritesView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppData.setStarred(getApplicationContext(), contactName);
				Toast.makeText(getApplicationContext(), contactName+" name contact add successfully !!", Toast.LENGTH_LONG).show();
			}
		});
		
		deleteView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
					{
					    @Override
					    @SuppressLint("InlinedApi")
					  	public void onClick(DialogInterface dialog, int which) 
					    {
					        switch (which)
					        {
					        case DialogInterface.BUTTON_POSITIVE:
					        	
					            // Deletes by number and name, then restarts ContactsActivity in a
					            // fresh task so this screen and the deleted contact's history are
					            // gone.
					            AppData.deleteContact(getApplicationContext(), PipApplication.selectedNumber, contactName);
								Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
								// CLEAR_TASK only takes effect together with
								// FLAG_ACTIVITY_NEW_TASK.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
					            break;

					        case DialogInterface.BUTTON_NEGATIVE:
					            break;
					        }
					    }
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(ContactCallerActivity.this);
					builder.setMessage("Are you sure want to delete "+contactName+" name contact ?").setPositiveButton("Yes", dialogClickListener)
					    .setNegativeButton("No", dialogClickListener).show();
				}
				catch(Exception e)
				{
					
				}
			
			}
		});
		
		addEditView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					// The label decides the action: "Edit" opens the system insert-or-edit screen
					// pre-filled with the number, and any other label opens AddContactActivity and
					// closes this screen.
					if(addEditView.getText().toString().equalsIgnoreCase("Edit"))
			    	{ 
				        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
				        intent.putExtra(Contacts.Intents.Insert.PHONE, PipApplication.selectedNumber);
				        intent.setType(Contacts.People.CONTENT_ITEM_TYPE);
				        startActivity(intent);
			    	}
			    	 else 
			    	{
			    		Intent intent = new Intent(ContactCallerActivity.this, AddContactActivity.class);
						startActivity(intent);	
						finish();
			    	}
				}
				catch(Exception e)
				{
					
				}
			
			}
		});
		
		
		// Sets the "Edit" label that the add/edit handler above tests for, so only a known contact
		// gets the edit path.
		if(!callerNameView.getText().toString().equalsIgnoreCase("Unknown"))
		{
			addEditView.setText("Edit");
		}
		smsButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ContactCallerActivity.this, SendSmsActivity.class);
				startActivity(intent);
	
			}
		});
		
		callButton.setOnClickListener(new View.OnClickListener() 
		{
		
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) 
			{
				try
				{
					// An empty number is the only case turned away here. A null selectedNumber
					// throws and is swallowed by the catch.
					if(PipApplication.selectedNumber.equals(""))
					{
						Toast toast  = Toast.makeText(ContactCallerActivity.this, "Number is not available !", Toast.LENGTH_LONG);
						toast.show();
					}
					else
					{
						// ACTION_CALL places the call at once instead of showing the dialer, which
						// requires the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+PipApplication.selectedNumber));
						startActivity(intent);
					}
					
				}
				catch(Exception e)
				{
					
				}
			
			}
		});
		
		try
		{
			// The contact is found again by exact display name rather than by number, so when two
			// contacts share a name the first one's data rows are used.
			Cursor cursor =  this.managedQuery(ContactsContract.Contacts.CONTENT_URI,null, 
	        		ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{contactName},null);
			
	    	if (cursor.moveToFirst()) 
	    	{	
	    		 // Restricts Data rows to the phone mimetype so only phone numbers are read, not
	    		 // emails or other kinds.
	    		 Cursor phones = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.CommonDataKinds.Phone._ID,
    		ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL},
    				ContactsContract.Data.DISPLAY_NAME + "=? AND " + Phone.MIMETYPE + "='vnd.android.cursor.item/phone_v2'",
                	new String[]{String.valueOf(contactName)}, null);
    		
    		// Only the first phone row sets the label; for example TYPE_MOBILE shows "Mobile".
    		if (phones.moveToFirst()) {
    			phones.getString(phones.getColumnIndex(Phone.NUMBER));
    			int phoneType = phones.getInt(phones.getColumnIndex(Phone.TYPE));
    			              String phoneTypeLabel = "Other";
    			             // Custom types and any other value keep "Other".
    			             switch (phoneType) {
    			              case Phone.TYPE_HOME:
    			                  phoneTypeLabel = "Home";
    			                  break;
    			              case Phone.TYPE_MOBILE:
    			                  phoneTypeLabel = "Mobile";
    			                  break;
    			              case Phone.TYPE_WORK:
    			                  phoneTypeLabel = "Work";
    			                  break;
    			              case Phone.TYPE_FAX_WORK:
    			                  phoneTypeLabel = "Work Fax";
    			                  break;
    			              case Phone.TYPE_FAX_HOME:
    			                  phoneTypeLabel = "Home Fax";
    			                  break;
    			              case Phone.TYPE_PAGER:
    			                  phoneTypeLabel = "Pager";
    			                  break;
    			              case Phone.TYPE_OTHER:
    			                  phoneTypeLabel = "Other";
    			                  break;
    			              default:
    			              }
    			             phoneTypeView.setText(phoneTypeLabel);
    		}
    		phones.close();
	    
	    	}
		} catch(Exception e)
		{
			
		}
		
		callerPhotoView.setOnClickListener(new View.OnClickListener() 
		{
	    	@Override
	    	public void onClick(View arg0) 
	    	{
	    	try
	    	{
	    		// "Unknown" means no contact matched, so there is no contact to attach a photo to
	    		// yet.
	    		if(contactName.equalsIgnoreCase("Unknown"))
	    		{
	    			Toast.makeText(ContactCallerActivity.this, "Please add new contact first !!", Toast.LENGTH_LONG).show();
	    			
	    		}
	    		else
	    		{
		    		final Dialog popup = new Dialog(ContactCallerActivity.this);
		    		popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    		popup.setContentView(R.layout.popup_selectphoto_style_ios);
		    		Window window = popup.getWindow();  
		    		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);   // removes the dim effect which appears in the background of dialog.
			        popup.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			        
		    		RelativeLayout rel_dismiss = (RelativeLayout) popup.findViewById(R.id.rel_popup_ios_style);
		    		popupLayout = (LinearLayout) popup.findViewById(R.id.Lin_popup_ios_style);
					// popupLayout was assigned just above; the slide-up animation needs it to be
					// set.
					slideUpPopup();
					Button btn_from_gallary = (Button)popup.findViewById(R.id.btn_from_gallary);
			    	Button btn_from_camera = (Button)popup.findViewById(R.id.btn_from_camera);
			    	Button btn_cancel = (Button)popup.findViewById(R.id.btn_Cancel);
			    	popup.show();
			    	
			    	rel_dismiss.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							try
							{
								// The popup is dismissed 800 ms after the slide-down animation
								// starts, so the animation is visible before the window closes.
								popupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down));
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
								    public void run() 
								    {
								    	popup.dismiss();
								    }
								}, 800);
							}
							catch(Exception e)
							{
								
							}
						}
					});
			    	
			    	btn_from_gallary.setOnClickListener(new View.OnClickListener() 
			    	{
						@Override
						public void onClick(View arg0) 
						{
							try
							{
								// The gallery picker is started before the popup slides away, and
								// its result arrives later through onActivityResult.
								pickFromGallery();
								popupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down));
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run()
									{
									popup.dismiss();
									}
								}, 800);
							}
							catch(Exception e)
							{
								
							}
						}
					});
			    	
			    	btn_from_camera.setOnClickListener(new View.OnClickListener() 
			    	{
						@Override
						public void onClick(View arg0) 
						{
							try
							{
								// The camera is started before the popup slides away, and its
								// capture returns later as request 2.
								launchCamera();
								popupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down));
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run()
									{
									popup.dismiss();
									}
								}, 800);
							}
							catch(Exception e)
							{
								
							}
						}
					});
					btn_cancel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							try
							{
								popupLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down));
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
								    public void run()
								    {
								    	popup.dismiss();
								    }
								}, 800);
							}
							catch(Exception e)
							{
								
							}
						}
					});
		    	
	    		}
	    	}
	    	catch(Exception e)
	    	{
	    			
	    	}
	    	}
		});
		
		}
		catch(Exception e)
		{
			
		}
	}
}

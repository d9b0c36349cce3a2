package com.ralviria.pipcallerid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves AppData.tempPhotoUri: hands the camera getFilesDir()/temp_photo.jpg, the file the photo
 * screens read back when external storage is not mounted.
 */
public class PhotoProvider extends ContentProvider {

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Every uri opens this same file, whatever its path, so each capture lands in one place
		// and the photo screens find it there.
		File file = new File(getContext().getFilesDir(), "temp_photo.jpg");
		// The caller picks the mode, such as "r" or "rw". A missing file opened read-only throws
		// FileNotFoundException.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// This provider only serves a file; it answers no queries and changes no rows.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Every uri reports JPEG, the type of the one file served.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

/*
 * Chooses a storage folder: a dot-prefixed .Android_Card directory at the external storage root
 * when that storage is mounted, otherwise the app's cache directory.
 */
package com.ralviria.pipcallerid;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDir {
	private File storageDirectory;

	public StorageDir(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storageDirectory = new File(Environment.getExternalStorageDirectory(), ".Android_Card");
		} else {
			storageDirectory = context.getCacheDir();
		}
		// Creates the folder with any missing parents; the mkdirs result is not checked.
		if (!storageDirectory.exists()) {
			storageDirectory.mkdirs();
		}
	}

}

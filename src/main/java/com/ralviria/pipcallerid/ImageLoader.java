package com.ralviria.pipcallerid;

import android.content.Context;

/**
 * Photo cache of the call lists: a memory cache and a storage folder for the context.
 */
public class ImageLoader {
	MemoryCache memoryCache = new MemoryCache();
	StorageDir storageDir;

	public ImageLoader(Context context) {
		// The storage folder is tied to the context given here.
		storageDir = new StorageDir(context);
	}
}

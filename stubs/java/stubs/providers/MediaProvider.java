// Stand-in for Android's media provider (authority media), which Robolectric lacks:
// content://media/<volume>/images/media and .../audio/media (each also with /#), with the file
// of a row (its _data; for an image inserted without one, a file in the app's files dir) opened
// through openFile, as MediaStore.Images.Media.insertImage writes it.
package stubs.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProvider extends TableProvider {
	public MediaProvider() {
		super(null, null,
				"CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT,"
						+ " date_added INTEGER, date_modified INTEGER, is_pending INTEGER DEFAULT 0)",
				"CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER,"
						+ " artist TEXT, duration INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
	}

	@Override
	String[] where(Uri uri) {
		String[] w = super.where(uri);
		w[0] = uri.getPathSegments().get(1);
		return w;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = super.insert(uri, values);
		if (values.get("_data") == null) {
			ContentValues data = new ContentValues();
			// The file goes in the app's files dir, e.g. "media_images12" for row 12 of images;
			// Android's media provider uses shared storage.
			data.put("_data", new File(getContext().getFilesDir(), "media_" + where(uri)[0] + row.getLastPathSegment()).getPath());
			update(row, data, null, null);
		}
		return row;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only these columns exist, unlike Android's call log.
		Cursor c = query(uri, new String[] { "_data" }, null, null, null);
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		if (path == null)
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}
}

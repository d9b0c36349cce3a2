// Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
// lacks. Contacts, RawContacts, Data, Phone (+ filter), PhoneLookup and contact photos, as the app
// uses them: one contact per raw contact; a name row sets display_name, a photo row photo_id.
package stubs.providers;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsProvider extends TableProvider {
	static final String PHONE = "vnd.android.cursor.item/phone_v2", NAME = "vnd.android.cursor.item/name",
			PHOTO = "vnd.android.cursor.item/photo", IS_PHONE = "mimetype='" + PHONE + "'";
	static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String[] paths = { "contacts", "contacts/#", "contacts/#/photo", "contacts/#/display_photo", "contacts/lookup/*",
				"contacts/lookup/*/#", "raw_contacts", "raw_contacts/#", "raw_contacts/#/display_photo", "data", "data/#",
				"data/phones", "data/phones/filter/*", "phone_lookup/*" };
		for (int i = 0; i < paths.length; i++)
			URIS.addURI("com.android.contacts", paths[i], i);
	}
	/** Display photos written through openFile, by photo row id; read into data15 at the next query. */
	final Map<Long, File> pending = new HashMap<Long, File>();

	public ContactsProvider() {
		super("view_data", null,
				"CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER DEFAULT 0, photo_id INTEGER)",
				"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT, account_name TEXT)",
				"CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
						+ " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT,"
						+ " data14 TEXT, data15 BLOB)",
				"CREATE VIEW view_contacts AS SELECT _id, display_name, display_name COLLATE NOCASE AS sort_key, starred, photo_id,"
						+ " CASE WHEN photo_id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || _id || '/photo' END AS photo_uri,"
						+ " 'r' || _id AS lookup FROM contacts",
				"CREATE VIEW view_data AS SELECT d.*, r.contact_id, c.display_name, c.sort_key, c.starred, c.photo_id, c.photo_uri, c.lookup"
						+ " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN view_contacts c ON c._id = r.contact_id");
	}

	/** A number as lookups compare it: without spaces, dashes and brackets. */
	static String bare(String column) {
		return "replace(replace(replace(replace(" + column + ",' ',''),'-',''),'(',''),')','')";
	}

	@Override
	String[] where(Uri uri) {
		List<String> s = uri.getPathSegments();
		switch (URIS.match(uri)) {
		case 0: return new String[] { "view_contacts", null, null };
		case 1: return new String[] { "view_contacts", "_id=?", s.get(1) };
		case 2: return new String[] { "view_data", "_id=(SELECT photo_id FROM contacts WHERE _id=?)", s.get(1) };
		case 4: case 5: return new String[] { "view_contacts", "lookup=?", s.get(2) };
		case 6: return new String[] { "raw_contacts", null, null };
		case 7: return new String[] { "raw_contacts", "_id=?", s.get(1) };
		case 9: return new String[] { "view_data", null, null };
		case 10: return new String[] { "view_data", "_id=?", s.get(1) };
		case 11: return new String[] { "view_data", IS_PHONE, null };
		// Numbers must match exactly once spaces, dashes and brackets are removed; Android's
		// filter matches more loosely, e.g. with or without a country code.
		case 12: return new String[] { "view_data", IS_PHONE + " AND " + bare("data1") + "=?", s.get(3).replaceAll("[ ()-]", "") };
		// Same exact match after stripping; Android's PhoneLookup compares the trailing digits, so
		// "+1 555 0100" here misses a stored "5550100".
		case 13: return new String[] { "(SELECT contact_id AS _id, contact_id, display_name, lookup, starred, photo_id, photo_uri,"
				+ " data1 AS number, data2 AS type, data3 AS label FROM view_data WHERE " + IS_PHONE + ")", bare("number") + "=?", s.get(1).replaceAll("[ ()-]", "") };
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		flush();
		return super.query(uri, projection, selection, args, order);
	}

	/** RawContacts: a new contact for each (its starred goes to the contact); Data: needs raw_contact_id and mimetype. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URIS.match(uri) == 6) {
			ContentValues contact = new ContentValues();
			if (values.containsKey("starred"))
				contact.put("starred", values.getAsInteger("starred"));
			values.remove("starred");
			values.put("contact_id", db.insertOrThrow("contacts", "display_name", contact));
			return super.insert(uri, values);
		}
		Uri row = super.insert(uri, values);
		String raw = values.getAsString("raw_contact_id"), type = values.getAsString("mimetype");
		if (NAME.equals(type)) {
			String name = values.getAsString("data1");
			if (name == null)
				name = ((values.containsKey("data2") ? values.getAsString("data2") : "") + " "
						+ (values.containsKey("data3") ? values.getAsString("data3") : "")).trim();
			setOnContact("display_name", name, raw);
		} else if (PHOTO.equals(type)) {
			setOnContact("photo_id", row.getLastPathSegment(), raw);
		}
		return row;
	}

	void setOnContact(String column, String value, String rawContactId) {
		db.execSQL("UPDATE contacts SET " + column + "=? WHERE _id=(SELECT contact_id FROM raw_contacts WHERE _id=?)",
				new Object[] { value, rawContactId });
	}

	/** Deleting contacts deletes their raw contacts and data, as on Android; and the other way round. */
	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = super.delete(uri, selection, args);
		db.execSQL("DELETE FROM raw_contacts WHERE contact_id NOT IN (SELECT _id FROM contacts)");
		db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
		db.execSQL("DELETE FROM data WHERE raw_contact_id NOT IN (SELECT _id FROM raw_contacts)");
		db.execSQL("UPDATE contacts SET photo_id=NULL WHERE photo_id NOT IN (SELECT _id FROM data)");
		return n;
	}

	/**
	 * raw_contacts/#/display_photo opened for writing becomes that raw contact's photo row (made
	 * when missing) and so the contact's photo; contacts/#/photo and contacts/#/display_photo read it.
	 */
	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int match = URIS.match(uri);
		String id = uri.getPathSegments().get(1);
		File file = new File(getContext().getCacheDir(), "photo" + System.nanoTime());
		if (match == 8 && mode.contains("w")) {
			Cursor c = db.rawQuery("SELECT _id FROM data WHERE raw_contact_id=? AND mimetype=?", new String[] { id, PHOTO });
			long photoId;
			if (c.moveToFirst()) {
				photoId = c.getLong(0);
				setOnContact("photo_id", String.valueOf(photoId), id);
			} else {
				ContentValues values = new ContentValues();
				values.put("raw_contact_id", id);
				values.put("mimetype", PHOTO);
				photoId = Long.parseLong(insert(Uri.parse("content://com.android.contacts/data"), values).getLastPathSegment());
			}
			c.close();
			pending.put(photoId, file);
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}
		if (match != 2 && match != 3)
			throw new FileNotFoundException(uri.toString());
		// The written bytes come back unscaled for both photo and display_photo; Android keeps a
		// downscaled thumbnail in data15 and the display photo apart.
		Cursor c = query(Uri.parse("content://com.android.contacts/contacts/" + id + "/photo"), new String[] { "data15" }, null, null, null);
		byte[] photo = c.moveToFirst() ? c.getBlob(0) : null;
		c.close();
		if (photo == null)
			throw new FileNotFoundException(uri.toString());
		try {
			Files.write(file.toPath(), photo);
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/** Stores the display photos written since the last query (the app closes them before it reads). */
	synchronized void flush() {
		for (Iterator<Map.Entry<Long, File>> i = pending.entrySet().iterator(); i.hasNext();) {
			Map.Entry<Long, File> e = i.next();
			if (e.getValue().length() == 0)
				continue;
			ContentValues values = new ContentValues();
			try {
				values.put("data15", Files.readAllBytes(e.getValue().toPath()));
			} catch (IOException x) {
				continue;
			}
			db.update("data", values, "_id=?", new String[] { String.valueOf(e.getKey()) });
			e.getValue().delete();
			i.remove();
		}
	}
}

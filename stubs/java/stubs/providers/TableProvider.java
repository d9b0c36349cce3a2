// Stand-in base for the Android system providers Robolectric lacks (contacts, call log, SMS,
// media): one in-memory SQLite database per provider, fresh each time it is registered.
package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public abstract class TableProvider extends ContentProvider {
	/** Each provider's last database, closed when a new one opens (next test) rather than left to CloseGuard. */
	static final Map<Class<?>, SQLiteDatabase> LAST = new HashMap<Class<?>, SQLiteDatabase>();
	SQLiteDatabase db;
	final String table, sort;
	final String[] ddl;

	TableProvider(String table, String sort, String... ddl) {
		this.table = table;
		this.sort = sort;
		this.ddl = ddl;
	}

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				for (String s : ddl)
					d.execSQL(s);
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int from, int to) {
			}
		}.getWritableDatabase();
		SQLiteDatabase last = LAST.put(getClass(), db);
		if (last != null)
			last.close();
		return true;
	}

	/** What a URI names: {table or view, condition its path adds or null, that condition's argument or null}. */
	String[] where(Uri uri) {
		String id = uri.getLastPathSegment();
		return id != null && id.matches("\\d+") ? new String[] { table, "_id=?", id } : new String[] { table, null, null };
	}

	static String and(String a, String b) {
		if (a == null || a.isEmpty())
			return b == null || b.isEmpty() ? "1" : b;
		return b == null || b.isEmpty() ? a : "(" + a + ") AND (" + b + ")";
	}

	static String[] cat(String arg, String[] args) {
		if (arg == null)
			return args;
		String[] all = new String[1 + (args == null ? 0 : args.length)];
		all[0] = arg;
		if (args != null)
			System.arraycopy(args, 0, all, 1, args.length);
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String[] w = where(uri);
		return db.query(w[0], projection, and(w[1], selection), cat(w[2], args), null, null, order != null ? order : sort);
	}

	// Writes go to the table under the view ("view_x" -> "x"); updates and deletes to the rows it selects.
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// No write notifies a ContentObserver, unlike Android's providers.
		return ContentUris.withAppendedId(uri, db.insertOrThrow(where(uri)[0].replace("view_", ""), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		String[] w = where(uri);
		return db.update(w[0].replace("view_", ""), values, "_id IN (SELECT _id FROM " + w[0] + " WHERE " + and(w[1], selection) + ")", cat(w[2], args));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		String[] w = where(uri);
		return db.delete(w[0].replace("view_", ""), "_id IN (SELECT _id FROM " + w[0] + " WHERE " + and(w[1], selection) + ")", cat(w[2], args));
	}

	@Override
	public String getType(Uri uri) {
		// Null for every URI, unlike Android's providers, which give each URI's directory or item
		// type.
		return null;
	}
}

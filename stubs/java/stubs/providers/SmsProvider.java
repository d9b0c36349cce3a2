// Stand-in for Android's SMS provider (authority sms), which Robolectric lacks: content://sms,
// sms/inbox (type 1) and sms/sent (type 2), each also with /#; newest first unless the caller sorts.
package stubs.providers;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.Telephony.Sms;

public class SmsProvider extends TableProvider {
	public SmsProvider() {
		super("sms", "date DESC", "CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, date INTEGER, body TEXT, type INTEGER,"
				+ " read INTEGER DEFAULT 0)");
	}

	static int box(Uri uri) {
		String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		// Android also filters draft, outbox, failed and queued; here those read every message.
		return first.equals("inbox") ? Sms.MESSAGE_TYPE_INBOX : first.equals("sent") ? Sms.MESSAGE_TYPE_SENT : Sms.MESSAGE_TYPE_ALL;
	}

	@Override
	String[] where(Uri uri) {
		String[] w = super.where(uri);
		if (box(uri) > 0)
			w[1] = and("type=" + box(uri), w[1]);
		return w;
	}

	/** As on Android, the box sets the type and a missing date is now. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (box(uri) > 0)
			values.put("type", box(uri));
		if (!values.containsKey("date"))
			values.put("date", System.currentTimeMillis());
		return super.insert(uri, values);
	}
}

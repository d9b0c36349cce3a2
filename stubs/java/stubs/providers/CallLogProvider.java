// Stand-in for Android's call log provider (authority call_log), which Robolectric lacks:
// content://call_log/calls and calls/#, newest first unless the caller sorts.
package stubs.providers;

public class CallLogProvider extends TableProvider {
	public CallLogProvider() {
		super("calls", "date DESC", "CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER,"
				+ " date INTEGER, duration INTEGER DEFAULT 0, new INTEGER DEFAULT 1)");
	}
}

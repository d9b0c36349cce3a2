// Test-side registration of the provider stand-ins in stubs/java (contacts, call log, SMS, media)
// under the authorities Android's own providers have, which Robolectric lacks. Needs Robolectric.
package stubs.providers;

import org.robolectric.Robolectric;

public class Providers {
	/** Call in each test before the app queries (Robolectric forgets providers between tests); all start empty. */
	public static void register() {
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}
}

package com.ralviria.pipcallerid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The application: binds Service_class once at start and shows or hides its call overlay for
 * PhoneStateReceiver and CallScreenView.
 */
public class App extends PipApplication {
	private static Service_class callService;

	@Override
	public void onCreate() {
		super.onCreate();
		// The binding stays for the whole process. Until it connects, callService is null and the
		// overlay calls below do nothing.
		bindService(new Intent(this, Service_class.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A host that hands no binder (as Robolectric does until a test sets one) is ignored.
				if (service instanceof Service_class.LocalBinder) {
					callService = ((Service_class.LocalBinder) service).getService();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, overlay calls do nothing until the service connects again.
				callService = null;
			}
		}, Context.BIND_AUTO_CREATE);
	}

	public static void startCallScreen() {
		if (callService != null) {
			callService.showOverlay();
		}
	}

	public static void stopCallScreen() {
		if (callService != null) {
			callService.hideOverlay();
		}
	}

	/**
	 * Removing only hides the overlay, exactly like stopCallScreen.
	 */
	public static void removeCallScreen() {
		stopCallScreen();
	}
}

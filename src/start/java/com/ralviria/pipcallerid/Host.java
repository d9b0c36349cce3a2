package com.ralviria.pipcallerid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubs.promo.PromoServer;
import stubs.providers.Providers;

/**
 * The host's part under Robolectric, for the start and the tests: grants the permissions a user
 * would, binds Service_class as Android would and starts the stand-ins of stubs/.
 */
public class Host {
	static final String[] PERMISSIONS = { "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
			"android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
			"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.SEND_SMS",
			"android.permission.READ_SMS", "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	public static Application start() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadow = shadowOf(app);
		// Granted here, permission checks pass without prompting.
		shadow.grantPermissions(PERMISSIONS);
		Service_class service = Robolectric.setupService(Service_class.class);
		// Robolectric hands this binder to any bindService for Service_class.
		shadow.setComponentNameAndServiceForBindService(new ComponentName(app, Service_class.class),
				service.onBind(null));
		// Binds again now that the host hands the service's binder, as Android does at start.
		app.onCreate();
		Providers.register();
		try {
			ApiClient.baseUrl = PromoServer.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return app;
	}
}

/*
 * A bound service holding a full-screen CallScreenView, which it adds to and removes from the
 * WindowManager as a system-level overlay on request. Clients bind, get the instance through
 * LocalBinder.getService, and call showOverlay and hideOverlay. overlayAdded matches each add with
 * one remove, and onDestroy removes the view if it is still shown.
 */
package com.ralviria.pipcallerid;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

public class Service_class extends Service {
	Binder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		public Service_class getService() {
			return Service_class.this;
		}
	}

	private CallScreenView overlayView;
	/**
	 * True only between a successful addView and removeView. It keeps the view from being added
	 * twice or removed when it is not attached, and the WindowManager would throw in either case.
	 */
	private boolean overlayAdded;
	private WindowManager windowManager;
	/**
	 * A full-screen TYPE_SYSTEM_ERROR window with a translucent pixel format, shared by every
	 * showOverlay call.
	 */
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
			WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
			WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			PixelFormat.TRANSLUCENT);

	public void showOverlay() {
		try {
			// Does nothing if onCreate failed and left the window manager or view null.
			if (windowManager != null && overlayView != null && !overlayAdded) {
				windowManager.addView(overlayView, layoutParams);
				overlayAdded = true;
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	public void hideOverlay() {
		try {
			if (windowManager != null && overlayView != null && overlayAdded) {
				overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				windowManager.removeView(overlayView);
				overlayAdded = false;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		try {
			windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
			overlayView = new CallScreenView(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		hideOverlay();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it; in that case
		// onStartCommand may get a null intent, which this method ignores.
		return Service.START_STICKY;
	}
}

/*
 * Reacts to outgoing-call and phone-state broadcasts while the incoming caller screen preference
 * is on. It stores the call's number in AppPreferences and, on RINGING, IDLE or OFFHOOK, calls
 * App.startCallScreen, calls App.stopCallScreen, or starts OutgoingCallActivity. A separate block
 * runs whenever the outgoing caller screen preference is on: it posts a launch of
 * OutgoingCallActivity on OFFHOOK and finishes the open screen on IDLE. The static outgoingPending
 * flag and OutgoingCallActivity.callActive tie these paths together, so the number is stored once
 * per call and the screen starts once.
 */
package com.ralviria.pipcallerid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneStateReceiver extends BroadcastReceiver {
	/**
	 * Static, so it is shared across receiver instances. Only the first outgoing-call broadcast
	 * stores its number, and once it is cleared, no number is stored until the call ends (IDLE).
	 */
	public static Boolean outgoingPending = true;
	/**
	 * Kept in fields so the Runnable posted below can read this broadcast's intent and context
	 * after onReceive returns.
	 */
	Intent intent;
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		if (AppPreferences.isIncomingCallerScreenEnabled(context)) {
			if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
				try {
					if (PhoneStateReceiver.outgoingPending) {
						PhoneStateReceiver.outgoingPending = false;
						String mobileNumber = intent
								.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
						AppPreferences.setCallerNumber(this.context,
								mobileNumber);
						Log.d("APP ir ", "outgoing,ringing:" + mobileNumber);
					}
				} catch (Exception e) {
					Log.d("APP ir ", "Exception,Exception:");
				}
			} else {

				try {
					// While outgoingPending is still true, a state broadcast stores its
					// incoming_number extra; for example, a ringing call stores the caller's
					// number. Once an outgoing number has been stored, state broadcasts leave it
					// alone until IDLE sets the flag back.
					if (PhoneStateReceiver.outgoingPending) {
						String mobileNumber = intent.getStringExtra("incoming_number");
						AppPreferences.setCallerNumber(this.context,
								mobileNumber);
						Log.d("APP or", "outgoing,ringing:" + mobileNumber);
					}
				} catch (Exception e) {
					Log.d("APP or ", "Exception,Exception:");
				}

			}

			if (AppPreferences.isIncomingCallerScreenEnabled(this.context)) {
				try {
					Bundle extras = intent.getExtras();
					boolean enabled = AppPreferences
							.isIncomingCallerScreenEnabled(this.context);
					if (extras != null) {
						String state = intent
								.getStringExtra(TelephonyManager.EXTRA_STATE);
						if (enabled) {
							// If a broadcast has extras but no state extra, state is null and
							// equals throws; the catch below ends the handling for this block.
							if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
								App.startCallScreen();

							} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
								App.stopCallScreen();
								// The call is over: the next call stores its own number.
								PhoneStateReceiver.outgoingPending = true;
							} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
								boolean panelEnable = AppPreferences
										.isOutgoingCallerScreenEnabled(this.context);
								if (panelEnable) {
									Thread.sleep(100);
									Intent callOutingIntent = new Intent(context,
											OutgoingCallActivity.class);
									// The intent is marked single-top and carries EXIT=true.
									callOutingIntent.putExtra("EXIT", true);
									callOutingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									callOutingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									// Marked open now, so the posted start below adds no second copy.
									OutgoingCallActivity.callActive = true;
									context.startActivity(callOutingIntent);
								}

							}
						}
					}
				} catch (Exception e) {
				}
			} else {
				boolean panelEnable = AppPreferences
						.isOutgoingCallerScreenEnabled(this.context);
				if (panelEnable) {
					try {
						Bundle extras = intent.getExtras();
						if (extras != null) {
							String state = intent
									.getStringExtra(TelephonyManager.EXTRA_STATE);
							if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
								String phoneNumber = intent
										.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
								AppPreferences.currentFlag = true;
								AppPreferences.currentNumber = phoneNumber;
								Thread.sleep(100);
								Intent callOutingIntent = new Intent(context,
										OutgoingCallActivity.class);
								callOutingIntent.putExtra("EXIT", true);
								callOutingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								callOutingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(callOutingIntent);
							} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
								OutgoingCallActivity.callActive = false;
								try {
									((Activity) context).finish();
								} catch (Exception e) {
									System.exit(0);
									((Activity) context).finish();
								}
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}

		// Runs for any broadcast while the outgoing screen preference is on, apart from the block
		// above. A broadcast without a state extra gives null here and does nothing.
		if (AppPreferences.isOutgoingCallerScreenEnabled(context)) {
			try {
				String state = this.intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				if (state != null) {
					if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						// Posted to the main thread with zero delay. The callActive check skips
						// the launch if the screen is already started or open.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									// The call state broadcast carries the call's number as its incoming number.
									String phoneNumber = PhoneStateReceiver.this.intent
											.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
									Thread.sleep(100);
									// Checked inside the Runnable, after the OFFHOOK branch above
									// may already have set callActive and started the screen, so
									// only one screen starts per call.
									if (!OutgoingCallActivity.callActive) {
										AppPreferences.currentFlag = true;
										AppPreferences.currentNumber = phoneNumber;
										if (phoneNumber != null)
											AppPreferences.setCallerNumber(PhoneStateReceiver.this.context, phoneNumber);
										Intent outgoingCallIntent = new Intent(PhoneStateReceiver.this.context,
												OutgoingCallActivity.class);
										// The new activity gets all of this broadcast's extras.
										outgoingCallIntent.putExtras(PhoneStateReceiver.this.intent);
										outgoingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										PhoneStateReceiver.this.context.startActivity(outgoingCallIntent);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}, 0);
					}
					// Clearing callActive before finishing means repeated IDLE broadcasts do
					// nothing. If current is null, the NullPointerException is caught and printed.
					if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)
							&& OutgoingCallActivity.callActive) {
						OutgoingCallActivity.callActive = false;
						try {
							// The receiver's context is no activity: the outgoing screen is closed.
							OutgoingCallActivity.current.finish();
							OutgoingCallActivity.current = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception ex) {
				}
			}
		}

	}
}

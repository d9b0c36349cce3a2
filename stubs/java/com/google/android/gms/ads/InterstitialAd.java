// Stand-in for the ad service's full-screen ad: nothing loads, a() (loaded) answers false and
// show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean a() {
		return false;
	}

	public void show() {
	}
}

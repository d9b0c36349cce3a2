// Stand-in for the ad service's listener: no ad ever loads, so a() is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void a() {
	}
}

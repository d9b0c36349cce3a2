/*
 * A callback for when a call starts and ends; implementers must also provide asBinder().
 */
package com.ralviria.pipcallerid;

import android.os.IInterface;

public interface ICallStateListener extends IInterface {
	public void onCallStarted();
	public void onCallEnded();
}

package com.ralviria.pipcallerid;

import android.os.Bundle;
import android.provider.CallLog;

/**
 * The Recents tab: CallLogActivity's list, loader and row actions over every call, with the tab
 * bar, a Clear that empties the whole call log and a Missed button that opens CallLogActivity.
 */
public class RecentCallsActivity extends CallLogActivity {

	public static final String tag = "";

	public RecentCallsActivity() {
		layoutId = R.layout.recentcalls;
		// A null selection deletes every call
		clearSelection = null;
		// The Missed button opens CallLogActivity.
		otherScreen = CallLogActivity.class;
	}

	/**
	 * Every call is listed; types other than incoming and outgoing show the missed icon.
	 */
	@Override
	protected int callIcon(int type) {
		if (type == CallLog.Calls.INCOMING_TYPE)
			return R.drawable.call_incoming;
		if (type == CallLog.Calls.OUTGOING_TYPE)
			return R.drawable.call_outgoing;
		return R.drawable.misscall;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Index 2 marks this screen's tab in the bar.
		selectTab(2);
	}
}

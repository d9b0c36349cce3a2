/*
 * Lists missed calls from the system call log and lets the user dial, inspect or delete them.
 * LoadCallLogTask resets five static parallel lists in onPreExecute and fills them in the
 * background from a cursor sorted newest first. It keeps only the calls that callIcon maps to a
 * nonzero icon, then calls refreshList, which wraps the lists in a fresh CallLogAdapter. The lists
 * share one index per row, so every add or remove must touch all five together. Edit mode swaps
 * each row's info icon for a delete icon and reveals Clear. Deletes go to the call log provider
 * and then rebuild the adapter.
 */
package com.ralviria.pipcallerid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class CallLogActivity extends MainTabActivity implements View.OnClickListener {

	// Static lists for call log data
	public static ArrayList<String> numbers;
	/**
	 * Holds drawable resource ids, one per row, at the same index as the matching entry in
	 * numbers; LoadCallLogTask refills it and edit-mode deletes prune it.
	 */
	public static ArrayList<Integer> statusIcons;
	/**
	 * Holds the age of each call relative to the moment the load started, already formatted for
	 * display.
	 */
	public static ArrayList<String> timeTexts;
	public static ArrayList<String> contactNames;
	public static ArrayList<String> durations;
	/**
	 * Built once, when this class is initialized, by joining static fields of other screens.
	 */
	public static String combinedText = SendSmsActivity.tag
			+ RecentCallsActivity.tag + FavoritesActivity.selectedNumber
			+ ContactCallerActivity.logTag + AddContactActivity.tag;

	// UI elements
	private TextView editToggle;
	private TextView clearAllText;
	private Button allButton;
	private ListView listView;

	// What RecentCallsActivity changes: its layout, the calls Clear deletes and the button's screen
	int layoutId = R.layout.missedcalllog;
	String clearSelection = "type=3";
	Class<?> otherScreen = RecentCallsActivity.class;

	// Edit mode state
	Boolean editMode = false;
	/**
	 * Holds the first visible row, saved when a row's icon is tapped, so deleteNumberCalls can
	 * scroll back after refreshList replaces the adapter.
	 */
	int scrollPosition = 0;
	int lastPosition = 0;

	/**
	 * Custom ArrayAdapter for missed call log entries.
	 */
	public class CallLogAdapter extends ArrayAdapter {
		/**
		 * Holds the same live static numbers list that refreshList passes in, so removals made
		 * there show on the next getView.
		 */
		private List<String> numberList;
		private Context context;
		public ImageLoader contactCache;

		public CallLogAdapter(ArrayList<String> numbers, Context context) {
			// No items are given to ArrayAdapter itself, which is why getCount, getItem and
			// getItemId are overridden to read numberList instead.
			super(context, R.layout.calllog_inflatelist);
			this.numberList = numbers;
			this.context = context;
			contactCache = new ImageLoader(getApplicationContext());
		}

		public String getNumber(int position) {
			return numberList.get(position);
		}

		public int getCount() {
			return numberList.size();
		}

		public Object getItem(int position) {
			return getNumber(position);
		}

		/**
		 * Ids come from the number's hashCode, so rows that repeat a number share one id.
		 */
		public long getItemId(int position) {
			return numberList.get(position).hashCode();
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView;
			try {
				LayoutInflater inflater = (LayoutInflater) CallLogActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A fresh row is inflated on every call and convertView is not reused; if
				// inflation throws, the recycled view is returned as it is.
				rowView = inflater.inflate(R.layout.calllog_inflatelist, null);
			} catch (Exception e) {
				return convertView;
			}

			try {
				TextView nameTextView = (TextView) rowView
						.findViewById(R.id.txtname);
				TextView numberTextView = (TextView) rowView
						.findViewById(R.id.txt_number);
				TextView timeTextView = (TextView) rowView
						.findViewById(R.id.txt_time_date);
				ImageView deleteButton = (ImageView) rowView
						.findViewById(R.id.img_info_delete);
				ImageView typeIcon = (ImageView) rowView
						.findViewById(R.id.img_status_call);

				// Each icon and text is read from the static list at the same position, which
				// relies on those lists staying aligned with numberList.
				typeIcon.setImageResource(statusIcons.get(position));

				// Show delete icon in edit mode, info icon otherwise
				if (editMode) {
					deleteButton.setImageResource(R.drawable.delete);
				} else {
					deleteButton.setImageResource(R.drawable.ic_info);
				}

				nameTextView.setText(contactNames.get(position));
				numberTextView.setText(numberList.get(position));
				timeTextView.setText(timeTexts.get(position));

				// Delete / Info button click handler
				deleteButton.setTag(Integer.valueOf(position));
				deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// The tag is the Integer position, and Integer.hashCode returns its own
						// value, so this recovers the row index; for example, tag 4 gives
						// selectedRow 4.
						PipApplication.selectedRow = view.getTag().hashCode();
						PipApplication.selectedNumber = numbers
								.get(PipApplication.selectedRow);
						scrollPosition = listView
								.getFirstVisiblePosition();

						if (editMode) {
							// Removes every row of this number, as the provider deletes all its
							// calls, from all five parallel lists at the same index, keeping them
							// aligned.
							for (int i = numbers.size() - 1; i >= 0; i--) {
								// Walking from the end means a removal only shifts entries already
								// visited; for example, with the number at 1 and 3, removing 3
								// leaves index 1 in place.
								if (PipApplication.selectedNumber.equals(numbers.get(i))) {
									numbers.remove(i);
									statusIcons.remove(i);
									contactNames.remove(i);
									durations.remove(i);
									timeTexts.remove(i);
								}
							}
							// The provider delete and the adapter rebuild happen inside
							// deleteNumberCalls, after the in-memory rows are gone.
							deleteNumberCalls(PipApplication.selectedNumber);
						} else {
							// In normal mode the icon opens RecentInfoActivity, with the row and
							// number already stored in PipApplication above.
							startActivity(new Intent(CallLogActivity.this,
									RecentInfoActivity.class));
						}
					}
				});

				// Row click: dial this number
				rowView.setTag(Integer.valueOf(position));
				rowView.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("ShowToast")
					public void onClick(View view) {
						PipApplication.selectedRow = view.getTag()
								.hashCode();
						PipApplication.selectedNumber = numbers
								.get(PipApplication.selectedRow);
						if (PipApplication.selectedNumber.equals("")) {
							Toast.makeText(CallLogActivity.this,
									"Number is not available !",
									Toast.LENGTH_LONG).show();
						} else {
							// ACTION_CALL places the call directly rather than opening a dialer,
							// which needs the CALL_PHONE permission.
							Intent callIntent = new Intent("android.intent.action.CALL");
							callIntent.setData(Uri
									.parse("tel:" + PipApplication.selectedNumber));
							startActivity(callIntent);
						}
					}
				});
			} catch (Exception e) {
			}
			return rowView;
		}
	}

	/**
	 * Refresh the list view with updated call log data.
	 */
	public void refreshList() {
		// When the list is empty the adapter is detached, so no emptied row stays on screen.
		if (numbers.size() > 0) {
			// A new adapter is built each time, so every row is redrawn with the current editMode
			// and list contents.
			listView.setAdapter(new CallLogAdapter(numbers, CallLogActivity.this));
			listView.invalidate();
		} else {
			listView.setAdapter(null);
			listView.invalidate();
		}
	}

	/**
	 * Delete all call log entries matching a given phone number.
	 */
	public void deleteNumberCalls(String phoneNum) {
		// Without the permission nothing is deleted and no message is shown.
		if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CALL_LOG") == PackageManager.PERMISSION_GRANTED) {
			// The selection matches every call in the log with this number, not just the tapped
			// row, mirroring the in-memory removal loop.
			getContentResolver().delete(CallLog.Calls.CONTENT_URI,
					"number = ?", new String[] { phoneNum });
			refreshList();
			Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_LONG)
					.show();
			// Restores the row saved before the delete, since setting a new adapter in refreshList
			// returns the list to the top.
			listView.setSelection(scrollPosition);
		}
	}

	/**
	 * Handle back button press with transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slides out to the right, the reverse of the left slide used when onCreate opens this
		// screen.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Defers to MainTabActivity; the buttons on this screen use their own listeners.
		super.onClick(v);
	}

	/**
	 * The row icon for a call type; 0 leaves the call out, so only missed calls are listed here.
	 */
	protected int callIcon(int type) {
		// For example, a missed call gives R.drawable.misscall, while an incoming or outgoing call
		// gives 0 and loadMissedCalls skips it.
		return type == CallLog.Calls.MISSED_TYPE ? R.drawable.misscall : 0;
	}

	/**
	 * Loads the missed calls from the call log.
	 */
	public class LoadCallLogTask extends AsyncTask<Void, String, Void> {
		/**
		 * Set in onPreExecute; each call's age is measured from it, so all rows share one
		 * reference time.
		 */
		long startTime;
		Cursor cursor;
		int numberIndex;
		int nameIndex;
		int typeIndex;
		int durationIndex;
		int dateIndex;

		protected Void loadMissedCalls(Void... params) {
			// Runs off the UI thread; the cursor and column indexes must already have been set by
			// onPreExecute.
			while (cursor.moveToNext()) {
				String phoneNumber = cursor.getString(numberIndex);
				String contactName = cursor.getString(nameIndex);
				String callType = cursor.getString(typeIndex);
				String timeStamp = cursor.getString(dateIndex);
				new Date(Long.valueOf(timeStamp).longValue());
				String duration = cursor.getString(durationIndex);

				// The type column is parsed as an int, and callIcon alone decides inclusion, so an
				// override changes which calls are listed without touching this loop.
				int icon = callIcon(Integer.parseInt(callType));
				if (icon != 0) {
					long callTimestamp = Long.parseLong(timeStamp);
					numbers.add(phoneNumber);
					statusIcons.add(Integer.valueOf(icon));
					// The age is in milliseconds: a call at 1,000,000 loaded at startTime
					// 1,060,000 passes 60,000 to TimeFormatter.
					timeTexts.add(TimeFormatter.format(startTime - callTimestamp));
					durations.add(duration);
					// The name column is null when the call matched no contact, and those rows
					// show Unknown.
					if (contactName == null) {
						contactNames.add("Unknown");
					} else {
						contactNames.add(contactName);
					}
				}
			}
			return null;
		}

		protected void showResults(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so refreshList may touch the ListView here.
			refreshList();
		}

		protected Void doInBackground(Void... params) {
			return loadMissedCalls(params);
		}

		protected void onPostExecute(Void result) {
			showResults(result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs synchronously inside execute() on the calling thread, so the lists
			// are replaced before doInBackground starts and before execute() returns.
			startTime = System.currentTimeMillis();
			numbers = new ArrayList<String>();
			statusIcons = new ArrayList<Integer>();
			timeTexts = new ArrayList<String>();
			contactNames = new ArrayList<String>();
			durations = new ArrayList<String>();
			// managedQuery ties the cursor to this activity's lifecycle; the null projection and
			// selection return all columns and all calls.
			cursor = managedQuery(CallLog.Calls.CONTENT_URI, null, null, null,
					"date DESC");
			// Column indexes are looked up once by name so the loop can read each row by index.
			numberIndex = cursor.getColumnIndex("number");
			typeIndex = cursor.getColumnIndex("type");
			dateIndex = cursor.getColumnIndex("date");
			durationIndex = cursor.getColumnIndex("duration");
			nameIndex = cursor.getColumnIndex("name");
		}
	}

	/**
	 * Initialize the call log screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		setContentView(layoutId);

		listView = (ListView) findViewById(R.id.list);
		allButton = (Button) findViewById(R.id.btnall);
		editToggle = (TextView) findViewById(R.id.txt_edit);
		clearAllText = (TextView) findViewById(R.id.txt_Clear);
		// Clear stays hidden until edit mode is turned on.
		clearAllText.setVisibility(View.GONE);

		// Clear all missed calls
		clearAllText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// As for the single delete, nothing is deleted without the permission.
				if (ActivityCompat.checkSelfPermission(CallLogActivity.this,
						"android.permission.WRITE_CALL_LOG") != PackageManager.PERMISSION_GRANTED)
					return;
				// clearSelection is a SQL where clause with no placeholders, hence the null
				// arguments; the default removes the missed calls, the same set callIcon lists.
				getContentResolver().delete(
						Uri.parse("content://call_log/calls"), clearSelection, null);
				// execute() empties the lists at once through onPreExecute, and detaching the
				// adapter right after keeps stale rows off screen until onPostExecute rebuilds it.
				new LoadCallLogTask().execute(new Void[0]);
				listView.setAdapter(null);
				Toast.makeText(getApplicationContext(), "Deleted",
						Toast.LENGTH_LONG).show();
			}
		});

		// Toggle edit mode
		editToggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Both branches end in refreshList, so each row picks the delete or info icon from
				// the new editMode.
				if (editMode) {
					editMode = false;
					editToggle.setText("Edit");
					clearAllText.setVisibility(View.GONE);
					refreshList();
				} else {
					editMode = true;
					clearAllText.setVisibility(View.VISIBLE);
					editToggle.setText("Done");
					refreshList();
				}
			}
		});

		// Navigate to All recent calls
		allButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// finish() keeps this screen off the back stack when switching to the other list.
				startActivity(new Intent(CallLogActivity.this,
						otherScreen));
				finish();
			}
		});

		// The first load starts only after listView is bound, since onPostExecute calls
		// refreshList on it.
		new LoadCallLogTask().execute(new Void[0]);
	}
}

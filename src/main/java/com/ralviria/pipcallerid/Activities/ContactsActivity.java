/*
 * Shows the phone's contacts ordered by sort key, with a touchable letter strip down the side and
 * a section header pinned above the list, and requests an interstitial ad at start. onCreate calls
 * loadAd and then setupViews. setupViews builds 27 letter views, reads phone rows into
 * ContactItems and builds an AlphabetIndexer over the same cursor. touchListener maps a touch's
 * height on the strip to a letter and scrolls to it, while scrollListener updates the header text,
 * the highlighted letter and the header's offset. selectedSection is shared by both listeners, and
 * search text from a SearchView is passed to the adapter's filter.
 */
package com.ralviria.pipcallerid.Activities;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AlphabetIndexer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralviria.pipcallerid.R;
import com.ralviria.pipcallerid.adapter.ContactAdapter;
import com.ralviria.pipcallerid.adapter.ContactItem;

import java.util.ArrayList;

public class ContactsActivity extends Activity implements
		OnClickListener, OnItemClickListener, OnQueryTextListener {

	private LinearLayout indexerLayout;
	private ListView contactsList;
	private FrameLayout titleLayout;
	private TextView titleText;
	private RelativeLayout sectionToastLayout;
	private TextView sectionToastText;

	private InterstitialAd interstitialAd;

	/**
	 * Holds 27 characters: '#' followed by A-Z. The touch strip, the header text and the
	 * AlphabetIndexer all index into this string, so its length sets the number of sections.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private ContactAdapter contactAdapter;
	/**
	 * Filled in cursor order, so row i of this list matches row i of the cursor that the indexer
	 * reads.
	 */
	private ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();

	/**
	 * Index of the highlighted letter in indexerLayout, or -1 before any letter is highlighted. It
	 * is shared by the touch and scroll listeners so each can clear a highlight set by the other.
	 */
	private int selectedSection = -1;


	/**
	 * Upper-cases the first character of the sort key; anything outside A-Z, such as a digit or an
	 * accented letter, falls under '#', so '3rd street' gives '#'. sortKey must be non-empty.
	 */
	private String getSectionLetter(String sortKey) {
		String firstletter = sortKey.substring(0, 1).toUpperCase();

		// Group numbers together in the scroller
		if (firstletter.matches("[A-Z]")) {
			return firstletter;
		} else {
			return "#";
		}
	}

	/**
	 * Builds the interstitial, requests an ad and registers a listener whose a callback calls
	 * showAd, so the ad appears when that callback runs.
	 */
	private void loadAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd
				.setAdUnitId(getString(R.string.interstitial_full_screen));

		AdRequest adRequest = new AdRequest.Builder().build();

		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void a() {
				showAd();
			}
		});
	}

	/**
	 * Shows the ad only when interstitialAd.a() returns true.
	 */
	private void showAd() {
		if (interstitialAd.a()) {
			interstitialAd.show();
		}
	}

	/**
	 * Must run after setContentView because it looks up views. The adapter, listeners and strip
	 * touch handling are attached only when at least one contact was read.
	 */
	private void setupViews() {
		indexerLayout = (LinearLayout) findViewById(R.id.indexer_layout);
		contactsList = (ListView) findViewById(R.id.contacts_list);

		titleLayout = (FrameLayout) findViewById(R.id.title_layout);
		titleText = (TextView) findViewById(R.id.title_text);

		sectionToastLayout = (RelativeLayout) findViewById(R.id.section_toast_layout);
		sectionToastText = (TextView) findViewById(R.id.section_toast_text);

		// Setting up the layout for the alphabet indexer
		for (int i = 0; i < alphabet.length(); i++) {
			TextView alphaLetter = new TextView(this);
			String alphaText = "" + alphabet.charAt(i);
			alphaLetter.setText(alphaText);
			alphaLetter.setTextSize(12);
			alphaLetter.setGravity(Gravity.CENTER);

			// Each letter is 28 px wide, has zero height and weight 1, so the 27 letters divide
			// the strip's height evenly; the touch listener relies on that equal split.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					28, 0, 1.0f);
			alphaLetter.setLayoutParams(params);
			alphaLetter.setPadding(4, 0, 2, 0);
			indexerLayout.addView(alphaLetter);
			indexerLayout.setBackgroundResource(R.drawable.letterslist_bg);
		}

		// Query the phone contacts, ordered by sort key
		Uri phonesUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] cursorColumns = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID };

		Cursor cursor = getContentResolver().query(phonesUri, cursorColumns,
				null, null,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

		// moveToFirst returns false on an empty result, so no ContactItem is built in that case.
		if (cursor.moveToFirst()) {
			do {
				String name = cursor.getString(0);
				String number = cursor.getString(2);
				String letter = getSectionLetter(cursor.getString(1));

				//Read the photo Id
				long photoId = cursor.getLong(3);

				ContactItem contact = new ContactItem();
				contact.setName(name);
				contact.setNumber(number);
				// Each item keeps only its section letter as its sort key, not the full key.
				contact.setSortKey(letter);
				contact.setPhotoId(photoId);
				this.contacts.add(contact);
			} while (cursor.moveToNext());

		}

		contactAdapter = new ContactAdapter(this, this.contacts);

		// The cursor stays open under activity management because the AlphabetIndexer reads it for
		// positions after this method returns.
		startManagingCursor(cursor);
		// Column 1 of the cursor is the sort key
		indexer = new AlphabetIndexer(cursor, 1, alphabet);

		contactAdapter.setIndexer(indexer);

		if (this.contacts != null && this.contacts.size() > 0) {
			contactsList.setAdapter(contactAdapter);

			// Setup listeners for list views and indexer
			contactsList.setOnScrollListener(scrollListener);
			contactsList.setOnItemClickListener(this);

			indexerLayout.setOnTouchListener(touchListener);
		}
	}

	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float y = event.getY();

			float stripHeight = indexerLayout.getHeight();
			// Divides the touch's fraction of the strip height by 1/27, which multiplies it by 27;
			// for example, y 100 on a 540 px strip gives 5, which is 'E'. The result is clamped to
			// 0..26 because a drag can leave the strip.
			int section = (int) (y / stripHeight / 0.037037037f);

			if (section < 0) {
				section = 0;
			} else if (section > alphabet.length() - 1) {
				section = alphabet.length() - 1;
			}
			if (selectedSection != section) {
				// selectedSection is default at -1. On first run it will always
				// be in this if statement
				if (-1 != selectedSection) {
					// Mark previous one as transparent
					TextView selectedLetter = (TextView) indexerLayout
							.getChildAt(selectedSection);
					selectedLetter.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
				}
				// Update selectedSection
				selectedSection = section;

			}
			String alphaText = "" + alphabet.charAt(section);
			// AlphabetIndexer returns the cursor row of the first key in that section, or the
			// first row of the next section when this one is empty.
			int index = indexer.getPositionForSection(section);

			// Find the selected section
			TextView selectedLetter = (TextView) indexerLayout
					.getChildAt(section);

			int action = event.getAction();

			// DOWN and MOVE highlight the letter, show the floating letter and scroll so the
			// section's first row is at the top; UP and any other action hide the floating letter.
			// Returning true keeps the rest of the gesture coming to this listener.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				indexerLayout
						.setBackgroundResource(R.drawable.letterslist_bg);
				selectedLetter.setBackgroundColor(getResources().getColor(
						R.color.pink));
				sectionToastLayout.setVisibility(View.VISIBLE);
				sectionToastText.setText(alphaText);
				contactsList.smoothScrollToPositionFromTop(index, 0, 1);
				break;
			case MotionEvent.ACTION_UP:
				sectionToastLayout.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_MOVE:
				indexerLayout
						.setBackgroundResource(R.drawable.letterslist_bg);
				selectedLetter.setBackgroundColor(getResources().getColor(
						R.color.pink));
				sectionToastLayout.setVisibility(View.VISIBLE);
				sectionToastText.setText(alphaText);
				contactsList.smoothScrollToPositionFromTop(index, 0, 1);
				break;
			default:
				sectionToastLayout.setVisibility(View.GONE);
				break;
			}
			return true;
		}

	};

	/**
	 * First visible row from the previous onScroll, so the header text and highlight update only
	 * when it changes.
	 */
	private int lastFirstVisibleItem = -1;
	private AlphabetIndexer indexer;

	private ViewGroup.MarginLayoutParams titleParams;

	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// section is the section of the top row, and nextSecPosition is the row where the
			// following section starts.
			int section = indexer.getSectionForPosition(firstVisibleItem);
			int nextSecPosition = indexer.getPositionForSection(section + 1);

			if (firstVisibleItem != lastFirstVisibleItem) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
						.getLayoutParams();

				params.topMargin = 0;
				titleLayout.setLayoutParams(params);
				titleText.setText(String.valueOf(alphabet.charAt(section)));

				// Mark the current section letter as pink
				TextView selectedLetter = (TextView) indexerLayout
						.getChildAt(section);
				selectedLetter.setBackgroundColor(getResources().getColor(
						R.color.pink));
				lastFirstVisibleItem = firstVisibleItem;
			}

			if (section != selectedSection) {
				if (selectedSection != -1) {
					// Mark previous one as transparent
					TextView selectedLetter = (TextView) indexerLayout
							.getChildAt(selectedSection);
					selectedLetter.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
				}
				// Update selectedSection
				selectedSection = section;
			}

			// Only when the next section starts at the second visible row can that section's first
			// row reach the header. For example, a 40 px header with the top row's bottom at 25
			// gets a top margin of -15, and once that bottom is at or below 40 the margin returns
			// to 0.
			if (nextSecPosition == firstVisibleItem + 1) {
				View childView = view.getChildAt(0);
				if (childView != null) {
					int titleHeight = titleLayout.getHeight();
					int bottom = childView.getBottom();

					titleParams = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();

					// The next section's first row pushes the header up as it reaches it.
					if (bottom < titleHeight) {
						titleParams.topMargin = bottom - titleHeight;
						titleLayout.setLayoutParams(titleParams);
					} else if (titleParams.topMargin != 0) {
						titleParams.topMargin = 0;
						titleLayout.setLayoutParams(titleParams);
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Both branches leave the strip with the letterslist_bg background.
			if (scrollState == SCROLL_STATE_IDLE) {
				indexerLayout.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				indexerLayout
						.setBackgroundResource(R.drawable.letterslist_bg);

			} else {
				indexerLayout
						.setBackgroundResource(R.drawable.letterslist_bg);
			}

		}
	};

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_contactsextra);

		
		// The ad request is made before the contacts load.
		loadAd();

		setupViews();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		ContactItem selectedItem = contacts.get(position);
		String selectedNumber = selectedItem.getNumber();
	}

	/**
	 * Passes each text change to the adapter's filter; returning false leaves the SearchView's
	 * default handling in place.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		Log.i("Action Search Query", newText);
		contactAdapter.getFilter().filter(newText);
		Log.i("mAdapter", "" + newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting only logs the query, since the filter already follows each text change.
		Log.i("Action Search Query", query);
		return false;
	}
}

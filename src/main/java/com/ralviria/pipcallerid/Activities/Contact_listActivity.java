/*
 * Lists the device's phone numbers in a searchable, fast-scrolling list and, when a name is
 * tapped, either opens a caller screen or stars that contact as a favorite. onCreate binds the tab
 * bar, finds views and sets button and text listeners. It then loads every phone row into
 * contacts, hands that list to ContactAdapter and sorts it in place. Typing in the search box runs
 * the adapter's prefix filter, while the search, back and cancel buttons swap the toolbar layouts
 * and show or hide the keyboard. Tapping a row reads the StringPair stored in the name view's tag
 * and saves its name and number in PipApplication statics before acting on it.
 */
package com.ralviria.pipcallerid.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.pipcallerid.AddContactActivity;
import com.ralviria.pipcallerid.AppData;
import com.ralviria.pipcallerid.CallerIdSettingsActivity;
import com.ralviria.pipcallerid.ContactCallerActivity;
import com.ralviria.pipcallerid.DialerActivity;
import com.ralviria.pipcallerid.FastScrollListView;
import com.ralviria.pipcallerid.FavoritesActivity;
import com.ralviria.pipcallerid.PipApplication;
import com.ralviria.pipcallerid.R;
import com.ralviria.pipcallerid.RecentCallsActivity;
import com.ralviria.pipcallerid.StringPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Contact_listActivity extends Activity implements OnClickListener
{
	private FastScrollListView contactList;
	EditText searchEditText;
	TextView searchButton;
	TextView cancelSearchButton;
	TextView backButton;
	TextView insertButton;
	TextView cancelButton;
	TextView searchHintText;
	Boolean isSearchVisible = false;
	ContactAdapter adapter;
	LinearLayout searchLayout, phoneLayout, addContactLayout;

	/**
	 * Filled once in onCreate with one entry per row of the phone-number table, so a contact with
	 * two numbers appears twice. The adapter keeps this same list object as its full set.
	 */
	private ArrayList<StringPair> contacts = new ArrayList<StringPair>();

	LinearLayout cancelLayout;

	/**
	 * Any failure here, such as a missing view id, is swallowed and leaves the later fields null.
	 * onCreate calls this after setSelectedTab and before setting the listeners that use these
	 * fields.
	 */
	private void initViews()
	{
		try
		{
			contactList = (FastScrollListView) findViewById(R.id.list);
			searchEditText = (EditText) findViewById(R.id.editText1);
			searchButton = (TextView) findViewById(R.id.buttonsearch);
			cancelSearchButton = (TextView) findViewById(R.id.buttoncancel);
			backButton = (TextView) findViewById(R.id.txt_back);
			insertButton = (TextView) findViewById(R.id.buttonInsert);
			cancelButton = (TextView) findViewById(R.id.AddContact_btn_Cancel);
			searchHintText = (TextView) findViewById(R.id.txt_edt_search);
			TextView txt_Phone = (TextView) findViewById(R.id.txt_phone);

			searchLayout = (LinearLayout) findViewById(R.id.lin_text_search);
			phoneLayout = (LinearLayout) findViewById(R.id.lin_text_phone);
			addContactLayout = (LinearLayout) findViewById(R.id.addnewcontact);
			cancelLayout = (LinearLayout) findViewById(R.id.lin_text_cancel);

			PipApplication.setDialerFont(getApplicationContext(), searchEditText);
			PipApplication.setDialerFont(getApplicationContext(), searchButton);
			PipApplication.setDialerFont(getApplicationContext(), cancelSearchButton);
			PipApplication.setDialerFont(getApplicationContext(), backButton);
			PipApplication.setDialerFont(getApplicationContext(), cancelButton);
			PipApplication.setDialerFont(getApplicationContext(), searchHintText);
			PipApplication.setDialerFont(getApplicationContext(), txt_Phone);
		}
		catch (Exception ex)
		{
		}
	}

	private void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Index of the tab this screen belongs to, from 1 to 5. onClick uses it to ignore taps on the
	 * active tab, and onCreate sets it to 3.
	 */
	private int currentTab = 1;

	private ImageView favoriteTab;
	private ImageView recentTab;
	private ImageView contactTab;
	private ImageView keypadTab;
	private ImageView voiceMailTab;

	/**
	 * Sends a click on any of the five tab images to onClick and marks the image for index as
	 * selected; a value outside 1-5 selects none. The tab images are found here rather than in
	 * initViews, so this must run before any tab can be tapped.
	 */
	public void setSelectedTab(int index)
	{
		try
		{
			currentTab = index;

			favoriteTab = (ImageView) findViewById(R.id.img_favorite);
			recentTab = (ImageView) findViewById(R.id.img_recent);
			contactTab = (ImageView) findViewById(R.id.img_contact);
			keypadTab = (ImageView) findViewById(R.id.img_keypad);
			voiceMailTab = (ImageView) findViewById(R.id.img_voice_mail);

			favoriteTab.setOnClickListener(this);
			recentTab.setOnClickListener(this);
			contactTab.setOnClickListener(this);
			keypadTab.setOnClickListener(this);
			voiceMailTab.setOnClickListener(this);

			switch (index)
			{
			case 1:
				favoriteTab.setSelected(true);
				break;
			case 2:
				recentTab.setSelected(true);
				break;
			case 3:
				contactTab.setSelected(true);
				break;
			case 4:
				keypadTab.setSelected(true);
				break;
			case 5:
				voiceMailTab.setSelected(true);
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Runs the default back handling, then applies the right-slide transition for the exit.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

		finish();
	}

	/**
	 * A tap on a tab other than the current one starts that tab's activity and finishes this one,
	 * so switching tabs replaces this screen instead of stacking on top of it. The contact tab
	 * does nothing because this screen is that tab.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == favoriteTab)
		{
			if (currentTab != 1)
			{
				Intent favIntent = new Intent(this, FavoritesActivity.class);
				startActivity(favIntent);
				finish();
			}
		}
		else if (v == recentTab)
		{
			if (currentTab != 2)
			{
				Intent recentIntent = new Intent(this, RecentCallsActivity.class);
				startActivity(recentIntent);
				finish();
			}
		}
		else if (v == contactTab)
		{
		}
		else if (v == keypadTab)
		{
			if (currentTab != 4)
			{
				Intent dialerIntent = new Intent(this, DialerActivity.class);
				startActivity(dialerIntent);
				finish();
			}
		}
		else if (v == voiceMailTab)
		{
			if (currentTab != 5)
			{
				Intent settingIntent = new Intent(this, CallerIdSettingsActivity.class);
				startActivity(settingIntent);
				finish();
			}
		}
	}

	/**
	 * Backs the list with StringPair rows, using the label as the name and the value as the
	 * number. It filters rows by name prefix and supplies a '#'-plus-A-Z section index for fast
	 * scroll.
	 */
	public class ContactAdapter extends BaseAdapter implements Filterable, SectionIndexer
	{
		/**
		 * allContacts and displayedContacts start as the same list object passed to the
		 * constructor. Filtering replaces only displayedContacts, and resetList points it back at
		 * the full list.
		 */
		private ArrayList<StringPair> allContacts;
		private ArrayList<StringPair> displayedContacts; // filtered or full
		private int itemLayoutId;
		/**
		 * Created lazily by getFilter on first use and reused for every query after that.
		 */
		private Filter filter;
		private Activity activity;
		/**
		 * The row being bound in getView; each call to getView overwrites it.
		 */
		private StringPair currentContact;

		public ContactAdapter(Activity act, int layoutId, ArrayList<StringPair> displayedContacts)
		{
			activity = act;
			itemLayoutId = layoutId;
			this.displayedContacts = displayedContacts;
			allContacts = displayedContacts;
		}

		private class ContactFilter extends Filter
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				// An empty constraint restores the full list. Otherwise the match is a
				// case-insensitive prefix test on the label, e.g. "jo" keeps "John" and "Joan" but
				// not "Bjorn". The search runs over allContacts, so a changed or deleted letter
				// matches against every contact again.
				FilterResults results = new FilterResults();
				if (constraint == null || constraint.length() == 0)
				{
					results.values = allContacts;
					results.count = allContacts.size();
				}
				else
				{
					ArrayList<StringPair> matches = new ArrayList<StringPair>();
					for (StringPair contact : allContacts)
					{
						if (contact.getLabel().toUpperCase().startsWith(constraint.toString().toUpperCase()))
							matches.add(contact);
					}
					results.values = matches;
					results.count = matches.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// With zero matches displayedContacts becomes the empty result and the list is
				// invalidated.
				displayedContacts = (ArrayList<StringPair>) results.values;
				if (results.count == 0)
				{
					notifyDataSetInvalidated();
				}
				else
				{
					notifyDataSetChanged();
				}
			}
		}

		@Override
		public int getCount()
		{
			// Returns 0 rather than failing when no list is set.
			return (displayedContacts != null ? displayedContacts.size() : 0);
		}

		public StringPair getContact(int position)
		{
			if (displayedContacts != null)
				return displayedContacts.get(position);
			else
				return null;

		}

		@Override
		public Filter getFilter()
		{
			if (filter == null)
				filter = new ContactFilter();
			return filter;
		}

		@Override
		public Object getItem(int position)
		{
			return getContact(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		// Here are the Section Indexer methods

		private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		/**
		 * Section 0 is '#' and returns the first entry whose label starts with a digit 0-9. Other
		 * sections compare the first character with alphabet.charAt(section) case-insensitively,
		 * e.g. section 2 finds the first label starting with 'B' or 'b'. Rows without a label
		 * are skipped; the result is 0 when nothing matches.
		 */
		@Override
		public int getPositionForSection(int section)
		{
			String label = null;
			StringPair contact;

			for (int i = 0; i < getCount(); i++)
			{
				contact = null;
				label = null;

				if (section == 0)
				{
					for (int digit = 0; digit <= 9; ++digit)
					{
						try
						{
							contact = displayedContacts.get(i);
							label = contact.getLabel();
						}
						catch (Exception e)
						{
						}

						if (label == null || label.length() == 0)
						{
							break;
						}

						if (String.valueOf(label.charAt(0)).toLowerCase()
								.equals(String.valueOf(digit).toLowerCase()))
							return i;
					}

				}
				else
				{
					try
					{
						contact = displayedContacts.get(i);
						label = contact.getLabel();
					}
					catch (Exception e)
					{

					}
					if (label == null || label.length() == 0)
					{
						continue;
					}
					if (String.valueOf(label.charAt(0)).toLowerCase()
							.equals(String.valueOf(alphabet.charAt(section)).toLowerCase()))
						return i;
				}
			}
			return 0;
		}

		@Override
		public Object[] getSections()
		{
			// One single-character string for each alphabet letter, 27 in all. Section i here is
			// the same i that getPositionForSection tests against alphabet.charAt(i).
			String[] sections = new String[alphabet.length()];
			for (int i = 0; i < alphabet.length(); i++)
				sections[i] = String.valueOf(alphabet.charAt(i));
			return sections;
		}

		@Override
		public int getSectionForPosition(int position)
		{
			// Every position reports section 0.
			return 0;
		}

		/**
		 * Drops the current filter result by pointing displayedContacts back at the full list; the
		 * filter call that follows then works from every contact.
		 */
		public void resetList()
		{
			displayedContacts = allContacts;
		}

		public void onItemClicked(int position)
		{

		}

		/**
		 * Kept in the row's tag. nameView is looked up again each time the row is bound.
		 */
		public class ViewHolder
		{
			public TextView nameView;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;

			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered; otherwise the holder in
			// the recycled view's tag is reused.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(itemLayoutId, null);
				holder = new ViewHolder();
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			if (displayedContacts != null)
			{
				// Skips binding when position is past the end of displayedContacts and returns the
				// row unchanged.
				if ((position + 1) <= displayedContacts.size())
				{
					currentContact = displayedContacts.get(position);
					holder.nameView = (TextView) view.findViewById(R.id.tvname);

					PipApplication.setDialerFont(getApplicationContext(), holder.nameView);
					// The label goes through Html.fromHtml, so markup or entities in a name are
					// rendered; for example, a label of 'A &amp; B' shows as 'A & B'.
					if (holder.nameView != null && currentContact.getLabel() != null
							&& currentContact.getLabel().trim().length() > 0)
						holder.nameView.setText(Html.fromHtml(currentContact.getLabel()));
					// The tag holds the contact only when the number is non-blank, else null, so a
					// recycled row keeps no previous contact. The click handler reads it back.
					if (currentContact.getValue() != null && currentContact.getValue().trim().length() > 0)
						holder.nameView.setTag(currentContact);
					else
						holder.nameView.setTag(null);
					holder.nameView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Rows without a number have a null tag, so a tap on them does
							// nothing.
							StringPair contact = (StringPair) v.getTag();
							if (contact == null)
								return;
							// The number and name are stored in PipApplication statics before
							// either branch runs.
							PipApplication.selectedNumber = contact.getValue();
							PipApplication.selectedName = contact.getLabel().toString();

							// When addingFavorite is set, the click saves the name as a favorite. The
							// flag is then cleared, so later clicks open ContactCallerActivity
							// instead.
							if (PipApplication.addingFavorite)
							{
								AppData.setStarred(Contact_listActivity.this.getApplicationContext(), PipApplication.selectedName);

								Toast.makeText(getApplicationContext(),
										PipApplication.selectedName + " name contact add successfully !!",
										Toast.LENGTH_LONG).show();
								PipApplication.addingFavorite = false;

								Intent intent = new Intent(Contact_listActivity.this, FavoritesActivity.class);
								// NEW_TASK combined with CLEAR_TASK clears the current task, so
								// FavoritesActivity starts as the only screen in it.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
							else
							{
								Intent callerIntent = new Intent(Contact_listActivity.this, ContactCallerActivity.class);
								startActivity(callerIntent);
							}
						}
					});
				}
			}

			return view;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// This left-slide transition pairs with the right-slide one in onBackPressed.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		setContentView(R.layout.icontact_list);

		// Marks the contact tab and binds the tab images before initViews finds the views used by
		// the listeners below.
		setSelectedTab(3);
		initViews();
		PipApplication.runGarbageCollection();
		contactList.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					adapter.onItemClicked(position);
				}
				catch (Exception e)
				{

				}
			}
		});
		insertButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				try
				{
					// isAdShown is set before AddContactActivity is started.
					PipApplication.isAdShown = true;
					Intent insertIntent = new Intent(Contact_listActivity.this, AddContactActivity.class);
					startActivity(insertIntent);
				}
				catch (Exception exe)
				{

				}

			}
		});
		cancelSearchButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				try
				{
					// Clearing the text fires the TextWatcher, which shows the hint and filters
					// with an empty string, restoring the full list.
					searchEditText.setText("");
					cancelLayout.setVisibility(View.GONE);
				}
				catch (Exception exe)
				{

				}

			}
		});
		searchButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				try
				{
					// Switches the toolbar to search mode: the search and phone rows hide while
					// the back button, hint and edit box appear. setText("") fires the watcher, so
					// the list starts unfiltered, and the keyboard is requested for the focused
					// box.
					searchLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.GONE);
					backButton.setVisibility(View.VISIBLE);
					searchHintText.setVisibility(View.VISIBLE);
					searchEditText.setVisibility(View.VISIBLE);
					searchEditText.requestFocus();
					searchEditText.setText("");
					cancelLayout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
				}
				catch (Exception exe)
				{

				}

			}
		});
		cancelButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				try
				{
					// Returns the toolbar to its normal state and hides the keyboard; the text in
					// searchEditText is left as it is.
					searchLayout.setVisibility(View.VISIBLE);
					cancelLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.INVISIBLE);
					searchHintText.setVisibility(View.GONE);
					searchHintText.setText("");
					searchEditText.setVisibility(View.GONE);
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
							Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				}
				catch (Exception exe)
				{

				}

			}
		});
		backButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				try
				{
					// Does the same restore as cancelButton: the toolbar goes back to normal and
					// the keyboard is hidden.
					searchLayout.setVisibility(View.VISIBLE);
					cancelLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.INVISIBLE);
					searchHintText.setVisibility(View.GONE);
					searchHintText.setText("");
					searchEditText.setVisibility(View.GONE);
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
							Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				}
				catch (Exception exe)
				{

				}

			}
		});

		searchEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count)
			{
				try
				{
					String searchString = cs.toString();
					// Empty text shows the hint and hides the clear control; any text does the
					// reverse.
					if (searchString.length() == 0)
					{
						searchHintText.setVisibility(View.VISIBLE);
						cancelLayout.setVisibility(View.GONE);

					}
					else
					{
						searchHintText.setVisibility(View.GONE);
						cancelLayout.setVisibility(View.VISIBLE);
					}

					// count < before means characters were removed; for example, going from 'abc'
					// to 'ab' gives before 1 and count 0.
					if (count < before)
					{
						// We're deleting char so we need to reset the adapter
						// data
						adapter.resetList();
					}
					// Filter.filter runs the matching on a worker thread, and the result reaches
					// the list through publishResults.
					adapter.getFilter().filter(cs.toString());
				}
				catch (Exception ex)
				{

				}
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable arg0)
			{
			}
		});

		try
		{
			// A null projection returns every column, and the name and number columns are found by
			// looking up their indexes.
			Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
			while (phones.moveToNext())
			{
				String name = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
				String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));

				StringPair item = new StringPair();
				item.setLabel(name);
				item.setValue(phoneNumber);
				contacts.add(item);
			}
			phones.close();
			// The adapter receives the contacts list itself, so the in-place sort below reorders
			// the rows it shows.
			adapter = new ContactAdapter(this, R.layout.alluser_row, contacts);
			contactList.setAdapter(adapter);
			contactList.setFastScrollEnabled(true);

			// When no contacts were read, a toast is shown instead of sorting.
			if (contacts != null && contacts.size() != 0)
			{
				Collections.sort(contacts, new Comparator()
				{
					public int compareLabels(StringPair left, StringPair right)
					{
						// String.compareTo is case-sensitive, so upper-case labels sort before
						// lower-case ones; for example, 'Zoo' sorts before 'apple'. A null label
						// throws here, and the outer catch absorbs it.
						return ((left.getLabel()).compareTo(right.getLabel()));
					}

					@Override
					public int compare(Object lhs, Object rhs)
					{
						return compareLabels((StringPair) lhs, (StringPair) rhs);
					}
				});
			}
			else
			{
				showToast("No Contact Found!!!");
			}
		}
		catch (Exception ex)
		{

		}
	}

}

/*
 * Shows the device's phone contacts as a searchable list with an alphabet fast scroller. A tapped
 * name either opens the call screen or, when PipApplication.addingFavorite is set, stars that
 * contact and returns to favorites. onCreate inflates the layout, wires the tab bar and search
 * controls, then reads every phone row into the contacts list that ContactAdapter holds. Typing in
 * the search field drives ContactFilter, which swaps the adapter's visible list while its full
 * list stays unchanged. The chosen contact is passed on through PipApplication's static
 * selectedNumber and selectedName fields.
 */
package com.ralviria.pipcallerid;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactsActivity extends Activity implements OnClickListener
{

	/**
	 * Set near the end of onCreate, wrapping the contacts list; the search watcher and the list's
	 * item listener reach the adapter only through this field.
	 */
	ContactAdapter adapter;

	EditText searchEditText;
	TextView searchButton;
	TextView cancelButton;
	TextView backText;
	TextView insertButton;
	TextView addContactCancelButton;
	TextView searchHintText;
	LinearLayout searchLayout;
	LinearLayout phoneLayout;
	LinearLayout cancelLayout;
	LinearLayout addNewContactLayout;
	private FastScrollListView contactList;
	Boolean pendingFlag=false;
	/**
	 * Filled from the phone query in onCreate. The adapter keeps this same list object as its full
	 * list, so sorting it in place also reorders what the adapter shows.
	 */
	private ArrayList<StringPair> contacts=new ArrayList<StringPair>();
	private ImageView keypadIcon,voiceMailIcon,favoriteIcon,recentIcon,contactIcon;
	/**
	 * Tab this screen stands for, as set by selectTab; onClick compares against it so that tapping
	 * the current tab does nothing.
	 */
	private int selectedTab=1;
	
	/**
	 * Looks up the contacts layout's views and applies the dialer font, so it must run after
	 * setContentView. Any failure is swallowed, and every field after the failing lookup stays
	 * null.
	 */
	private void initViews()
	{
		try
		{
			contactList = (FastScrollListView) findViewById(R.id.list);
			searchEditText = (EditText) findViewById(R.id.editText1);
			searchButton = (TextView) findViewById(R.id.buttonsearch);
			cancelButton = (TextView) findViewById(R.id.buttoncancel);
			backText = (TextView) findViewById(R.id.txt_back);
			insertButton = (TextView) findViewById(R.id.buttonInsert);
			addContactCancelButton = (TextView) findViewById(R.id.AddContact_btn_Cancel);
			searchHintText = (TextView) findViewById(R.id.txt_edt_search);
			TextView phoneText=(TextView) findViewById(R.id.txt_phone);
			
			searchLayout =(LinearLayout)findViewById(R.id.lin_text_search);
			phoneLayout =(LinearLayout)findViewById(R.id.lin_text_phone);
			addNewContactLayout =(LinearLayout)findViewById(R.id.addnewcontact);
			cancelLayout =(LinearLayout)findViewById(R.id.lin_text_cancel);
			
			PipApplication.setDialerFont(getApplicationContext(), searchEditText);
			PipApplication.setDialerFont(getApplicationContext(), searchButton);
			PipApplication.setDialerFont(getApplicationContext(), cancelButton);
			PipApplication.setDialerFont(getApplicationContext(), backText);
			PipApplication.setDialerFont(getApplicationContext(), addContactCancelButton);
			PipApplication.setDialerFont(getApplicationContext(), searchHintText);
			PipApplication.setDialerFont(getApplicationContext(), phoneText);
		}
		catch (Exception e)
		{
		}
	}

	private void showToast(String message) 
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Adapter over two lists: allContacts, the full list passed in, and visibleContacts, the
	 * current filter result that getCount, getItem and getView read. Both start as the same list;
	 * ContactFilter replaces only visibleContacts, and resetFilter points it back at the full
	 * list. It also maps sections to rows by first letter for the fast scroller.
	 */
	public class ContactAdapter extends BaseAdapter implements Filterable, SectionIndexer 
	{
		/**
		 * Row bound most recently in getView. It is overwritten for each row, so each click
		 * listener reads its contact from the view's tag instead.
		 */
		private StringPair currentContact;
		private Activity activity;
		private int rowLayout;
		private ArrayList<StringPair> visibleContacts;
		private ArrayList<StringPair> allContacts;
		private Filter filter;
		/**
		 * 27 sections: "#" for labels that start with a digit, then A to Z. The index into this
		 * string is the section number that getPositionForSection receives.
		 */
		private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		public ContactAdapter(Activity activity, int rowLayout, ArrayList<StringPair> contacts) {
			this.activity = activity;
			this.rowLayout = rowLayout;
			visibleContacts = contacts;
			allContacts = visibleContacts;
		}

		
		/**
		 * Returns the row at a position in the current filter result, or null when no list is set;
		 * a position outside the list throws from ArrayList.get.
		 */
		public StringPair getContactAt(int position) 
		{
			return visibleContacts != null ? visibleContacts.get(position) : null;
		}

		/**
		 * Makes the full list visible again without notifying the list view; the text watcher
		 * follows this with a filter call, whose publishResults does the notifying.
		 */
		public void resetFilter()
		{
			visibleContacts = allContacts;
		}

		public void onItemClicked(int position)
		{
		}

		public int getCount() 
		{
			return visibleContacts != null ? visibleContacts.size() : 0;
		}

		/**
		 * Creates one ContactFilter on first use and returns that same instance afterwards, so all
		 * search input goes through a single filter.
		 */
		public Filter getFilter() 
		{
			if (filter == null)
			{
				filter = new ContactFilter();
			}
			return filter;
		}

		public Object getItem(int position) 
		{
			return this.getContactAt(position);
		}

		/**
		 * The id is the position itself, so ids follow the current filter order rather than
		 * identifying a contact.
		 */
		public long getItemId(int position) 
		{
			return position;
		}

		/**
		 * Returns the first visible row whose label starts with the section's letter, matched
		 * case-insensitively; section 0 ("#") matches a leading digit 0 to 9. Rows without a
		 * label are skipped; with no match it returns 0, so the fast scroller jumps to the top.
		 */
		public int getPositionForSection(int section) 
		{
			for (int i = 0; i < this.getCount(); i++)
			{
				if (section == 0)
				{
					// The "#" section matches names starting with a digit
					for (int j = 0; j <= 9; j++)
					{
						String name = null;
						try
						{
							name = visibleContacts.get(i).getLabel();
						}
						catch (Exception e) 
						{
						}
						// A row without a label matches no section and is skipped.
						if (name == null || name.length() == 0) {
							break;
						}
						// Example: the label "3 Guys" gives "3", which matches once j reaches 3;
						// lowercasing changes nothing for digits.
						String firstLetter = String.valueOf(name.charAt(0));
						if (firstLetter.toLowerCase().equals(String.valueOf(j).toLowerCase()))
						{
							return i;
						}
					}
				}
				else
				{
					String name = null;
					try
					{
						name = visibleContacts.get(i).getLabel();
					} catch (Exception e) {
					}
					if (name == null || name.length() == 0) {
						continue;
					}
					String firstLetter = String.valueOf(name.charAt(0));
					// Example: section 2 is 'B', so the label "bob" matches because both sides are
					// lowercased before comparing.
					if (firstLetter.toLowerCase().equals(String.valueOf(sectionLetters.charAt(section)).toLowerCase()))
					{
						return i;
					}
				}
			}
			return 0;
		}

		/**
		 * Every position reports section 0, the "#" entry.
		 */
		public int getSectionForPosition(int arg0)
		{
			return 0;
		}

		/**
		 * Builds the 27 one-character labels "#", "A" … "Z" that the fast scroller shows; their
		 * order matches the section numbers getPositionForSection takes.
		 */
		public Object[] getSections() 
		{
			String[] sections = new String[sectionLetters.length()];
			for (int i = 0; i < sectionLetters.length(); i++) 
			{
				sections[i] = String.valueOf(sectionLetters.charAt(i));
			}
			return sections;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// A row is inflated only when no recycled view is given; a recycled view brings its
			// ViewHolder back through its tag.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(rowLayout, null);

				holder = new ViewHolder();
				

				convertView.setTag(holder);
			} 
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Same test as position < size; a position past the current filter result returns the
			// view without binding it.
			if (visibleContacts != null && position + 1 <= visibleContacts.size())
			{
				currentContact = visibleContacts.get(position);
				// The name view is looked up on every bind, so the holder's field is set again
				// even for recycled rows.
				holder.nameView = (TextView) convertView.findViewById(R.id.tvname);
				
				PipApplication.setDialerFont(getApplicationContext(),holder.nameView);

				
				if (holder.nameView != null && currentContact.getLabel() != null && currentContact.getLabel().trim().length() > 0)
				{
					// The label goes through Html.fromHtml, so markup in a contact name is
					// interpreted rather than shown as typed.
					holder.nameView.setText(Html.fromHtml(currentContact.getLabel()));

				}
				if (currentContact.getValue() != null
						&& currentContact.getValue().trim().length() > 0)
				{
					// The tag is set only when the number is non-empty; otherwise it is cleared, so a
					// recycled row keeps no previous contact's tag and the click handler ignores it.
					holder.nameView.setTag(currentContact);
					
				}
				else
				{
					holder.nameView.setTag(null);
				}
				// A new listener is attached on every bind. It reads the contact from the view's
				// tag at click time, so it follows whatever row the view was last bound to.
				holder.nameView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						StringPair contact = (StringPair) v.getTag();
						if (contact == null)
						{
							return;
						}
						// Hands the choice on through PipApplication's static fields, which both
						// branches below rely on.
						PipApplication.selectedNumber = contact.getValue();
						PipApplication.selectedName = contact.getLabel().toString();
						// Set by FavoritesActivity's add button: the tap stars the contact by name
						// and returns to favorites instead of opening the call screen.
						if (PipApplication.addingFavorite)
						{
							
							AppData.setStarred(getApplicationContext(), PipApplication.selectedName);
							Toast.makeText(getApplicationContext(), PipApplication.selectedName + " name contact add successfully !!", Toast.LENGTH_LONG).show();
							// Cleared at once, so the next tap on a contact opens the call screen
							// again.
							PipApplication.addingFavorite = false;
							Intent favoritesIntent = new Intent(ContactsActivity.this, FavoritesActivity.class);
							// FLAG_ACTIVITY_CLEAR_TASK only takes effect when combined with
							// FLAG_ACTIVITY_NEW_TASK; together they clear the back stack.
							favoritesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(favoritesIntent);
						}
						else
						{
							startActivity(new Intent(ContactsActivity.this, ContactCallerActivity.class));
						}
					}
				});
			}
			return convertView;
		}
		
		public class ViewHolder 
		{

			public TextView nameView;


		}
		/**
		 * Android's Filter runs performFiltering on a worker thread and publishResults on the main
		 * thread; only publishResults writes visibleContacts.
		 */
		private class ContactFilter extends Filter
		{
			/**
			 * An empty prefix returns the full list. Otherwise it matches labels by
			 * case-insensitive prefix against the full list, so a changed or deleted letter
			 * matches against every contact again.
			 */
			protected FilterResults performFiltering(CharSequence prefix)
			{
				FilterResults results = new FilterResults();
				if (prefix == null || prefix.length() == 0)
				{
					results.values = allContacts;
					results.count = allContacts.size();
				}
				else 
				{
					ArrayList<StringPair> filteredItems = new ArrayList<StringPair>();
					for (StringPair contact : allContacts)
					{
						// Example: the prefix "jo" becomes "JO" and matches "John" and "joan" but
						// not "Bjorn".
						if (contact.getLabel().toUpperCase().startsWith(prefix.toString().toUpperCase()))
						{
							filteredItems.add(contact);
						}
					}
					results.values = filteredItems;
					results.count = filteredItems.size();
				}
				return results;
			}

			protected void publishResults(CharSequence prefix,
					FilterResults results) 
			{
				// With no matches the visible list becomes the empty result and the view is
				// invalidated, so no previous results stay on screen.
				visibleContacts = (ArrayList<StringPair>) results.values;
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
	}
	/**
	 * Looks up the tab bar icons, routes their clicks to onClick, and marks the given tab (1
	 * favorites, 2 recent, 3 contacts, 4 keypad, 5 settings). Any other value selects nothing.
	 */
	public void selectTab(int tab)
	{
		try
		{
			selectedTab=tab;
			favoriteIcon = (ImageView)findViewById(R.id.img_favorite);
			recentIcon = (ImageView)findViewById(R.id.img_recent);
			contactIcon = (ImageView)findViewById(R.id.img_contact);
			keypadIcon = (ImageView)findViewById(R.id.img_keypad);
			voiceMailIcon = (ImageView)findViewById(R.id.img_voice_mail);

			// Every tab icon reports to this activity's onClick, which tells the icons apart by
			// identity.
			favoriteIcon.setOnClickListener(this);
			recentIcon.setOnClickListener(this);
			contactIcon.setOnClickListener(this);
			keypadIcon.setOnClickListener(this);
			voiceMailIcon.setOnClickListener(this);

			switch (tab)
			{
			
				case 1:
					favoriteIcon.setSelected(true);
					break;
				case 2:
					recentIcon.setSelected(true);
					break;
				case 3:
					contactIcon.setSelected(true);
					break;
				case 4:
					keypadIcon.setSelected(true);
					break;
				case 5:
					voiceMailIcon.setSelected(true);
					break;
			}

		} catch (Exception e)
		{
		}
	}

	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed finishes the activity; overridePendingTransition right after it
		// makes the exit use the slide-right animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);		
		finish();
		
	}
	@Override
	public void onClick(View v) 
	{
		// Icons are compared by reference with the fields selectTab filled. Switching tabs starts
		// the target screen and finishes this one, so tabs do not pile up on the back stack.
		if(v==favoriteIcon)
		{
			if(selectedTab!=1)
			{
				startActivity(new Intent(this, FavoritesActivity.class));
				finish();
			}
		}
		else if(v==recentIcon)
		{
			if(selectedTab!=2)
			{
				startActivity(new Intent(this, RecentCallsActivity.class));
				finish();
			}
		}
		else if(v==contactIcon)
		{
			// Already on the contacts tab
		}
		else if(v==keypadIcon)
		{
			if(selectedTab!=4)
			{
				startActivity(new Intent(this, DialerActivity.class));
				finish();
				
			}
		}
		else if(v==voiceMailIcon)
		{
			if(selectedTab!=5)
			{
				startActivity(new Intent(this, CallerIdSettingsActivity.class));
				finish();
			}
		}
	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Order matters: setContentView must come before selectTab and initViews, which look up
		// views in this layout, and the listeners below need the fields that initViews sets.
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		setContentView(R.layout.contacts);
		
		selectTab(3);
		 initViews();
		 PipApplication.runGarbageCollection();
		

		contactList.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				try
				{
					adapter.onItemClicked(position);
					
				} catch (Exception e)
				{
				}
			}
		});
		insertButton.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View arg0) 
			{
				try
				{	
					PipApplication.isAdShown = true;
					startActivity(new Intent(ContactsActivity.this, AddContactActivity.class));
					
				} catch (Exception e)
				{
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				try
				{
					
					// Clearing the text fires the text watcher, which filters with "" and so shows
					// the full list again.
					searchEditText.setText("");
					cancelLayout.setVisibility(View.GONE);
				} catch (Exception e) 
				{
				}
			}
		});

		searchButton.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				try
				{
					// Switches the header into search mode: the title and phone bars hide, and the
					// back text, hint and input field show.
					searchLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.GONE);
					backText.setVisibility(View.VISIBLE);
					searchHintText.setVisibility(View.VISIBLE);
					searchEditText.setVisibility(View.VISIBLE);

					searchEditText.requestFocus();
					// Clearing the text also runs the watcher, so a new search starts from the
					// full list.
					searchEditText.setText("");
					cancelLayout.setVisibility(View.GONE);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// SHOW_IMPLICIT asks for the keyboard as a response to the focus request just
					// made; the system may decline.
					imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
					
					 
				} catch (Exception e)
				{
				}
			}
		});
		addContactCancelButton.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				try
				{
					// Returns the header to the non-search layout and hides the keyboard using the
					// search field's window token.
					searchLayout.setVisibility(View.VISIBLE);
					cancelLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.VISIBLE);
					backText.setVisibility(View.INVISIBLE);
					searchHintText.setVisibility(View.GONE);
					searchHintText.setText("");
					searchEditText.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				} catch (Exception e) 
				{
				}
			}
		});
		backText.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{
				try 
				{
					// Same steps as the add-contact cancel button: non-search header, keyboard
					// hidden.
					searchLayout.setVisibility(View.VISIBLE);
					cancelLayout.setVisibility(View.GONE);
					phoneLayout.setVisibility(View.VISIBLE);
					backText.setVisibility(View.INVISIBLE);
					searchHintText.setVisibility(View.GONE);
					searchHintText.setText("");
					searchEditText.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				} catch (Exception e)
				{
				}
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				try
				{
					// Empty text shows the hint and hides the cancel control; any text does the
					// reverse.
					if (s.toString().length() == 0) 
					{
						searchHintText.setVisibility(View.VISIBLE);
						cancelLayout.setVisibility(View.GONE);
					}
					else
					{
						searchHintText.setVisibility(View.GONE);
						cancelLayout.setVisibility(View.VISIBLE);
						
					}
					// Text got shorter: filter again from the full list
					if (count < before) 
					{
						adapter.resetFilter();
					}
					// Filtering runs asynchronously, and the results reach the list through
					// publishResults.
					adapter.getFilter().filter(s.toString());
				}
				catch (Exception e)
				{
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
				
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		
		// Any failure while reading or sorting is swallowed, leaving the contacts as far as they
		// got.
		try
		{
			// Phone.CONTENT_URI returns one row per phone number, so a contact with two numbers
			// appears twice, once for each number.
			Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
			while (phones.moveToNext())
			{
				String name = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
				String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
				StringPair contact=new StringPair();
				contact.setLabel(name);
				contact.setValue(phoneNumber);
				contacts.add(contact);

			}
			phones.close();
			// The adapter holds this same contacts list, so the sort below also reorders the rows
			// it shows.
			adapter = new ContactAdapter(this, R.layout.alluser_row, contacts);

			contactList.setAdapter(adapter);
			contactList.setFastScrollEnabled(true);
			
			// A query with no rows shows a toast and skips sorting.
			if (contacts == null || contacts.size() == 0)
			{
				showToast("No Contact Found!!!");
			}
			else
			{
				// Sorts in place by label with String.compareTo, which is case-sensitive: 'Z' (90)
				// is below 'a' (97), so "Zed" sorts before "adam".
				Collections.sort(contacts,new Comparator()
						{
					public int compareContacts(
							StringPair o1,
							StringPair o2) {
						String label1 = o1.getLabel();
						String label2 = o2.getLabel();
						return label1
								.compareTo(label2);
					}

					@Override
					public int compare(Object o1,
							Object o2) {
						return compareContacts(
								(StringPair) o1,
								(StringPair)o2);
					}

				});
			}
		} catch (Exception e) 
		{
		}
	}
}

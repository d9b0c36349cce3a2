/*
 * Shows the starred contacts with photo, name and phone type, and lets the user call one, open its
 * info screen, or unstar it in edit mode. onCreate wires the tab bar and buttons, then runs
 * LoadFavoritesTask. That task creates fresh static lists on the main thread, fills them from the
 * contacts provider in the background, and calls refreshList when done. FavoriteAdapter reads row
 * i from names, labels, phoneNumbers and photos at the same index, so these lists must stay in
 * step. The add button sets PipApplication.addingFavorite and opens ContactsActivity, where a
 * tapped contact is starred and this screen reopens.
 */
package com.ralviria.pipcallerid;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends MainTabActivity implements OnClickListener 
{

	/**
	 * Parallel per-row lists, replaced on each LoadFavoritesTask run; being static, they are
	 * shared by every instance of this activity.
	 */
	public static ArrayList<String> names;
	public static ArrayList<String> labels;
	public static ArrayList<String> phoneNumbers;
	public static ArrayList<String> numbers;
	public static ArrayList<String> favoriteKeys;
	public static ArrayList<Bitmap> photos;

	private ListView favoritesList;
	private TextView editButton;
	private TextView addFavoriteButton;
	/**
	 * When true, each row's button shows a delete icon and removes that favorite; the edit button
	 * toggles it.
	 */
	Boolean editMode=false;
	/**
	 * First visible row, recorded whenever a row's button is tapped.
	 */
	int scrollPosition=0;
	int selectedPosition=0;
	
	private ImageView keypadIcon,voiceMailIcon,favoriteIcon,recentIcon,contactIcon;
	private int selectedTab=1;
	public static String selectedNumber="i";
	/**
	 * Looks up the list and header views and sets the dialer font. It must run after
	 * setContentView; failures are swallowed.
	 */
	private void initViews()
	{
		try
		{
			favoritesList = (ListView) findViewById(R.id.list);
			editButton = (TextView) findViewById(R.id.txt_edit);
			addFavoriteButton = (TextView) findViewById(R.id.txt_AddFavoritescontact);
			TextView favoritesTitle=(TextView) findViewById(R.id.txt_favorites);
			
			PipApplication.setDialerFont(getApplicationContext(), editButton);
			PipApplication.setDialerFont(getApplicationContext(), addFavoriteButton);
			PipApplication.setDialerFont(getApplicationContext(), favoritesTitle);
			
		}
		catch (Exception e)
		{
		}
	}
	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed finishes the activity; the transition call after it gives the exit
		// its slide-right animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);		
		finish();
	}
	/**
	 * onPreExecute resets the lists and opens the starred-contacts cursor on the main thread.
	 * doInBackground fills the lists from that cursor, and onPostExecute rebinds the list on the
	 * main thread.
	 */
	public class LoadFavoritesTask extends AsyncTask<Void, Void, Void> 
	{
		long startTime;
		int numberColumn;
		/**
		 * Starred contacts, opened in onPreExecute and read in loadContacts; managedQuery leaves
		 * its lifecycle to the activity.
		 */
		Cursor cursor;

		/**
		 * Runs on the background thread. For each starred contact it adds a number, a label, a photo
		 * and a name; a contact without a phone row gets an empty number and label, so the lists
		 * stay in step.
		 */
		protected void loadContacts(Void... params)
		{
			while (cursor.moveToNext()) 
			{
				// An exception in a row skips the rest of that row, and the loop moves on to the
				// next contact.
				try 
				{
					Bitmap photo = null;
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					String name;
					String phoneNumber = "";
					name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					 // Looks for a contact with this exact display name. Only when one exists is
					 // the phone row looked up, using this row's own contact id.
					 Cursor nameCursor =  FavoritesActivity.this.managedQuery(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[] {name}, null);

												 if (nameCursor.moveToFirst()) 
												 {
													 // The lookup is by contact id, so two contacts
													 // with the same name each get their own number.
													 Cursor titleCursor = getContentResolver().query(Data.CONTENT_URI,
								                                new String[] {Data._ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL },
								                                Data.CONTACT_ID + "=? AND "+Data.MIMETYPE+"='"+Phone.CONTENT_ITEM_TYPE+"'",
								                                new String[] { contactId }, null);


														     if (titleCursor.moveToFirst())
														     {
														        phoneNumber =   titleCursor.getString(   titleCursor.getColumnIndex( Phone.NUMBER) );
														        	phoneNumbers.add(phoneNumber);
														        // Maps the phone type to a short label; types not
														        // listed here, such as a custom type, keep "Other".
														        final int type = titleCursor.getInt(titleCursor.getColumnIndex(Phone.TYPE));
														        String title = "Other";

														        if (type == Phone.TYPE_HOME) title = "Home";
														        else if (type == Phone.TYPE_MOBILE) title = "Mobile";
														        else if (type == Phone.TYPE_WORK) title = "Work";
														        else if (type == Phone.TYPE_FAX_WORK) title = "Work Fax";
														        else if (type == Phone.TYPE_FAX_HOME) title = "Home Fax";
														        else if (type == Phone.TYPE_PAGER) title = "Pager";
														        else if (type == Phone.TYPE_OTHER) title = "Other";

														        labels.add(title);
														     }
														     else
														     {
														        phoneNumbers.add("");
														        labels.add("");
														     }
														     titleCursor.close();
													 }

													InputStream ins = null;
													if (contactId != null) 
													{
														ins = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), ContentUris.withAppendedId(
																						ContactsContract.Contacts.CONTENT_URI,Long.parseLong(contactId)));
													}
													if (ins != null) 
													{
														// The decoded photo is kept; rows without one get
														// the default addphoto image.
														photo = BitmapFactory.decodeStream(ins);

														ins.close();
													}
													// The default image is decoded for every row,
													// whether or not it is used.
													Bitmap defaultPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.addphoto);
													if (photo == null) photo = defaultPhoto;
													photos.add(photo);
													// A contact with no display name is listed as
													// "Unknown".
													if (name != null) 
													{
														names.add(name);
													}
													else 
													{
														names.add("Unknown");
													}
				} 
				catch (Exception e)
				{
				}
			}
			
		}
		/**
		 * Runs on the main thread by way of onPostExecute and rebinds the list from the filled
		 * lists; errors are swallowed.
		 */
		protected void onLoadFinished(Void result) {
			super.onPostExecute(result);
			try
			{
				
				refreshList();
			} catch (Exception e)
			{
			}

		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Runs on a worker thread and relies on onPreExecute having created the lists and the
			// cursor.
			loadContacts();

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			onLoadFinished(result);
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			try 
			{
				startTime = System.currentTimeMillis();
				// Fresh lists on each run, so rows from an earlier load are dropped.
				phoneNumbers = new ArrayList<String>();
				labels = new ArrayList<String>();
				numbers = new ArrayList<String>();
				photos = new ArrayList<Bitmap>();
				names = new ArrayList<String>();
				favoriteKeys = new ArrayList<String>();
				

				String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,  ContactsContract.Contacts.STARRED };
				// Selects contacts whose STARRED column is 1, asking only for id, name and
				// starred.
				cursor = managedQuery(ContactsContract.Contacts.CONTENT_URI,projection, ContactsContract.CommonDataKinds.Phone.STARRED + "='1'",null, null);
				numberColumn = cursor.getColumnIndex("number");
				

			}
			catch (Exception e) 
			{

			}
		}

	}

	
	/**
	 * Same tab bar wiring as in ContactsActivity: it looks up the five icons, sends their clicks
	 * to onClick and marks tab tabsel, where 1 is this favorites screen.
	 */
	@Override
	public void selectTab(int tabsel)
	{
		try
		{
			selectedTab=tabsel;
			favoriteIcon = (ImageView)findViewById(R.id.img_favorite);
			recentIcon = (ImageView)findViewById(R.id.img_recent);
			contactIcon = (ImageView)findViewById(R.id.img_contact);
			keypadIcon = (ImageView)findViewById(R.id.img_keypad);
			voiceMailIcon = (ImageView)findViewById(R.id.img_voice_mail);

			favoriteIcon.setOnClickListener(this);
			recentIcon.setOnClickListener(this);
			contactIcon.setOnClickListener(this);
			keypadIcon.setOnClickListener(this);
			voiceMailIcon.setOnClickListener(this);

			switch (tabsel)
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
	public void onClick(View v) 
	{
		// Icons are compared by reference. Switching tabs starts the target screen and finishes
		// this one, so tabs do not stack.
		if(v==favoriteIcon)
		{
			// Already on the favorites tab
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
			if(selectedTab!=3)
			{
				startActivity(new Intent(this, ContactsActivity.class));
				finish();
			}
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
	
	/**
	 * ArrayAdapter whose own storage stays empty: count and items come from the list passed in
	 * (names), while getView reads the other static lists at the same index.
	 */
	public class FavoriteAdapter extends ArrayAdapter 
	{
		private Context context;
		private List<String> items;
		public ImageLoader photoLoader;
		public FavoriteAdapter(ArrayList<String> items, Context context) 
		{
			super(context, R.layout.calllog_inflatelist);
			this.items = items;
			this.context = context;
			photoLoader = new ImageLoader(getApplicationContext());

		}
		public String getItemString(int i)
		{
			return this.items.get(i);
		}

		@Override
		public int getCount() 
		{
			return items.size();
		}

		@Override
		public Object getItem(int i)
		{
			return this.getItemString(i);
		}

		@Override
		public long getItemId(int i) 
		{
			// The id is the name's hash code, so two favorites with the same name share an id.
			return items.get(i).hashCode();
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int i, View v, ViewGroup vg) 
		{
			View vi = null; 
			try
			{
				// A new row is inflated on every call and the recycled view v is ignored; v is
				// returned only if inflation fails.
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.favorite_inflatelist, null); 
			}
			catch (Exception e) 
			{
				return v;
			}
			try
			{
				TextView txtName = (TextView) vi.findViewById(R.id.txtname);
				final TextView txtDetail = (TextView) vi.findViewById(R.id.txt_time_date);
				PipApplication.setDialerFont(getApplicationContext(),txtName);
				PipApplication.setDialerFont(getApplicationContext(),txtDetail);
				
				ImageView imageButton = (ImageView) vi.findViewById(R.id.img_info_delete);
				final CircularImageView contactPhoto = (CircularImageView) vi.findViewById(R.id.img_fave_photo);
				
				// photos, names and labels are all read at index i, which relies on loadContacts
				// having added to each of them in step.
				contactPhoto.setImageBitmap(photos.get(i));

				// Edit mode shows a delete icon on each row's button; otherwise it shows an info
				// icon.
				if (editMode) 
				{
					imageButton.setImageResource(R.drawable.delete);
				} 
				else 
				{
					imageButton.setImageResource(R.drawable.ic_info);

				}
				txtName.setText(names.get(i));
				txtDetail.setText(labels.get(i));

				// The row index is stored as an Integer tag. Integer.hashCode returns the int
				// value, so v.getTag().hashCode() below gets the index back: tag 3 gives row 3.
				imageButton.setTag(Integer.valueOf(i));
				imageButton.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v) 
					{
						try
						{
							PipApplication.selectedRow = v.getTag().hashCode();
							PipApplication.selectedNumber=phoneNumbers.get(PipApplication.selectedRow);
							PipApplication.selectedName=names.get(PipApplication.selectedRow);
							scrollPosition=favoritesList.getFirstVisiblePosition();
							// In edit mode the row is removed from the four parallel lists at the
							// same index, unstarred by name, and the list is rebuilt. Otherwise
							// the info screen opens with selectedNumber and selectedName already
							// set.
							if (editMode)
							{
								phoneNumbers.remove(PipApplication.selectedRow);
								labels.remove(PipApplication.selectedRow);
								names.remove(PipApplication.selectedRow);
								photos.remove(PipApplication.selectedRow);
								
								AppData.unstarContact(getApplicationContext(),PipApplication.selectedName);
								refreshList();
							}
							else
							{
								PipApplication.openedFromFavorites=true;
								startActivity(new Intent(FavoritesActivity.this, RecentInfoActivity.class));
							}
							
						} catch (Exception e)
						{
						}
					}
				});

				vi.setTag(Integer.valueOf(i));
				vi.setOnClickListener(new OnClickListener() 
				{
					@SuppressLint("ShowToast")
					public void onClick(View v) 
					{	
						try
						{
						PipApplication.selectedRow = v.getTag().hashCode();
						PipApplication.selectedNumber=phoneNumbers.get(PipApplication.selectedRow);
						// An empty number marks a favorite that had no phone row; such a row shows
						// a toast instead of placing a call.
						if (PipApplication.selectedNumber.equals(""))
						{
							Toast.makeText(FavoritesActivity.this, "Number is not available !", Toast.LENGTH_LONG).show();
						}
						else
						{
							// ACTION_CALL places the call without a confirmation screen and needs
							// the CALL_PHONE permission.
							Intent callIntent = new Intent(Intent.ACTION_CALL);
				            callIntent.setData(Uri.parse("tel:" + PipApplication.selectedNumber));
				            startActivity(callIntent); 
						}
						}
						catch (Exception e)
						{
						}
					}
				});
			}
			catch (Exception e)
			{
			}
			return vi;
		}

	}
	
	/**
	 * Builds a new FavoriteAdapter over names so that every row is redrawn, for example after
	 * editMode changes or a favorite is removed. With no names, the adapter is cleared and the
	 * list shows empty.
	 */
	public void refreshList()
	{
		try
		{
			if(names.size()>0)
			{
				favoritesList.setAdapter(new FavoriteAdapter(names, FavoritesActivity.this));
				favoritesList.invalidate();
			}
			else
			{
				favoritesList.setAdapter(null);
			}
		}
		catch (Exception e) 
		{
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		setContentView(R.layout.favorite);
		// setContentView has to run first, because selectTab and initViews look up views in this
		// layout.
		selectTab(1);
		initViews();
		PipApplication.runGarbageCollection();
		
		
		editButton.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View arg0)
			{
				try
				{
					// Toggles editMode and rebuilds the list, so every row redraws with the delete
					// or the info icon.
					if (editMode) 
					{
						editMode = false;
						editButton.setText("Edit");
						refreshList();
					} 
					else 
					{
						editMode = true;
						editButton.setText("Done");
						refreshList();
						
					}
				} catch (Exception e)
				{
				}
			}
		});
		addFavoriteButton.setOnClickListener(new OnClickListener() 
		{
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v)
			{
				try
				{
					// ContactsActivity checks this flag when a contact is tapped: it stars that
					// contact, clears the flag and opens this screen again.
					PipApplication.addingFavorite = true;
					Intent contactsIntent = new Intent(FavoritesActivity.this, ContactsActivity.class);
					contactsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(contactsIntent);
				} catch (Exception e)
				{
				}
			}
		});
		
		// Loading starts last, once the list view that the task's refreshList uses has been set
		// up.
		new LoadFavoritesTask().execute();

	}
}

/*
 * Binds contacts to list rows showing name, number, a section header and a photo cut to a mask
 * shape. allContacts holds the full list from the constructor, while visibleContacts, which
 * getCount, getItem and getView read, is replaced by the filter's result. setIndexer must be
 * called before rows are bound, because getView asks the indexer where each section starts. Photos
 * are read from the contacts provider on every bind, with a letter or default icon when none is
 * found.
 */
package com.ralviria.pipcallerid.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ralviria.pipcallerid.R;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter implements Filterable{
	 private ArrayList<ContactItem> visibleContacts;
	 private ArrayList<ContactItem> allContacts;
	 private LayoutInflater inflater;
	 private AlphabetIndexer sectionIndexer;
	 private Context context;

	 public ContactAdapter(Context context, ArrayList<ContactItem> contactList) {
	  this.context = context;
	  // Both fields start as the same list; filtering assigns a new list to visibleContacts only,
	  // so allContacts keeps the full set for later searches.
	  visibleContacts = contactList;
	  allContacts = visibleContacts;
	  inflater = LayoutInflater.from(this.context);
	 }
	 
	 
	 private static class ViewHolder{
		 TextView sortKeyView, numberView, nameView;
		 MaskImageView picView;
	 }
	 
	 
	 /**
	  * Looks up the Data row whose _ID equals photoId and decodes its PHOTO blob; returns null
	  * when there is no cursor, no row or a null blob, and BitmapFactory also yields null for
	  * bytes it cannot decode.
	  */
	 private Bitmap loadContactPhoto(long photoId) {
		    
		    ContentResolver cr = context.getContentResolver();
		    
		    Uri uri = ContactsContract.Data.CONTENT_URI;
		    
		    String[] projection = new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO};
		    
		    String selection = ContactsContract.Data._ID + "=?";
		    
		    String[] selectionArgs = new String[] {Long.toString(photoId)};
		    
		    Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);
		    
		    byte[] bytes = null;
		    
		    if (cursor != null) {
		        if (cursor.moveToFirst()) {
		            bytes = cursor.getBlob(0);
		        }

		        cursor.close();
		    }

		    return bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
		}

	 public void setIndexer(AlphabetIndexer indexer) {
	  sectionIndexer = indexer;
	 }

	@Override
	public int getCount() {
		return visibleContacts.size();
	}
	
	

	@Override
	public Filter getFilter() {
		return filter;
	}

	/**
	 * Android runs performFiltering on a worker thread and publishResults on the UI thread, so
	 * only publishResults touches visibleContacts and notifies the list.
	 */
	Filter filter = new Filter() {

	    @Override
	    public FilterResults performFiltering(CharSequence constraint) {
	        FilterResults filterResults = new FilterResults();
	        final ArrayList<ContactItem> results = new ArrayList<ContactItem>();
	        if (constraint != null && allContacts != null) {
	            
	            int count = allContacts.size();
	            for(int i = 0 ; i < count ; i++)
	            {
	            	ContactItem detail = allContacts.get(i);
	            	
	            	// Case-insensitive substring match on the name: the constraint "an" keeps both
	            	// "Anna" and "Dan".
	            	if(detail.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
	            	{
	            		results.add(detail);
	            		
	            	}
	            }
	            
	            filterResults.values = results;
	            filterResults.count = results.size();

	        }
	        return filterResults;

	    }

	    @Override
	    public void publishResults(CharSequence constraint, FilterResults results) {
	    	
	    	visibleContacts = (ArrayList<ContactItem>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
	    }
	};
	
	


	@Override
	public Object getItem(int position) {
		return visibleContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the current visible list, so the same contact gets a different id
		// after filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are recycled; the holder caches the four child lookups so a reused row skips
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_contact_list, null);
			holder = new ViewHolder();
			holder.sortKeyView = (TextView) convertView
					.findViewById(R.id.sort_key);
			holder.numberView = (TextView) convertView
					.findViewById(R.id.contact_number);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.contact_name);
			holder.picView = (MaskImageView) convertView
					.findViewById(R.id.contact_pic);
			
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		ContactItem contact = visibleContacts.get(position);
		holder.nameView.setText(contact.getName());
		holder.numberView.setText(contact.getNumber());

		// Get the current section's position and use it to set the section
		// view
		int section = sectionIndexer.getSectionForPosition(position);
		int sectionStart = sectionIndexer.getPositionForSection(section);
		// The header shows only on the first row of its section: if rows 0 to 2 fall under "A",
		// getPositionForSection returns 0 and only row 0 shows the sort key, while the GONE branch
		// clears headers left on recycled rows.
		if (position == sectionStart) {
			holder.sortKeyView.setText(contact.getSortKey());
			holder.sortKeyView.setVisibility(View.VISIBLE);
		} else
			holder.sortKeyView.setVisibility(View.GONE);
		
		//load contact pic
		
		Bitmap contactPic = loadContactPhoto(contact.getPhotoId());
		
		if(contactPic== null)
		{
			//load default
			int letterIndex = -1;
			
			char firstChar = contact.getName().charAt(0);
			
			// Letters A to Z (65 to 90) and a to z (97 to 122) map to 0 to 25; for example 'd' is
			// 100, giving 100 - 97 = 3, and anything else falls back to the default icon.
			if( firstChar >= 65 && firstChar <= 90)
			{
				
				 letterIndex = firstChar - 65;
				
				
			}else
				if(firstChar >= 97 && firstChar <= 122)
				{
					letterIndex = firstChar - 97;
				}
				else
					letterIndex = -1;
			
			// Here the mask is used only for its size; fallback icons are scaled to it but set
			// directly, so they are not cut to the mask shape.
			Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);
			
			if(letterIndex != -1)
			{
				Bitmap resize = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), ThemeIcons.letterIcons[letterIndex]), mask.getWidth(), mask.getHeight(), true);
				holder.picView.setImageBitmap(resize);
				holder.picView.setTransformation(false);
			}
			else {
				Bitmap contactDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_default);
				
				Bitmap resize = Bitmap.createScaledBitmap(contactDefault, mask.getWidth(), mask.getHeight(), true);
				holder.picView.setImageBitmap(resize);
				holder.picView.setTransformation(false);
			}
			
		}
		else
		{
			Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);
			Bitmap resize = Bitmap.createScaledBitmap(contactPic, mask.getWidth(), mask.getHeight(), true);
			// A stored photo goes through setImages, which cuts it to the mask;
			// setTransformation(false) removes the touch listener so list rows cannot be panned or
			// zoomed.
			holder.picView.setImages(resize, mask);
			
			holder.picView.setTransformation(false);
		}

		return convertView;
	}
}

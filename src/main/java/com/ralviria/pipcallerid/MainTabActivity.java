/*
 * Provides the five-tab navigation bar for a screen. After a layout containing the five tab images
 * is set, selectTab is called with the index of the current screen; it finds the images, attaches
 * this activity as their click listener and marks that tab selected. Tapping a different tab
 * starts that tab's activity and finishes this one, while tapping the current tab does nothing.
 */
package com.ralviria.pipcallerid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MainTabActivity extends Activity implements View.OnClickListener
{
	/**
	 * Indexes 1 to 5 map to favorites, recent, contacts, keypad and CallerIdSettingsActivity, in
	 * that order; onClick compares against this value to avoid relaunching the current screen.
	 */
	private int selectedTab = 1;
	
	private ImageView favoriteTab;
	private ImageView recentTab;
	private ImageView contactTab;
	private ImageView keypadTab;
	private ImageView voiceMailTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
	
	public void selectTab(int index)
	{	
		// If the layout lacks any of the images, the resulting exception lands in the empty catch,
		// and the tabs stay unwired.
		try
		{
			PipApplication.runGarbageCollection();
			this.selectedTab = index;
			
			favoriteTab = (ImageView)findViewById(R.id.img_favorite);			
			recentTab = (ImageView)findViewById(R.id.img_recent);		
			contactTab = (ImageView)findViewById(R.id.img_contact);		
			keypadTab = (ImageView)findViewById(R.id.img_keypad);		
			voiceMailTab = (ImageView)findViewById(R.id.img_voice_mail);
			
			favoriteTab.setOnClickListener(this);
			recentTab.setOnClickListener(this);		
			contactTab.setOnClickListener(this);		
			keypadTab.setOnClickListener(this);		
			voiceMailTab.setOnClickListener(this);
			
			// An index outside 1 to 5 marks no tab, but the listeners are still attached.
			switch(index)
			{
				case 1 :
					favoriteTab.setSelected(true);
					break;
				case 2 :
					recentTab.setSelected(true);
					break;
				case 3 :
					contactTab.setSelected(true);
					break;
				case 4 :
					keypadTab.setSelected(true);
					break;
				case 5 :
					voiceMailTab.setSelected(true);
					break;
			}
		}
		catch(Exception ex)
		{			
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Views are matched by identity against the fields set in selectTab. For example, with
		// selectedTab 2, tapping recent does nothing, while tapping keypad starts DialerActivity.
		if(v == favoriteTab)
		{
			if(selectedTab != 1)
			{
				Intent intent = new Intent(MainTabActivity.this, FavoritesActivity.class);
				startActivity(intent);
				// Finishing here makes each tab screen replace the previous one instead of
				// stacking it on the back stack.
				finish();
			}	
		}
		else if(v == recentTab)
		{
			if(selectedTab != 2)
			{
				Intent intent = new Intent(MainTabActivity.this, RecentCallsActivity.class);
				startActivity(intent);
				finish();
			}	
		}
		else if(v == contactTab)
		{
			if(selectedTab != 3)
			{
				Intent intent = new Intent(MainTabActivity.this, ContactsActivity.class);
				startActivity(intent);
				finish();
			}	
		}
		else if(v == keypadTab)
		{
			if(selectedTab != 4)
			{
				Intent intent = new Intent(MainTabActivity.this, DialerActivity.class);
				startActivity(intent);
				finish();
			}	
		}
		else if(v == voiceMailTab)
		{
			if(selectedTab != 5)
			{
				Intent intent = new Intent(MainTabActivity.this, CallerIdSettingsActivity.class);
				startActivity(intent);
				finish();
			}	
		}
		
	}
}

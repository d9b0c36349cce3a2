package com.ralviria.pipcallerid.adapter;

/**
 * Holds the drawable resource id of one effect's preview image.
 */
public class EffectItem {
	
	 private int themeId;

	 public EffectItem(int _themeId){
	        themeId = _themeId;
	    }

	 public int getThemeId(){
	        return themeId;
	    }
	
}

/*
 * Holds the drawable resource id that EffectAdapter decodes as a preview.
 */
package com.ralviria.pipcallerid.adapter;

public class EffectItem {
	
	 private int previewId;

	 public EffectItem(int previewId){
	        this.previewId = previewId;
	    }

	 public int getPreviewId(){
	        return previewId;
	    }
	
}

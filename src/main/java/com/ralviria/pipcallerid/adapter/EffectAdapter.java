/*
 * Shows one row per effect preview: the image is decoded from the item's resource id, then the
 * filter and the effectNames label at the same index are applied, and the row whose position
 * equals selectedPosition gets a highlight background. Position ties three sequences together, so
 * the effects list must follow the order of effectNames and the ImageFilters calls in getView.
 * selectedPosition starts at 0, so the first row is highlighted until setSelectedPosition is
 * called.
 */
package com.ralviria.pipcallerid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.pipcallerid.R;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter{
	
	/**
	 * Labels indexed by row position; each index from 0 to 18 matches one filter branch in
	 * getView.
	 */
	public String[] effectNames = new String[] { "Original", "Greyscale",
			"Sepia", "Bloom", "Kakao", "Old", "Moon", "Night", "Gold", "Blue",
			"Charm", "Happy", "Candy", "Smoky", "Green", "Toon", "Moonrise",
			"Midnight", "Punch" };
	
	ArrayList<EffectItem> effects;
	Context context;
	
	private int selectedPosition;
	
	public EffectAdapter(Context context, ArrayList<EffectItem> effects) {
		this.context = context;
		this.effects = effects;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private LayoutInflater inflater;
	
	/**
	 * Only stores the index and does not notify the list, so the highlight changes when rows are
	 * next bound.
	 */
	public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
	
	@Override
	public int getCount() {
		return effects.size();
	}

	@Override
	public Object getItem(int position) {
		return effects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so each bind repeats the three findViewById lookups and decodes the
		// preview bitmap again.
		if(convertView == null)
		convertView = inflater.inflate(R.layout.effect_item, null);
		ImageView themeImage = (ImageView) convertView.findViewById(R.id.img_theme);
		TextView nametheme = (TextView) convertView.findViewById(R.id.txt_name);
		
		
		LinearLayout layLinear = (LinearLayout) convertView.findViewById(R.id.layLinear);
		
		int previewId = effects.get(position).getPreviewId();
		
		Bitmap preview = BitmapFactory.decodeResource(context.getResources(), previewId);
		themeImage.setImageBitmap(preview);
		
		// Each position sets its own color filter, which replaces whatever filter a recycled row
		// carried; position 0 applies the identity matrix so a reused row loses its old effect.
		if(position == 0)
		{
			//original
			themeImage = ImageFilters.applyOriginal(themeImage);
			nametheme.setText(effectNames[0]);
		}
		
		if(position == 1)
		{
			
			themeImage = ImageFilters.applyGreyscale(themeImage);
			nametheme.setText(effectNames[1]);
		}
		
		if(position == 2)
		{
			themeImage = ImageFilters.applySepia(themeImage);
			nametheme.setText(effectNames[2]);
		}
		
		if(position == 3)
		{
			themeImage = ImageFilters.applyBloom(themeImage);
			nametheme.setText(effectNames[3]);
		}
		if(position == 4)
		{
			themeImage = ImageFilters.applyKakao(themeImage);
			nametheme.setText(effectNames[4]);
		}
		if(position == 5)
		{
			themeImage = ImageFilters.applyOld(themeImage);
			nametheme.setText(effectNames[5]);
		}
		if(position == 6)
		{
			themeImage = ImageFilters.applyMoon(themeImage);
			nametheme.setText(effectNames[6]);
		}
		
		if(position == 7)
		{
			themeImage = ImageFilters.applyNight(themeImage);
			nametheme.setText(effectNames[7]);
		}
		if(position == 8)
		{
			themeImage = ImageFilters.applyGold(themeImage);
			nametheme.setText(effectNames[8]);
		}
		
		if(position == 9)
		{
			themeImage = ImageFilters.applyBlue(themeImage);
			nametheme.setText(effectNames[9]);
		}
		
		if(position == 10)
		{
			themeImage = ImageFilters.applyCharm(themeImage);
			nametheme.setText(effectNames[10]);
		}
		if(position == 11)
		{
			themeImage = ImageFilters.applyHappy(themeImage);
			nametheme.setText(effectNames[11]);
		}
		if(position == 12)
		{
			themeImage = ImageFilters.applyCandy(themeImage);
			nametheme.setText(effectNames[12]);
		}
		if(position == 13)
		{
			themeImage = ImageFilters.applySmoky(themeImage);
			nametheme.setText(effectNames[13]);
		}
		if(position == 14)
		{
			themeImage = ImageFilters.applyGreen(themeImage);
			nametheme.setText(effectNames[14]);
		}
		if(position == 15)
		{
			themeImage = ImageFilters.applyToon(themeImage);
			nametheme.setText(effectNames[15]);
		}
		if(position == 16)
		{
			themeImage = ImageFilters.applyMoonrise(themeImage);
			nametheme.setText(effectNames[16]);
		}
		if(position == 17)
		{
			themeImage = ImageFilters.applyMidnight(themeImage);
			nametheme.setText(effectNames[17]);
		}
		
		if(position == 18)
		{
			themeImage = ImageFilters.applyPunch(themeImage);
			nametheme.setText(effectNames[18]);
		}
		
		
		
		// Both branches set a color, so a recycled row never keeps the highlight of the row it
		// showed before.
		if(position == selectedPosition)
		{
			layLinear.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
		}
		else layLinear.setBackgroundColor(context.getResources().getColor(R.color.white));
		
		return convertView;
	}

}

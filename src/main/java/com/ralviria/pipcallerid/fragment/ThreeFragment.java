/*
 * Displays ExtraActivity.selectedBitmap as a sharp circle image over a blurred copy of itself, in
 * the three_fregment layout, and lets a caller restyle the circle by filter number. onCreateView
 * reads that shared static bitmap, so the bitmap must be set before this view is built;
 * onCreateView also stores the image view that applyEffect later works on.
 */
package com.ralviria.pipcallerid.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralviria.pipcallerid.Activities.ExtraActivity;
import com.ralviria.pipcallerid.Activities.PIPActivity;
import com.ralviria.pipcallerid.R;
import com.ralviria.pipcallerid.adapter.ImageFilters;

public class ThreeFragment extends Fragment {

	private RelativeLayout mainLayout;
	/**
	 * Assigned only in onCreateView, so it is null until the view exists; every applyEffect case
	 * passes it to ImageFilters.
	 */
	private ImageView circleImage;
	private Bitmap background;

	/**
	 * Maps a filter index to one ImageFilters call on the circle image: for example 0 calls
	 * applyOriginal, 3 calls applyBloom and 18 calls applyPunch. The blurred background is never
	 * passed to a filter.
	 */
	public void applyEffect(int value) {
		// A value below 0 or above 18 matches no case, so the call does nothing.
		switch (value) {
		case 0:
			ImageFilters.applyOriginal(circleImage);
			break;
		case 1:
			ImageFilters.applyGreyscale(circleImage);
			break;
		case 2:
			ImageFilters.applySepia(circleImage);
			break;
		case 3:
			ImageFilters.applyBloom(circleImage);
			break;
		case 4:
			ImageFilters.applyKakao(circleImage);
			break;
		case 5:
			ImageFilters.applyOld(circleImage);
			break;
		case 6:
			ImageFilters.applyMoon(circleImage);
			break;
		case 7:
			ImageFilters.applyNight(circleImage);
			break;
		case 8:
			ImageFilters.applyGold(circleImage);
			break;
		case 9:
			ImageFilters.applyBlue(circleImage);
			break;
		case 10:
			ImageFilters.applyCharm(circleImage);
			break;
		case 11:
			ImageFilters.applyHappy(circleImage);
			break;
		case 12:
			ImageFilters.applyCandy(circleImage);
			break;
		case 13:
			ImageFilters.applySmoky(circleImage);
			break;
		case 14:
			ImageFilters.applyGreen(circleImage);
			break;

		case 15:
			ImageFilters.applyToon(circleImage);
			break;

		case 16:
			ImageFilters.applyMoonrise(circleImage);
			break;

		case 17:
			ImageFilters.applyMidnight(circleImage);
			break;

		case 18:
			ImageFilters.applyPunch(circleImage);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.three_fregment, container, false);
		mainLayout = (RelativeLayout) v.findViewById(R.id.mainfrm);
		// Blurs the shared bitmap with the fixed arguments 1f and 50. Each rebuild of the view
		// repeats this from whatever selectedBitmap holds at that moment.
		background = PIPActivity.blurBitmap(ExtraActivity.selectedBitmap, 1f, 50);
		mainLayout
				.setBackgroundDrawable(new BitmapDrawable(getResources(), background));

		circleImage = (ImageView) v.findViewById(R.id.circle_shape_1);
		circleImage.setImageBitmap(ExtraActivity.selectedBitmap);

		return v;
	}

}

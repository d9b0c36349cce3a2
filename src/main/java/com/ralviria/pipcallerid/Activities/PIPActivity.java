package com.ralviria.pipcallerid.Activities;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.ralviria.pipcallerid.AddContactActivity;
import com.ralviria.pipcallerid.R;
import com.ralviria.pipcallerid.adapter.EffectAdapter;
import com.ralviria.pipcallerid.adapter.EffectItem;
import com.ralviria.pipcallerid.fragment.FirstFragment;
import com.ralviria.pipcallerid.fragment.FiveFragment;
import com.ralviria.pipcallerid.fragment.FourFragment;
import com.ralviria.pipcallerid.fragment.SixFragment;
import com.ralviria.pipcallerid.fragment.ThreeFragment;
import com.ralviria.pipcallerid.fragment.TwoFragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The PIP editor: ExtraActivity.selectedBitmap in one of six frames, an effect strip, and Save,
 * which keeps the framed picture as the call screens' background ("pipimage").
 */
public class PIPActivity extends Activity {

	private FrameLayout frameContainer;
	private Fragment shownFragment;
	private EffectAdapter effectAdapter;

	/**
	 * A copy of source scaled by scale, then box blurred with the given radius (rows, then
	 * columns). The source bitmap is left as it is.
	 */
	public static Bitmap blurBitmap(Bitmap source, float scale, int radius) {
		// Sizes round to the nearest pixel: at scale 0.25 a 1000x750 source gives 250x188, since
		// 187.5 rounds up.
		int width = Math.round(source.getWidth() * scale);
		int height = Math.round(source.getHeight() * scale);
		// createScaledBitmap returns source itself at scale 1, so blur a mutable copy
		Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true)
				.copy(Bitmap.Config.ARGB_8888, true);
		// Each pass reads one array and writes the other, so a pass never reads pixels it has
		// already blurred.
		int[] pixels = new int[width * height];
		int[] rowBlurred = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Row pass: height lines of width pixels, line i at i * width, step 1. The column pass
		// swaps these, with line i at column i and step width.
		boxBlur(pixels, rowBlurred, height, width, width, 1, radius);
		boxBlur(rowBlurred, pixels, width, height, 1, width, radius);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * One pass over lines of length pixels: each pixel becomes the mean of the pixels within radius
	 * along its line, edges repeated. Line i starts at i * lineStep and its pixels are step apart.
	 */
	private static void boxBlur(int[] in, int[] out, int lines, int length, int lineStep,
			int step, int radius) {
		// Window length; radius 2 averages 5 pixels.
		int size = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			// Primes the sum for pixel 0. Indices below 0 clamp to the first pixel, so radius 2
			// counts it three times, plus pixels 1 and 2.
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
				// The unsigned shift keeps alpha in 0..255; a signed shift would make alpha above
				// 127 negative.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				// Written before the window slides, so pixel i gets the window centred on i. Each
				// sum is at most 255 * size, so every truncated mean fits in 8 bits.
				out[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
				// Slides the window one pixel: adds the one entering at i + radius + 1 and drops
				// the one leaving at i - radius, both clamped so edge pixels repeat.
				int add = in[start + Math.min(i + radius + 1, length - 1) * step];
				int sub = in[start + Math.max(i - radius, 0) * step];
				a += (add >>> 24) - (sub >>> 24);
				r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				b += (add & 0xff) - (sub & 0xff);
			}
		}
	}

	/**
	 * A new frame shows the photo unfiltered, so the strip marks Original again; the shown frame is
	 * left as it is.
	 */
	private void showFrame(Fragment fragment) {
		// Choosing the frame already shown returns here, so its effect and the strip selection
		// stay.
		if (fragment == shownFragment)
			return;
		shownFragment = fragment;
		getFragmentManager().beginTransaction().replace(R.id.pip_container, fragment).commit();
		effectAdapter.setSelectedPosition(0);
		effectAdapter.notifyDataSetChanged();
	}

	/**
	 * Forwards the strip position to whichever frame is shown; any other fragment type gets
	 * nothing.
	 */
	private void applyEffect(int position) {
		if (shownFragment instanceof FirstFragment)
			((FirstFragment) shownFragment).applyEffect(position);
		else if (shownFragment instanceof TwoFragment)
			((TwoFragment) shownFragment).applyEffect(position);
		else if (shownFragment instanceof ThreeFragment)
			((ThreeFragment) shownFragment).applyEffect(position);
		else if (shownFragment instanceof FourFragment)
			((FourFragment) shownFragment).applyEffect(position);
		else if (shownFragment instanceof FiveFragment)
			((FiveFragment) shownFragment).applyEffect(position);
		else if (shownFragment instanceof SixFragment)
			((SixFragment) shownFragment).applyEffect(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pip);

		frameContainer = (FrameLayout) findViewById(R.id.pip_container);
		GridView effectGrid = (GridView) findViewById(R.id.grid_effects);
		Button saveButton = (Button) findViewById(R.id.btn_pip_save);

		// One item per effect; the adapter's colour filters tell the previews apart
		ArrayList<EffectItem> effects = new ArrayList<EffectItem>();
		// Positions 0 to 18 are what applyEffect receives; item 0 is the one showFrame marks as
		// Original.
		for (int i = 0; i < 19; i++) {
			effects.add(new EffectItem(R.drawable.effect_preview));
		}
		effectAdapter = new EffectAdapter(this, effects);
		effectGrid.setAdapter(effectAdapter);
		effectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The effect is applied before the strip moves its mark.
				applyEffect(position);
				effectAdapter.setSelectedPosition(position);
				effectAdapter.notifyDataSetChanged();
			}
		});

		// Frame chooser: button i shows frame i
		final Fragment[] frames = { new FirstFragment(), new TwoFragment(), new ThreeFragment(),
				new FourFragment(), new FiveFragment(), new SixFragment() };
		int[] frameButtons = { R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3,
				R.id.btn_frame4, R.id.btn_frame5, R.id.btn_frame6 };
		for (int i = 0; i < frames.length; i++) {
			final Fragment frame = frames[i];
			findViewById(frameButtons[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showFrame(frame);
				}
			});
		}
		// Must run after effectAdapter is set, since showFrame resets its selection.
		showFrame(frames[0]);

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Captures whatever the container currently draws. captureView gives null while
				// the container has no size.
				Bitmap framed = AddContactActivity.captureView(frameContainer);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				framed.compress(Bitmap.CompressFormat.PNG, 100, stream);
				// Stored as Base64 text of the PNG bytes; commit writes synchronously, before
				// finish closes the screen.
				getSharedPreferences("PIPCallScreenApp", MODE_PRIVATE).edit().putString("pipimage",
						Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)).commit();
				Toast.makeText(PIPActivity.this, "Saved", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}

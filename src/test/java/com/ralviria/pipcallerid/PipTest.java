package com.ralviria.pipcallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralviria.pipcallerid.Activities.ExtraActivity;
import com.ralviria.pipcallerid.Activities.PIPActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics are used so bitmaps really encode and decode, and their sizes and filters are
 * real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipTest {

	@Test
	public void pipPhoto() throws Exception {
		Application app = Host.start();
		ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class).setup().get();
		extra.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(extra).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The empty note.txt cannot be decoded as an image, so picking it shows a toast and opens
		// nothing.
		File bad = new File(app.getFilesDir(), "note.txt"), photo = new File(app.getFilesDir(), "photo.png");
		new FileOutputStream(bad).close();
		shadowOf(extra).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
		assertEquals("Could not open this photo", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(extra).getNextStartedActivity());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40×30 PNG. Its width of 40 is checked after the pick decodes it.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(extra).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(40, ExtraActivity.selectedBitmap.getWidth());
		Intent next = shadowOf(extra).getNextStartedActivity();
		assertEquals(PIPActivity.class.getName(), next.getComponent().getClassName());

		PIPActivity pip = Robolectric.buildActivity(PIPActivity.class, next).setup().get();
		int[] frames = { R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3, R.id.btn_frame4, R.id.btn_frame5, R.id.btn_frame6 };
		Set<Class<?>> shown = new HashSet<Class<?>>();
		for (int id : frames) {
			pip.findViewById(id).performClick();
			// Idling lets the fragment transaction commit before the container is looked up.
			shadowOf(Looper.getMainLooper()).idle();
			shown.add(pip.getFragmentManager().findFragmentById(R.id.pip_container).getClass());
			// Every frame must reuse the same selected bitmap for the circle, and use the 40 px
			// photo as background.
			assertSame(ExtraActivity.selectedBitmap, ((BitmapDrawable) circle(pip).getDrawable()).getBitmap());
			assertEquals(40, ((BitmapDrawable) pip.findViewById(R.id.mainfrm).getBackground()).getBitmap().getWidth());
		}
		// Six frame buttons must show six different fragment classes.
		assertEquals(6, shown.size());
		GridView effects = (GridView) pip.findViewById(R.id.grid_effects);
		assertEquals(19, effects.getAdapter().getCount());
		effects.performItemClick(null, 1, 1);
		ColorMatrix grey = new ColorMatrix();
		((ColorMatrixColorFilter) circle(pip).getColorFilter()).getColorMatrix(grey);
		// 0.213 is the red weight that ColorMatrix.setSaturation(0) puts in the first entry, so
		// effect 1 desaturates the photo.
		assertEquals(0.213f, grey.getArray()[0], 1e-6);

		pip.findViewById(R.id.btn_pip_save).performClick();
		// Save stores the image as a Base64 string under "pipimage" in the "PIPCallScreenApp"
		// preferences.
		byte[] saved = Base64.decode(app.getSharedPreferences("PIPCallScreenApp", Context.MODE_PRIVATE).getString("pipimage", null), Base64.DEFAULT);
		Bitmap framed = BitmapFactory.decodeByteArray(saved, 0, saved.length);
		// The saved image is the rendered frame container, so it is as wide as the container, not
		// the 40 px photo.
		assertEquals(pip.findViewById(R.id.pip_container).getWidth(), framed.getWidth());
		assertTrue(pip.isFinishing());
	}

	static ImageView circle(Activity pip) {
		return (ImageView) pip.findViewById(R.id.circle_shape_1);
	}
}

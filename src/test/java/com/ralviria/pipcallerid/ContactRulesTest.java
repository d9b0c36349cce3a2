package com.ralviria.pipcallerid;

import static com.ralviria.pipcallerid.ContactsTest.contact;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.ralviria.pipcallerid.Activities.Contact_listActivity;
import com.ralviria.pipcallerid.adapter.ContactAdapter;
import com.ralviria.pipcallerid.adapter.ContactItem;
import com.ralviria.pipcallerid.adapter.MaskImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactRulesTest {
	@Before
	public void setUp() {
		Host.start();
	}

	/**
	 * Each item is either a StringPair, shown by its label, or a ContactItem, shown by its name.
	 * Every entry ends in a comma, so an empty adapter gives "".
	 */
	static String labels(Adapter adapter) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			s.append(o instanceof StringPair ? ((StringPair) o).getLabel() : ((ContactItem) o).getName()).append(',');
		}
		return s.toString();
	}

	/**
	 * Filtering runs off the calling thread and reports through the listener, so the main looper
	 * is idled until the listener fires. After 5 seconds the current rows are returned anyway, so
	 * a filter that never finishes fails the assertion instead of hanging.
	 */
	static String filter(Adapter adapter, String text) throws InterruptedException {
		final boolean[] done = { false };
		((Filterable) adapter).getFilter().filter(text, n -> done[0] = true);
		for (long end = System.currentTimeMillis() + 5000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();
		return labels(adapter);
	}

	@Test // contacts screens: sort by name, section positions, prefix filter
	public void contactAdapters() throws Exception {
		// The names test the ordering rules. A digit comes first, "Ann" sorts before "Anna", and
		// lowercase "bob" sorts after "Carl", so these screens compare raw characters, not
		// case-folded ones.
		for (String name : new String[] { "Carl", "2Pac", "Anna", "Ann", "Bea", "bob" })
			contact(name, Phone.TYPE_MOBILE, "555 0001");
		for (Class<?> c : new Class<?>[] { ContactsActivity.class, Contact_listActivity.class }) {
			Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class)).setup().get();
			Adapter adapter = ((ListView) a.findViewById(R.id.list)).getAdapter();
			assertEquals("2Pac,Ann,Anna,Bea,Carl,bob,", labels(adapter));
			SectionIndexer index = (SectionIndexer) adapter;
			// There are 27 sections: section 0 holds names not starting with a letter and 1 to 26
			// hold A to Z. Each section points at its first row, so B (2) gives 3 for "Bea", not 5
			// for "bob". An empty section such as Z (26) gives 0.
			assertEquals(27, index.getSections().length);
			assertEquals(0, index.getPositionForSection(0));
			assertEquals(1, index.getPositionForSection(1));
			assertEquals(3, index.getPositionForSection(2));
			assertEquals(4, index.getPositionForSection(3));
			assertEquals(0, index.getPositionForSection(26));
			// The screens filter by prefix, ignoring case: "a" and "B" match on the first letter,
			// "" brings every row back, and "x" leaves none.
			assertEquals("Ann,Anna,", filter(adapter, "a"));
			assertEquals("Anna,", filter(adapter, "ANNA"));
			assertEquals("2Pac,Ann,Anna,Bea,Carl,bob,", filter(adapter, ""));
			assertEquals("Bea,bob,", filter(adapter, "B"));
			assertEquals("", filter(adapter, "x"));
		}
		ArrayList<ContactItem> items = new ArrayList<ContactItem>();
		for (String name : new String[] { "Anna", "Joan", "Bob" }) {
			ContactItem item = new ContactItem();
			item.setName(name);
			items.add(item);
		}
		ContactAdapter adapter = new ContactAdapter(RuntimeEnvironment.getApplication(), items);
		// ContactAdapter matches anywhere in the name, ignoring case, so "AN" also keeps "Joan".
		assertEquals("Anna,Joan,", filter(adapter, "AN"));
		assertEquals("Bob,", filter(adapter, "bo"));
	}

	@Test // FastScroller: a touch on the index strip jumps to that letter's first row
	public void fastScrollerTouch() {
		// 8 letters with 3 contacts each, so letter n starts at row 3n: A at 0, C at 6, E at 12.
		for (char letter = 'A'; letter <= 'H'; letter++)
			for (int i = 0; i < 3; i++)
				contact(letter + "name" + i, Phone.TYPE_MOBILE, "555 000" + i);
		ListView list = Robolectric.buildActivity(ContactsActivity.class).setup().get().findViewById(R.id.list);
		// The strip runs the list's 400 px height less 20 dp at the top and bottom, split into 27
		// slots. At density 1, a slot is 360 / 27 ≈ 13.3 px, and slot 3.5 (the middle of C) lies
		// at y ≈ 66.7.
		float d = list.getResources().getDisplayMetrics().density, slot = (400 - 40 * d) / 27;
		// The list needs a size before the touch, because the strip's slots come from its height.
		layout(list);
		assertTrue(touch(list, MotionEvent.ACTION_DOWN, 480 - 20 * d, 20 * d + slot * 3.5f));
		layout(list);
		assertEquals(6, list.getFirstVisiblePosition());
		assertTrue(touch(list, MotionEvent.ACTION_MOVE, 480 - 20 * d, 20 * d + slot * 5.5f));
		layout(list);
		assertEquals(12, list.getFirstVisiblePosition());
		list.setFastScrollEnabled(false);
		long t = SystemClock.uptimeMillis();
		// A drag near the right edge while fast scrolling is off. After it is turned back on, a
		// touch on the strip must still jump to C.
		for (int i = 0; i < 4; i++) // a fling while fast scrolling is off
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 480 - 10 * d, 300 - 90 * i, 0));
		list.setFastScrollEnabled(true);
		assertTrue(touch(list, MotionEvent.ACTION_DOWN, 480 - 20 * d, 20 * d + slot * 3.5f));
		layout(list);
		assertEquals(6, list.getFirstVisiblePosition());
	}

	@Test // contacts screen: the letter index skips a contact without a name
	public void emptyNameSection() {
		// The nameless contact sorts first at row 0, and section B still resolves to "Bea" at row
		// 1.
		contact("", Phone.TYPE_MOBILE, "555 0001");
		contact("Bea", Phone.TYPE_MOBILE, "555 0002");
		ListView list = Robolectric.buildActivity(ContactsActivity.class).setup().get().findViewById(R.id.list);
		assertEquals(1, ((SectionIndexer) list.getAdapter()).getPositionForSection(2));
	}

	static void layout(View v) {
		// Fixed at 480 × 400, the size the slot arithmetic in fastScrollerTouch assumes.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 400);
	}

	static boolean touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test // MaskImageView: the image cut to the mask's shape
	public void maskComposition() {
		Bitmap mask = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.mask);
		Bitmap image = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.GREEN);
		MaskImageView view = new MaskImageView(RuntimeEnvironment.getApplication(), null);
		view.setImages(image, mask);
		Bitmap out = view.getBitmap();
		assertEquals(mask.getWidth(), out.getWidth());
		// Relies on the mask's corner lying outside its shape and its centre inside it.
		assertEquals(0, Color.alpha(out.getPixel(0, 0)));
		assertEquals(Color.GREEN, out.getPixel(mask.getWidth() / 2, mask.getHeight() / 2));
	}

	/**
	 * Coordinates come in x, y pairs, one per finger. Pointer ids follow pair order from 0, and
	 * both times are 0.
	 */
	static MotionEvent fingers(int action, float... xy) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test // MaskImageView: a pinch to twice the size stays when one finger lifts and the other moves
	public void maskPinchThenLift() {
		Bitmap mask = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.mask);
		int w = mask.getWidth(), h = mask.getHeight();
		Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Only the top-left quarter is green. drawRect leaves out its right and bottom edges, so
		// the centre pixel starts outside the green.
		new Canvas(image).drawRect(0, 0, w / 2, h / 2, new Paint() {{ setColor(Color.GREEN); }});
		MaskImageView view = new MaskImageView(RuntimeEnvironment.getApplication(), null);
		view.setImages(image, mask);
		view.setTransformation(true);
		// Encodes pointer index 1 in the action, so POINTER_DOWN and POINTER_UP refer to the
		// second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 0, -20));
		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, 0, -20, 0, 20));
		// The fingers spread from 40 to 80 apart, doubling the size, and the green then covers the
		// centre.
		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, -40, 0, 40));
		assertEquals(Color.GREEN, view.getBitmap().getPixel(w / 2, h / 2));
		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | second, 0, -40, 0, 40));
		// With one finger left, its move must not undo or reset the doubled size.
		view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, -20));
		assertEquals(Color.GREEN, view.getBitmap().getPixel(w / 2, h / 2));
	}
}

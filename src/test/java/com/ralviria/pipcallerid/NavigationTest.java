package com.ralviria.pipcallerid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralviria.pipcallerid.Activities.ExtraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Before
	public void setUp() {
		Host.start();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so posted
	 * callbacks can run. Fails if the condition is still false after that.
	 */
	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	// Home buttons and Back
	@Test
	public void home() {
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertOpens(DialerActivity.class, click(home, R.id.btn_keypad));
		assertOpens(ExtraActivity.class, click(home, R.id.btn_pip));
		assertOpens(WebActivity.class, click(home, R.id.btn_privacy));
		// Back on the home screen opens the exit screen and finishes home.
		home.onBackPressed();
		assertOpens(ExitActivity.class, shadowOf(home).getNextStartedActivity());
		assertTrue(home.isFinishing());
	}

	/**
	 * A tab that starts another screen must also finish the current one. A tab that starts nothing
	 * must leave it open.
	 */
	private static Intent tab(Class<? extends Activity> screen, int id) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		Intent next = click(a, id);
		assertEquals(next != null, a.isFinishing());
		return next;
	}

	// Tab bar
	@Test
	public void tabBar() {
		assertOpens(FavoritesActivity.class, tab(DialerActivity.class, R.id.img_favorite));
		assertOpens(RecentCallsActivity.class, tab(DialerActivity.class, R.id.img_recent));
		assertOpens(ContactsActivity.class, tab(DialerActivity.class, R.id.img_contact));
		assertOpens(CallerIdSettingsActivity.class, tab(DialerActivity.class, R.id.img_voice_mail));
		assertOpens(DialerActivity.class, tab(FavoritesActivity.class, R.id.img_keypad));
		// The keypad tab on the dialer itself starts nothing.
		assertNull(tab(DialerActivity.class, R.id.img_keypad));
	}

	// Exit screen
	@Test
	public void exit() throws Exception {
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		GridView grid = (GridView) exit.findViewById(R.id.gvAppList);
		// The app list adapter arrives asynchronously, so the grid is empty until it is set.
		await(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getCount());
		TextView name = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.txtname);
		assertEquals("Sample Clock", name.getText().toString());
		grid.performItemClick(null, 1, 1);
		assertEquals("market://details?id=stubs.promo.clock", shadowOf(exit).getNextStartedActivity().getDataString());
		// The first Back only warns. The second Back finishes the screen.
		exit.onBackPressed();
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(exit.isFinishing());
		exit.onBackPressed();
		assertTrue(exit.isFinishing());

		exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		assertOpens(MainActivity.class, click(exit, R.id.btnNo));
		assertTrue(exit.isFinishing());
		exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		// Yes finishes the exit screen without starting anything.
		assertNull(click(exit, R.id.btnYes));
		assertTrue(exit.isFinishing());
	}

	// Privacy policy
	@Test
	public void privacyPolicy() throws Exception {
		// Cleared so that the wait below sees a value loaded by this MainActivity, not one left by
		// an earlier test.
		AppData.privacyPolicy = null;
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> AppData.privacyPolicy != null);
		Activity web = Robolectric.buildActivity(WebActivity.class, click(home, R.id.btn_privacy)).setup().get();
		WebView view = (WebView) web.findViewById(R.id.wvPrivacyPolicy);
		assertEquals(ApiClient.baseUrl + "privacy.html", shadowOf(view).getLastLoadedUrl());
	}
}

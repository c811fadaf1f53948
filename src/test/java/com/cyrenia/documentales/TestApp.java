/*
 * Shared driver for the Robolectric tests. launcher calls DBHelper.reset and builds whichever
 * activity the manifest marks as the launcher. start runs that activity, waits until its import
 * has finished it, and builds MainActivity from the intent it started. The other helpers tap list
 * rows, idle or advance the main looper, and read started intents. Tests use them to run user
 * steps in the same order as on a device.
 */
package com.cyrenia.documentales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.Adapter;
import android.widget.ListView;

import com.cyrenia.documentales.models.Category;
import com.cyrenia.documentales.models.DBHelper;
import com.cyrenia.documentales.models.Video;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as Android does, from the manifest's launcher activity, and drives it as a user.
 */
class TestApp {

	static ActivityController<? extends Activity> launcher() throws Exception {
		DBHelper.reset();
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the package manager, so the test follows the manifest
		// rather than naming a class.
		return build(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** The activity that the intent names, not yet created. */
	static ActivityController<? extends Activity> build(Intent intent) throws Exception {
		// Loads the class named by the intent's component. asSubclass throws ClassCastException if
		// that class is not an Activity.
		Class<?> activity = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent);
	}

	/** Waits for the import thread to finish the activity. */
	static void waitUntilFinishing(Activity activity) throws InterruptedException {
		// Polls every 10 ms for up to 20 seconds, then asserts that the activity is finishing, so
		// a stuck import fails the test instead of hanging. The final idle runs whatever is queued
		// on the main looper.
		long end = System.currentTimeMillis() + 20000;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(activity.isFinishing());
		idle();
	}

	/** The first start, then the activity that the launcher opens. */
	static ActivityController<MainActivity> start() throws Exception {
		ActivityController<? extends Activity> launcher = launcher().setup();
		waitUntilFinishing(launcher.get());
		// Read before the launcher is torn down. It is the intent the launcher started, expected
		// to name MainActivity.
		Intent next = nextStartedActivity();
		launcher.pause().stop().destroy();
		@SuppressWarnings("unchecked")
		ActivityController<MainActivity> main = (ActivityController<MainActivity>) build(next).setup();
		idle();
		return main;
	}

	static Intent nextStartedActivity() {
		// Robolectric removes the intent it returns from its queue and returns null when none is
		// left, so each call sees the next start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void idle() {
		// Runs every task that is due on the main looper without moving the clock. idleFor moves
		// the clock, so delayed tasks run too.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the app's start, the details of a video of a category. */
	static MainActivity openVideo(String category, String title) throws Exception {
		// Each call runs a whole fresh start before tapping.
		return openVideo(start().get(), category, title);
	}

	static MainActivity openVideo(MainActivity main, String category, String title) {
		tap(main, R.id.categories_list, category);
		tap(main, R.id.videos_list, title);
		return main;
	}

	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Taps the row of the list whose item the label names. */
	static void tap(Activity activity, int listId, String label) {
		ListView list = (ListView) activity.findViewById(listId);
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (label.equals(labelOf(adapter.getItem(i)))) {
				// The row view comes from the adapter with no recycled view, not from the screen,
				// so rows not yet laid out can still be tapped. The click carries the adapter's
				// id, as a real tap does.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				idle();
				return;
			}
		}
		// A label that matches no row fails the test instead of tapping nothing.
		throw new AssertionError("no row " + label);
	}

	/** Presses up and checks that the categories show again under the standard bar. */
	static void assertUpReturnsToTheCategories(MainActivity main) {
		shadowOf(main).clickMenuItem(android.R.id.home);
		idle();
		assertNotNull(main.findViewById(R.id.categories_list));
		assertNull(main.findViewById(R.id.videos_list));
		ActionBar bar = main.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, bar.getNavigationMode());
		// The home-as-up flag must be cleared once the categories show again.
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}

	static String titleAt(ListView list, int position) {
		return ((Video) list.getAdapter().getItem(position)).title;
	}

	private static String labelOf(Object item) {
		if (item instanceof Category) {
			return ((Category) item).name;
		}
		// Any item other than a Category is taken to be a Video, so another item type throws
		// ClassCastException.
		return ((Video) item).title;
	}
}

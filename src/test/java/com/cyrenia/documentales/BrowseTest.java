/*
 * Robolectric tests of browsing. Each test starts the app through TestApp, which runs the
 * first-start import and opens MainActivity, then taps rows or drives the action bar's drop-down.
 * The lists are checked against the bundled catalogue. Tapping a category is expected to switch
 * the bar to list navigation with that category selected and show its first page of videos.
 * Reaching the end of the list adds the rest, and up or back lead out again.
 */
package com.cyrenia.documentales;

import static org.junit.Assert.*;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Test
	public void categoriesShowSortedByName() throws Exception {
		MainActivity main = TestApp.start().get();

		ListView list = (ListView) main.findViewById(R.id.categories_list);
		assertTrue(list instanceof SlideUpLayout);
		List<String> shown = new ArrayList<String>();
		// Only rows the ListView has laid out are its children, so this reads the labels in the
		// order they appear on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			shown.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
		}
		assertEquals(Arrays.asList("Ciencia", "Historia", "Naturaleza", "Sexualidad"), shown);
	}

	@Test
	public void tappingACategoryShowsItsDropDownAndFirstPage() throws Exception {
		MainActivity main = TestApp.start().get();
		TestApp.tap(main, R.id.categories_list, "Naturaleza");

		ActionBar bar = main.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		// Index 2 is Naturaleza's place in the name-sorted order checked in the first test.
		assertEquals(2, bar.getSelectedNavigationIndex());
		ListView videos = (ListView) main.findViewById(R.id.videos_list);
		assertEquals(13, videos.getAdapter().getCount());
		View first = videos.getChildAt(0);
		assertEquals("El bosque en invierno", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("Un a\u00f1o en la vida de un bosque de hayas del norte.",
				((TextView) first.findViewById(R.id.sinopsis)).getText().toString());
	}

	@Test
	public void choosingAnotherCategoryInTheDropDownReloadsTheList() throws Exception {
		MainActivity main = TestApp.start().get();
		TestApp.tap(main, R.id.categories_list, "Naturaleza");

		// The main looper is idled after the selection, so any work it queued runs before the list
		// is read.
		main.getSupportActionBar().setSelectedNavigationItem(1);
		TestApp.idle();

		ListView videos = (ListView) main.findViewById(R.id.videos_list);
		assertEquals(4, videos.getAdapter().getCount());
		assertEquals("Los grandes volcanes", TestApp.titleAt(videos, 0));
		assertEquals("El reloj", TestApp.titleAt(videos, 3));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageThenStops() throws Exception {
		MainActivity main = TestApp.start().get();
		TestApp.tap(main, R.id.categories_list, "Naturaleza");
		ListView videos = (ListView) main.findViewById(R.id.videos_list);

		// Row 12 is the last of the 13 first-page rows. Selecting it reaches the end of the list,
		// and the test expects two more videos, 15 in all, with the last at position 14. Selecting
		// that new last row must then add nothing.
		videos.setSelection(12);
		TestApp.idle();
		assertEquals(15, videos.getAdapter().getCount());
		assertEquals("Noche salvaje", TestApp.titleAt(videos, 14));

		videos.setSelection(14);
		TestApp.idle();
		assertEquals(15, videos.getAdapter().getCount());
	}

	@Test
	public void upFromTheListReturnsToTheCategories() throws Exception {
		MainActivity main = TestApp.start().get();
		TestApp.tap(main, R.id.categories_list, "Historia");

		TestApp.assertUpReturnsToTheCategories(main);
	}

	@Test
	public void turningTheDeviceKeepsTheFirstCategoryAndTheVideo() throws Exception {
		ActivityController<MainActivity> controller = TestApp.start();
		TestApp.tap(controller.get(), R.id.categories_list, "Ciencia");
		TestApp.tap(controller.get(), R.id.videos_list, "Aves migratorias");

		// recreate destroys and rebuilds the activity as a configuration change does. The details
		// shown and the way back to the list must survive it.
		controller.recreate();
		TestApp.idle();
		MainActivity main = controller.get();

		assertEquals("Aves migratorias", ((TextView) main.findViewById(R.id.title)).getText().toString());
		// Back from the restored details must show the Ciencia list again, at index 0 in the
		// drop-down, starting with its first video.
		main.onBackPressed();
		TestApp.idle();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, main.getSupportActionBar().getNavigationMode());
		assertEquals(0, main.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals("La vida en el arrecife", TestApp.titleAt((ListView) main.findViewById(R.id.videos_list), 0));
	}
}

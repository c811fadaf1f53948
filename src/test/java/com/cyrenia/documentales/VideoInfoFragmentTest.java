/*
 * Robolectric tests of the details screen reached by tapping a video. They check what it shows and
 * when: its texts and bar title, the play buttons that appear only after a delay, one button per
 * item, and the ad views when Play services is present. They also check that scrolling shrinks the
 * image and where back and up lead. The last test reads a video's tags, categories and items
 * straight from the database and checks that every cursor opened is closed.
 */
package com.cyrenia.documentales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrenia.documentales.models.DBHelper;
import com.cyrenia.documentales.models.Video;
import com.cyrenia.documentales.models.VideoCategoryDB;
import com.cyrenia.documentales.models.VideoItemDB;
import com.cyrenia.documentales.models.VideoTagDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoFragmentTest {

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingAVideoShowsItsDetails() throws Exception {
		MainActivity main = TestApp.openVideo("Naturaleza", "El desierto vivo");

		assertEquals("El desierto vivo", text(main, R.id.title));
		assertEquals("La vida que resiste al calor y la sequ\u00eda.", text(main, R.id.sinopsis));
		assertEquals("2014", text(main, R.id.year));
		assertEquals("Ingl\u00e9s", text(main, R.id.audio));
		assertEquals("Espa\u00f1ol", text(main, R.id.subtitles));
		assertEquals(main.getString(R.string.info_title), main.getSupportActionBar().getTitle());

		LinearLayout buttons = (LinearLayout) main.findViewById(R.id.buttons_container);
		assertSame(main.findViewById(R.id.play_button), buttons.getChildAt(0));
		// The buttons start hidden and appear after three seconds of looper time.
		assertEquals(View.GONE, buttons.getVisibility());
		TestApp.idleFor(3);
		assertEquals(View.VISIBLE, buttons.getVisibility());
	}

	@Test
	public void aVideoWithItemsGetsOnePlayButtonEach() throws Exception {
		MainActivity main = TestApp.openVideo("Naturaleza", "Los grandes volcanes");

		LinearLayout buttons = (LinearLayout) main.findViewById(R.id.buttons_container);
		// Two items give two buttons labelled PLAY 1 and PLAY 2, and no single play_button exists.
		assertEquals(2, buttons.getChildCount());
		assertEquals("PLAY 1", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals("PLAY 2", ((Button) buttons.getChildAt(1)).getText().toString());
		assertNull(main.findViewById(R.id.play_button));
	}

	@Test
	public void withPlayServicesTheAdThatFailsShowsTheButtonsAtOnce() throws Exception {
		// Installing a package with the Play services name makes the ad path run. In the test the
		// ad fails, so the buttons must show at once and both ad views must be gone.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

		MainActivity main = TestApp.openVideo("Historia", "Roma antigua");

		assertEquals(View.VISIBLE, main.findViewById(R.id.buttons_container).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.adView2).getVisibility());
	}

	@Test
	public void scrollingTheDetailsShrinksTheImage() throws Exception {
		MainActivity main = TestApp.openVideo("Naturaleza", "El desierto vivo");
		// The start height is read only after the three-second delay, so the later comparison
		// reflects the scrolling alone.
		TestApp.idleFor(3);
		View image = main.findViewById(R.id.image);
		int height = image.getLayoutParams().height;
		MyScrollView page = (MyScrollView) main.findViewById(R.id.video_info_container);

		// Each scroll is followed by idle, so work queued through MyScrollView's callback runs.
		// After the scroll to 60, the image's layout height must be below its start value.
		page.scrollTo(0, 10);
		TestApp.idle();
		page.scrollTo(0, 60);
		TestApp.idle();
		assertTrue(image.getLayoutParams().height < height);
	}

	@Test
	public void backFromTheDetailsReturnsToTheListWithItsDropDown() throws Exception {
		MainActivity main = TestApp.openVideo("Historia", "Roma antigua");

		main.onBackPressed();
		TestApp.idle();

		ActionBar bar = main.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		// Back must leave Historia selected at index 1, with its list showing again from its first
		// video.
		assertEquals(1, bar.getSelectedNavigationIndex());
		assertEquals("Los grandes volcanes", TestApp.titleAt((ListView) main.findViewById(R.id.videos_list), 0));
	}

	@Test
	public void upFromTheDetailsReturnsToTheCategories() throws Exception {
		MainActivity main = TestApp.openVideo("Historia", "Roma antigua");

		TestApp.assertUpReturnsToTheCategories(main);
	}

	@Test
	public void loadingTheTagsCategoriesAndItemsClosesTheirCursors() throws Exception {
		TestApp.start();
		final List<Cursor> cursors = new ArrayList<Cursor>();
		String path = RuntimeEnvironment.getApplication().getDatabasePath(DBHelper.DB_NAME).getPath();
		// The factory records every cursor this database creates, so the test can count them and
		// check that each one was closed. The database is opened read-only at the path the import
		// wrote.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
				Cursor cursor = new SQLiteCursor(driver, table, query);
				cursors.add(cursor);
				return cursor;
			}
		}, SQLiteDatabase.OPEN_READONLY);
		Video video = new Video();
		// Only the id is set, since the three loaders are expected to need nothing else from the
		// video.
		video.id = 1;

		VideoTagDB.getTagsByVideo(db, video);
		VideoCategoryDB.getCategoriesByVideo(db, video);
		VideoItemDB.getItemsByVideo(db, video);
		db.close();

		// Each loader is expected to run exactly one query and close its cursor before returning.
		assertEquals(3, cursors.size());
		for (Cursor cursor : cursors) {
			assertTrue(cursor.isClosed());
		}
	}
}

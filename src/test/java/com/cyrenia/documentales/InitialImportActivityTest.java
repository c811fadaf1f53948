/*
 * Robolectric tests of the launcher activity that imports the bundled catalogue on first start.
 * Each test waits for the import thread to finish the launcher. It then checks which activity was
 * started, the VIDEO_ADDED progress broadcasts, the progress views, and that the database matches
 * the raw videos JSON file field by field. A later launch must import nothing. Back pressed during
 * the import must end without opening MainActivity and must log a cancel event.
 */
package com.cyrenia.documentales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrenia.documentales.models.Category;
import com.cyrenia.documentales.models.Item;
import com.cyrenia.documentales.models.Tag;
import com.cyrenia.documentales.models.Video;
import com.cyrenia.documentales.models.VideoDB;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitialImportActivityTest {

	/**
	 * Collects the counts carried by every VIDEO_ADDED broadcast sent so far, in order. A
	 * broadcast without the count extra reads as 0.
	 */
	private static List<Integer> progressBroadcasts() {
		List<Integer> counts = new ArrayList<Integer>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (BroadcastMessages.VIDEO_ADDED.equals(i.getAction())) {
				counts.add(i.getIntExtra("count", 0));
			}
		}
		return counts;
	}

	private static List<String> names(JsonElement array) {
		List<String> names = new ArrayList<String>();
		for (JsonElement e : array.getAsJsonArray()) {
			names.add(e.getAsString());
		}
		return names;
	}

	/**
	 * A field the file lacks reads as null, so the matching value on the imported video must be
	 * null too.
	 */
	private static String text(JsonObject video, String field) {
		return video.has(field) ? video.get(field).getAsString() : null;
	}

	@Test
	public void firstStartImportsTheCatalogueThenOpensMain() throws Exception {
		Activity launcher = TestApp.launcher().setup().get();
		TestApp.waitUntilFinishing(launcher);

		assertEquals(MainActivity.class.getName(), TestApp.nextStartedActivity().getComponent().getClassName());
		// Progress is expected after 10 and after 20 videos, with the text and the bar both ending
		// on 20.
		assertEquals(Arrays.asList(10, 20), progressBroadcasts());
		assertEquals(launcher.getString(R.string.progress_text_format, 20),
				((TextView) launcher.findViewById(R.id.progress)).getText().toString());
		assertEquals(20, ((ProgressBar) launcher.findViewById(R.id.progress_bar)).getProgress());

		Application app = RuntimeEnvironment.getApplication();
		JsonArray file = JsonParser.parseReader(new InputStreamReader(app.getResources().openRawResource(R.raw.videos), "UTF-8")).getAsJsonArray();
		// Ids are expected to follow file order starting at 1, so element i must be the video with
		// id i + 1.
		for (int i = 0; i < file.size(); i++) {
			JsonObject expected = file.get(i).getAsJsonObject();
			Video video = VideoDB.getVideoById(app, i + 1);
			assertEquals(expected.get("title").getAsString(), video.title);
			assertEquals(text(expected, "Director"), video.director);
			assertEquals(text(expected, "Sitio Web del Documental"), video.site);
			List<String> categories = new ArrayList<String>();
			for (Category c : video.categories) {
				categories.add(c.name);
			}
			assertEquals(names(expected.get("categories")), categories);
			List<String> tags = new ArrayList<String>();
			for (Tag t : video.tags) {
				tags.add(t.name);
			}
			assertEquals(names(expected.get("Etiquetas")), tags);
			// A video with no items array in the file must have an empty item list.
			JsonArray items = expected.has("items") ? expected.getAsJsonArray("items") : new JsonArray();
			assertEquals(items.size(), video.items.size());
			for (int j = 0; j < items.size(); j++) {
				Item item = video.items.get(j);
				assertEquals(items.get(j).getAsJsonObject().get("url").getAsString(), item.url);
			}
		}
	}

	@Test
	public void aLaterStartGoesStraightToMain() throws Exception {
		TestApp.start();
		// start already ran the first import. The broadcast count taken here must not grow when
		// the launcher runs again.
		int broadcasts = progressBroadcasts().size();

		Activity launcher = TestApp.launcher().setup().get();
		TestApp.waitUntilFinishing(launcher);

		assertEquals(MainActivity.class.getName(), TestApp.nextStartedActivity().getComponent().getClassName());
		assertEquals(broadcasts, progressBroadcasts().size());
	}

	@Test
	public void backPressedDuringTheImportFinishesWithoutMain() throws Exception {
		ActivityController<? extends Activity> controller = TestApp.launcher();
		Activity launcher = controller.get();
		// The import thread reads the bundled catalogue through the app's AssetManager; holding
		// its lock keeps the import running until back is pressed.
		synchronized (RuntimeEnvironment.getApplication().getAssets()) {
			controller.create();
			launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		TestApp.waitUntilFinishing(launcher);
		controller.destroy();

		// No activity may be started when back ends the import.
		assertNull(TestApp.nextStartedActivity());
		boolean cancelSent = false;
		// The cancel is checked through the log under the GAv3 tag. At least one entry must
		// contain both &ea=time and &el=cancel.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv3")) {
			cancelSent |= item.msg.contains("&ea=time") && item.msg.contains("&el=cancel");
		}
		assertTrue(cancelSent);
	}
}

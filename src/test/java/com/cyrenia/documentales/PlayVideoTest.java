/*
 * Robolectric tests of what a play button on a video's details starts for each provider. The
 * expected results are a YouTube view intent, VideoPlayerActivityMP4 with an MP4 address for vk,
 * cache teledocumentales items and Vimeo, or nothing. The Vimeo tests serve the player config from
 * a local HttpServer and poll for the started activity, because VimeoFetcherTask works off the
 * main thread. setVideo rewrites a bundled video after start, so one title can use another
 * provider or address.
 */
package com.cyrenia.documentales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.cyrenia.documentales.models.DBHelper;
import com.cyrenia.documentales.video_players.VideoPlayerActivityMP4;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
	private HttpServer mServer;

	/**
	 * Only the Vimeo config test creates a server. stop(0) ends it without waiting for open
	 * exchanges.
	 */
	@After
	public void tearDown() {
		if (mServer != null) {
			mServer.stop(0);
		}
	}

	/** Opens the video's details and presses its play button, or its n-th item's button. */
	static MainActivity play(MainActivity main, String category, String title, int button) throws Exception {
		TestApp.openVideo(main, category, title);
		// The buttons stay hidden until three seconds of looper time have passed, as
		// VideoInfoFragmentTest checks, so the clock is moved on before the click.
		TestApp.idleFor(3);
		((LinearLayout) main.findViewById(R.id.buttons_container)).getChildAt(button).performClick();
		TestApp.idle();
		return main;
	}

	@Test
	public void youtubeOpensTheYoutubeLink() throws Exception {
		play(TestApp.start().get(), "Naturaleza", "El bosque en invierno", 0);

		Intent intent = TestApp.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("vnd.youtube://bosque01a"), intent.getData());
	}

	@Test
	public void youtubeWithNothingToOpenItShowsATip() throws Exception {
		// checkActivities makes startActivity fail when nothing resolves the intent, as on a
		// device without a YouTube app. The app must answer with the no_youtube toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity main = play(TestApp.start().get(), "Naturaleza", "El bosque en invierno", 0);

		assertEquals(main.getString(R.string.no_youtube), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vkPlaysItsUrlInTheMp4Player() throws Exception {
		play(TestApp.start().get(), "Naturaleza", "Aves migratorias", 0);

		Intent intent = TestApp.nextStartedActivity();
		assertPlayerGets(intent, "https://vk.example/videos/aves04.mp4");

		// The intent is started for real here. The player's VideoView is the only child of the
		// content view, and it must hold the URL and be in the started state.
		Activity player = TestApp.build(intent).setup().get();
		VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		ShadowVideoView shadow = shadowOf(view);
		assertEquals("https://vk.example/videos/aves04.mp4", shadow.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
	}

	@Test
	public void cacheTeledocumentalesPlaysTheChosenMp4Item() throws Exception {
		play(TestApp.start().get(), "Naturaleza", "Los grandes volcanes", 1);

		Intent intent = TestApp.nextStartedActivity();
		assertPlayerGets(intent, "https://teledocumentales.example/cache/volcanes-2.mp4");
	}

	@Test
	public void cacheTeledocumentalesItemThatIsNoMp4PlaysNothing() throws Exception {
		// The test expects no player when the chosen item's address is not an MP4.
		play(TestApp.start().get(), "Historia", "Las catedrales", 0);

		assertNull(TestApp.nextStartedActivity());
	}

	@Test
	public void unknownProviderPlaysNothing() throws Exception {
		MainActivity main = TestApp.start().get();
		// The provider is rewritten after start, once the import has filled the table.
		setVideo("El reloj", "provider", "dailymotion");
		play(main, "Historia", "El reloj", 0);

		assertNull(TestApp.nextStartedActivity());
	}

	@Test
	public void vimeoPlaysTheMp4OfItsConfig() throws Exception {
		// Port 0 lets the system pick a free port. The context path ends in /config because
		// VimeoFetcherTask appends that to the video's url.
		mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		mServer.createContext("/video/60006/config", exchange -> {
			byte[] body = "{\"request\":{\"files\":{\"progressive\":[{\"url\":\"http://localhost/v/60006-720.mp4\"}]}}}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		mServer.start();
		MainActivity main = TestApp.start().get();
		setVideo("El desierto vivo", "url", "http://localhost:" + mServer.getAddress().getPort() + "/video/60006");

		play(main, "Naturaleza", "El desierto vivo", 0);

		Intent intent = waitForStartedActivity();
		assertPlayerGets(intent, "http://localhost/v/60006-720.mp4");
	}

	@Test
	public void vimeoWithNoConfigPlaysNothing() throws Exception {
		int port;
		// A free port is taken and released at once, so the fetch is expected to find nothing
		// listening there. The fetcher then returns null and no player starts.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		MainActivity main = TestApp.start().get();
		setVideo("El desierto vivo", "url", "http://localhost:" + port + "/video/60006");

		play(main, "Naturaleza", "El desierto vivo", 0);

		assertNull(waitForStartedActivity());
	}

	@Test
	public void youtubeVersionIsTheInstalledAppsVersionCode() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// With no YouTube package installed, getVersion throws NameNotFoundException. After a
		// package with versionCode 1234 is installed, it must return 1234.
		try {
			Youtube.getVersion(RuntimeEnvironment.getApplication());
			fail("no YouTube app is installed");
		} catch (PackageManager.NameNotFoundException expected) {
		}
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		youtube.versionCode = 1234;
		shadowOf(pm).installPackage(youtube);

		assertEquals(1234, Youtube.getVersion(RuntimeEnvironment.getApplication()));
	}

	private static void assertPlayerGets(Intent intent, String url) {
		assertEquals(VideoPlayerActivityMP4.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("video_url"));
	}

	/** Changes a column of the bundled video with this title, as another catalogue would have it. */
	private static void setVideo(String title, String column, String value) {
		// Only values can be bound as arguments, so the column name is spliced into the statement
		// while value and title are bound. This must run after start, once the import has filled
		// the table.
		DBHelper.getWritableDatabase(RuntimeEnvironment.getApplication())
				.execSQL("update videos set " + column + " = ? where title = ?", new Object[] {value, title});
	}

	/** Waits for the Vimeo lookup's background work and what it starts on the main thread. */
	private static Intent waitForStartedActivity() throws InterruptedException {
		// Polls up to 100 rounds of 20 ms, about two seconds. Each sleep gives the background
		// fetch time, and each idle runs what it handed to the main thread. nextStartedActivity
		// consumes the intent it returns.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			TestApp.idle();
			Intent intent = TestApp.nextStartedActivity();
			if (intent != null) {
				return intent;
			}
		}
		return null;
	}
}

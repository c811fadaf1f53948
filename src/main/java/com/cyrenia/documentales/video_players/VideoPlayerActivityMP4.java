/*
 * Creates a VideoView in code as the whole content view, adds playback controls to it and starts
 * playing at once.
 */
package com.cyrenia.documentales.video_players;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the MP4 address in the "video_url" extra with the platform's VideoView.
 */
public class VideoPlayerActivityMP4 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);

		// The MediaController gives the user play, pause and seek controls over the view.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
		videoView.start();
	}
}

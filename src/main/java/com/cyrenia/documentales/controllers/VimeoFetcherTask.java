/*
 * The fetch and parse run in an AsyncTask's doInBackground, off the main thread, and the result is
 * handed on as the task's result. Only the first url passed to execute is read.
 */
package com.cyrenia.documentales.controllers;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks up the playable MP4 address of a Vimeo video: reads the player's config (the video url
 * plus "/config") and returns request.files.progressive[0].url, or null when anything fails.
 */
public class VimeoFetcherTask extends AsyncTask<String, Void, String> {

	/**
	 * Built with the caller's context; the lookup itself needs none.
	 */
	public VimeoFetcherTask(Context context) {
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0] + "/config").openConnection();
			try {
				// A missing key, an empty progressive array or a network error all throw here. The
				// catch below turns any of them into a null result.
				JsonObject config = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject();
				return config.getAsJsonObject("request").getAsJsonObject("files").getAsJsonArray("progressive")
						.get(0).getAsJsonObject().get("url").getAsString();
			} finally {
				// The finally disconnects whether parsing succeeded or threw.
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

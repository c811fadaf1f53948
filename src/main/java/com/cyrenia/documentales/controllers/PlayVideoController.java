/*
 * Starts playback of a Video from an Activity by picking a route from its provider string. YouTube
 * videos go to an external view intent, while vk, cached and vimeo entries go to
 * VideoPlayerActivityMP4 with a "video_url" extra. Callers use the static playVideo methods, which
 * build a one-shot controller holding the activity, video and item index and then dispatch. A
 * provider that matches none of these raises UnknownProvider.
 */
package com.cyrenia.documentales.controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.cyrenia.documentales.R;
import com.cyrenia.documentales.models.Item;
import com.cyrenia.documentales.models.Video;
import com.cyrenia.documentales.video_players.VideoPlayerActivityMP4;

public class PlayVideoController {
	/**
	 * Thrown by playVideo when the provider string matches none of the four handled values;
	 * callers decide how to report it.
	 */
	public class UnknownProvider extends Exception {};
	
	private Activity mContext;
	private Video mVideo;
	/**
	 * Chooses which entry of mVideo.items the cached provider plays; stays 0 when the two-argument
	 * factory is used, so the first item is chosen.
	 */
	private int mItemIndex;
	
	public static void playVideo(Activity context, Video video) throws UnknownProvider {
		PlayVideoController controller = new PlayVideoController(context, video);
		controller.playVideo();
	}
	
	public static void playVideo(Activity context, Video video, int itemIndex) throws UnknownProvider {
		PlayVideoController controller = new PlayVideoController(context, video,itemIndex);
		controller.playVideo();
	}
	
	private PlayVideoController(Activity context, Video video) {
		mContext = context;
		mVideo = video;
	}
	
	private PlayVideoController(Activity context, Video video, int itemIndex) {
		mContext = context;
		mVideo = video;
		mItemIndex = itemIndex;
	}

	
	/**
	 * Comparison is exact and case-sensitive, and a null provider throws NullPointerException
	 * rather than UnknownProvider.
	 */
	private void playVideo() throws UnknownProvider {
		if (mVideo.provider.equals("youtube")) {
			playYoutubeVideo();
		} else if (mVideo.provider.equals("vk")) {
			playVkVideo();
		} else if (mVideo.provider.equals("cache_teledocumentales")) {
			playTeleDocumentalesVideo();
		} else if (mVideo.provider.equals("vimeo")) {
			playVimeoVideo();
		} else {
			throw new UnknownProvider();
		}
	}

	private void playYoutubeVideo() {
		try {
	        // The id cut from the embed URL is put after the vnd.youtube scheme, for whichever
	        // installed app handles it.
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + mVideo.getYoutubeId()));
			mContext.startActivity(intent);
		} catch (Exception e) {
			// Any failure to start the activity, such as no app handling the scheme, is shown as a
			// short toast instead of propagating.
			Toast.makeText(mContext, R.string.no_youtube, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void playVkVideo() {
		Intent intent = new Intent(mContext,VideoPlayerActivityMP4.class);
		intent.putExtra("video_url",mVideo.getUrl());
		mContext.startActivity(intent);
	}
	
	private void playTeleDocumentalesVideo() {
		// Throws IndexOutOfBoundsException when the index is not below items.size(), e.g. index 0
		// on a video with no items.
		Item item = mVideo.items.get(mItemIndex);
		
		// Only URLs ending in mp4 are played; any other item URL returns without feedback.
		if (item.url.endsWith("mp4")) {
			Intent intent = new Intent(mContext,VideoPlayerActivityMP4.class);
			intent.putExtra("video_url",item.url);
			mContext.startActivity(intent);
		}
	}
	
	private void playVimeoVideo() {
		VimeoFetcherTask task = new VimeoFetcherTask(mContext) {
			@Override
			protected void onPostExecute(String result) {
				// A null result means no playable URL was found, so nothing is started.
				if (result != null) {
					Intent intent = new Intent(mContext,VideoPlayerActivityMP4.class);
					intent.putExtra("video_url", result);
					mContext.startActivity(intent);
				}
			}
		};
		// Playback starts later from onPostExecute, so this method returns before the player
		// opens.
		task.execute(mVideo.url);
	}
}

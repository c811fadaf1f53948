/*
 * An adapter that fills one row_video layout per video. It reuses the rows the list hands back and
 * loads each thumbnail through Picasso.
 */
package com.cyrenia.documentales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrenia.documentales.R;
import com.cyrenia.documentales.models.Video;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One row per video with its thumbnail, title and sinopsis: the fields the list query selects.
 */
public class VideosAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Video> mVideos;

	public VideosAdapter(Context context, ArrayList<Video> videos) {
		mContext = context;
		mVideos = videos;
	}

	@Override
	public int getCount() {
		return mVideos.size();
	}

	@Override
	public Video getItem(int position) {
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the video ids, so a clicked row carries its video's id.
		return mVideos.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A new row is inflated only when the list has none to recycle. A reused row has all three
		// views overwritten below.
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.row_video, parent, false);
		}
		Video video = getItem(position);
		((TextView) row.findViewById(R.id.title)).setText(video.title);
		((TextView) row.findViewById(R.id.sinopsis)).setText(video.getSinopsis());
		// Picasso loads the image off the main thread. When a recycled row's ImageView gets a new
		// request, Picasso drops the earlier one for that view, so the row does not end up with
		// another video's thumbnail.
		Picasso.with(mContext).load(video.thumbnail).into((ImageView) row.findViewById(R.id.thumbnail));
		return row;
	}
}

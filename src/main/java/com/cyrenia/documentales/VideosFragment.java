/*
 * Lists the videos of one category, read from VideoDB by the "category_id" argument, and pages in
 * more as the user scrolls near the end. The adapter is backed by the fragment's own list, so
 * every change is made in place and followed by notifyDataSetChanged. Tapping a row broadcasts
 * VIDEO_SELECTED with that video's id and sends an analytics screen view. onDestroy broadcasts
 * CATEGORY_CLOSED.
 */
package com.cyrenia.documentales;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.cyrenia.documentales.adapters.VideosAdapter;
import com.cyrenia.documentales.models.Video;
import com.cyrenia.documentales.models.VideoDB;

import java.util.ArrayList;

public class VideosFragment extends Fragment {

	public static final String TAG="VIDEOS";

	private ListView mVideosList;
	private VideosAdapter mVideosAdapter;
	/**
	 * The same list instance is handed to the adapter, so it must be mutated rather than replaced.
	 */
	private ArrayList<Video> mVideos;
	/**
	 * This flag becomes true when a page comes back empty, which stops further queries until
	 * loadVideos resets it.
	 */
	private boolean mAllVideosLoaded;
	private long mCategoryId;

	public VideosFragment(){
		mVideos=new ArrayList<Video>();
		mAllVideosLoaded=false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_videos, container, false);

		mVideosList=(ListView)rootView.findViewById(R.id.videos_list);
		mVideosAdapter=new VideosAdapter(getActivity(), mVideos);
		mVideosList.setAdapter(mVideosAdapter);
		mVideosList.setOnScrollListener(new MyListOnScrollListener());
		mVideosList.setOnItemClickListener(new MyItemClickListener());
		
		// The first load happens only while the list is empty, so a recreated view reuses videos
		// already fetched.
		if(mVideos.size()==0){
			loadVideos();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		Intent intent=new Intent(BroadcastMessages.CATEGORY_CLOSED);
		getActivity().sendBroadcast(intent);
		super.onDestroy();
	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
			Intent intent=new Intent(BroadcastMessages.VIDEO_SELECTED);
			intent.putExtra("video_id", mVideosAdapter.getItem(position).id);
			getActivity().sendBroadcast(intent);
			
			Tracker easyTracker =EasyTracker.getInstance(getActivity());
		    // The screen name field is set to the video title before the app-view hit is sent.
		    easyTracker.set("&cd", "[Video] " + mVideosAdapter.getItem(position).title);
		    easyTracker.send(MapBuilder
		        .createAppView()
		        .build());
		}
	}


	private class MyListOnScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {	
			// Load the next page when nearing the end of the list
			if(totalItemCount>0){
				// Example: with 20 items and 5 visible, the next page loads once the first visible
				// row passes 12. Because this runs on every scroll callback, loadMoreVideos relies
				// on its own flag.
				if (firstVisibleItem > mVideosAdapter.getCount() - visibleItemCount-3) {
					loadMoreVideos();
				}
			}
		}
	}

	
	public void loadVideos(){
		mAllVideosLoaded=false;
		mCategoryId=getArguments().getLong("category_id");
		ArrayList<Video> videos=VideoDB.getVideosByCategoryId(getActivity(), mCategoryId);
		updateVideos(videos);
	}

	private void updateVideos(ArrayList<Video> videos){
		// The list is cleared only while the fragment is attached, and otherwise new videos are
		// appended.
		if(getActivity()!=null){
			mVideos.clear();
		}		
		for(Video video:videos){
			mVideos.add(video);
		}
		mVideosAdapter.notifyDataSetChanged();
	}

	private void loadMoreVideos(){
		if(!mAllVideosLoaded){
			// The last video's id is passed as the offset of the category query. The list is
			// non-empty here because onScroll requires totalItemCount > 0.
			long videoOffsetId=mVideos.get(mVideos.size()-1).id;
			ArrayList<Video> videos=VideoDB.getVideosByCategoryId(getActivity(), mCategoryId, videoOffsetId);
			if(videos.size()==0){
				mAllVideosLoaded=true;
			}else{
				for(Video video:videos){
					mVideos.add(video);
				}
				mVideosAdapter.notifyDataSetChanged();
			}
		}
	}
}

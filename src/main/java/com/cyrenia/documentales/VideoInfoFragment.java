/*
 * Shows the details of one video and lets the user play it. onCreateView binds the views, sets up
 * the scroll-driven image shrink and picks one of two ad slots. onActivityCreated then reads the
 * "video_id" argument, loads that video from VideoDB and fills the views through setData, so the
 * views must already be bound. Both the fixed play button and the generated per-item buttons use
 * one listener that hands the video to MainActivity. onDestroy broadcasts VIDEO_CLOSED with the
 * video's id.
 */
package com.cyrenia.documentales;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devspark.robototextview.util.RobotoTypefaceManager;
import com.devspark.robototextview.widget.RobotoButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyrenia.documentales.models.Video;
import com.cyrenia.documentales.models.VideoDB;
import com.squareup.picasso.Picasso;

public class VideoInfoFragment extends Fragment {

	public static final String TAG="VIDEO_INFO";

	private TextView mTitle;
	private ImageView mImage;
	private TextView mSinopsis;
	private TextView mYear;
	private TextView mSubtitles;
	private TextView mAudio;
	private Button mPlayButton;
	private MyScrollView mContainer;

	private Video mVideo;
	private long mVideoId;

	/**
	 * These three values are -1 until measured. The first scroll callback records them, and later
	 * callbacks measure against them.
	 */
	private int initialHeight=-1;
	private int parentY=-1;
	private int initialY=-1;
	private TextView mDuration;

	private AdView mAdView;

	private LinearLayout mButtonsContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v=inflater.inflate(R.layout.fragment_video_info, container, false); 

		mTitle=(TextView)v.findViewById(R.id.title);
		mSinopsis=(TextView)v.findViewById(R.id.sinopsis);			
		mImage=(ImageView)v.findViewById(R.id.image);			
		mYear=(TextView)v.findViewById(R.id.year);			
		mAudio=(TextView)v.findViewById(R.id.audio);			
		mSubtitles=(TextView)v.findViewById(R.id.subtitles);			
		mPlayButton=(Button)v.findViewById(R.id.play_button);			
		mPlayButton.setOnClickListener(mPlayButtonListener);

		mContainer=(MyScrollView)v.findViewById(R.id.video_info_container);
		mContainer.setCallback(new MyScrollView.Callback() {					
			@Override
			public void onScrollChanged() {
				// The container's window position is recorded only once, on the first scroll.
				if(parentY==-1){
					int[] parentLocation=new int[2];
					mContainer.getLocationInWindow(parentLocation);
					parentY=parentLocation[1];
				}
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) mImage.getLayoutParams();
				int[] location=new int[2];
				mPlayButton.getLocationInWindow(location);

				// The image's layout height and the button's first window Y become the baseline
				// for all later resizing.
				if(initialHeight==-1){
					initialHeight=lp.height;
				}
				if(initialY==-1){
					initialY=location[1];
				}

				// Shrink the image as the play button scrolls up, within [0, initialHeight]
				lp.height=initialHeight-(initialY-location[1]);					
				// Example: with initialHeight 300 and initialY 500, a button now at 380 gives
				// 300-120=180. A button at 150 gives 300-350=-50, which is clamped to 0.
				if(lp.height<0){
					lp.height=0;
				}
				// This clamp applies if the button sits lower than its first position, for example
				// during overscroll.
				if(lp.height>initialHeight){
					lp.height=initialHeight;
				}
				mImage.setLayoutParams(lp);
				mImage.invalidate();
			}
		});
		mButtonsContainer=(LinearLayout)v.findViewById(R.id.buttons_container);			
		
		// Math.random()*2 lies in [0,2), so the cast yields 0 or 1. Each ad slot is chosen about
		// half the time.
		int random=(int)(Math.random()*2);
		if(random%2==0){
			mAdView=(AdView)v.findViewById(R.id.adView);	
		}else{
			mAdView=(AdView)v.findViewById(R.id.adView2);	
		}
		
		// findViewById returns null if the layout has no view with the chosen id, and then all ad
		// handling is skipped.
		if(mAdView!=null){
			int response=GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
			GooglePlayServicesUtil.getErrorDialog(0, getActivity(), 0);
			// After 3 seconds the buttons are shown whatever happens to the ad, so playback stays
			// reachable if no listener callback ever fires.
			mContainer.postDelayed(new Runnable()
			{
			    @Override
			    public void run()
			    {
			    	mButtonsContainer.setVisibility(View.VISIBLE);
			    	mContainer.invalidate();
			    	mContainer.requestLayout();
			    }
			}, 3000);
			// 0 is ConnectionResult.SUCCESS, meaning Google Play services are usable.
			if(response==0){
				// The emulator and the listed device ids are registered as test devices, so they
				// receive test ads.
				AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("9093C3B9437FF4DD1C982CDF3A4B06DA")
				.addTestDevice("1F15FB642365DB045C8414F245F93F7E")
				.addTestDevice("463463A569E64792449190166748EA65")
				.build();
				mAdView.setAdListener(new AdListener(){
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// The ad and the buttons are revealed together, then the container is
						// re-laid out so the new views take space.
						mAdView.setVisibility(View.VISIBLE);
						mButtonsContainer.setVisibility(View.VISIBLE);
				    	mContainer.invalidate();
				    	mContainer.requestLayout();
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						mButtonsContainer.setVisibility(View.VISIBLE);
						mContainer.invalidate();
				    	mContainer.requestLayout();
					}
				});
				mAdView.loadAd(adRequest);	
			}else{
				// With no Play services the ad stays hidden, and the delayed runnable still
				// reveals the buttons.
				mAdView.setVisibility(View.GONE);
			}
		}

		return v;
	}

	//Listener que reproduce el video
	private View.OnClickListener mPlayButtonListener=new MyOnPlayButtonClickListener();

	/**
	 * One instance serves the fixed play button and every generated item button.
	 */
	private class MyOnPlayButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
	        easyTracker.send(MapBuilder
          
          .createEvent("ui_action",          // Event category (required)
            "button_press",      // Event action (required)
            "play_button",          // Event label
            null)                // Event value
          .build()
       );
			// A video with no items is played whole. Otherwise the clicked button's tag holds the
			// item index that setData assigned.
			if(mVideo.items.size()==0){
				((MainActivity)getActivity()).playVideo(mVideo);
			}else{
				//Le voy a pasar el index del item
				((MainActivity)getActivity()).playVideo(mVideo, (Integer)v.getTag());
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The ad view is paused and resumed along with the fragment.
		mAdView.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mAdView.resume();
	}

	@Override
	public void onDestroy() {
		// The broadcast tells listeners which video was closed before the ad view is released.
		Intent intent=new Intent(BroadcastMessages.VIDEO_CLOSED);
		intent.putExtra("video_id", mVideo.id);
		getActivity().sendBroadcast(intent);
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The "video_id" argument is required, because the video is looked up by it.
		mVideoId=getArguments().getLong("video_id");
		mVideo=VideoDB.getVideoById(getActivity(), mVideoId);
		setData();
	}

	private void setData(){
		mTitle.setText(mVideo.title);
		// The synopsis is parsed as HTML, so markup in the stored text is rendered.
		mSinopsis.setText(Html.fromHtml("<font style='text-align:justify;'>" + mVideo.getSinopsis() + "</font>"));
		mSubtitles.setText(mVideo.subtitles);
		mAudio.setText(mVideo.audio);
		mYear.setText(mVideo.year);
		// Picasso loads the image asynchronously, and only when getImage returns non-null.
		if(mVideo.getImage(getActivity())!=null){
			Picasso.with(getActivity()).load(mVideo.getImage(getActivity())).into(mImage);
		}
		// The container's contents are replaced with one button per item, each tagged with its
		// index. With three items the labels read "PLAY VIDEO 1" to "PLAY VIDEO 3" in the
		// play_video string's words, and a single item gets no number.
		if(mVideo.items.size()>0){
			mButtonsContainer.removeAllViews();
			for(int i=0; i<mVideo.items.size(); i++){
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				RobotoButton rb=new RobotoButton(getActivity());
				rb.setTypeface(RobotoTypefaceManager.obtainTypeface(getActivity(), RobotoTypefaceManager.Typeface.ROBOTO_MEDIUM_ITALIC));
				if(mVideo.items.size()==1){
					rb.setText(getString(R.string.play_video).toUpperCase());
				}else{
					rb.setText((getString(R.string.play_video)+ " " + (i+1)).toUpperCase());
				}
				rb.setTag(i);
				rb.setOnClickListener(mPlayButtonListener);
				rb.setLayoutParams(lp);
				mButtonsContainer.addView(rb);
			}
		}
	}


}

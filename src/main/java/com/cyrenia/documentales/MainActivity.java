/*
 * Hosts three screens in one container: the category list, a video list for one category, and a
 * video detail screen. It also switches the action bar between a plain title and a category
 * dropdown as the fragments send broadcasts. mSelectedNavigationItem and mVideoId track which
 * screen is open, and they are saved and restored when the activity is recreated. At startup
 * in-app billing is set up and checks whether one product is already owned. playVideo goes through
 * askForBillingIfNeeded, which can start a purchase flow whose result comes back through
 * onActivityResult to the listener built by purchaseFinishedListenerCreator.
 */
package com.cyrenia.documentales;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.cyrenia.documentales.adapters.ActionBarCategoriesAdapter;
import com.cyrenia.documentales.controllers.PlayVideoController;
import com.cyrenia.documentales.models.Category;
import com.cyrenia.documentales.models.CategoryDB;
import com.cyrenia.documentales.models.DBHelper;
import com.cyrenia.documentales.models.Video;
import com.cyrenia.documentales.utils.Base64;
import com.cyrenia.documentales.utils.GetEmailHelper;
import com.cyrenia.documentales.utils.GetUniqueTransactionId;
import com.cyrenia.documentales.utils.IabHelper;
import com.cyrenia.documentales.utils.IabResult;
import com.cyrenia.documentales.utils.Inventory;
import com.cyrenia.documentales.utils.Purchase;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends ActionBarActivity implements
		ActionBar.OnNavigationListener {

	/**
	 * Continuation for the billing check: onSuccess runs the gated action, and onError is called
	 * when a purchase fails or its payload does not pass verifyDeveloperPayload.
	 */
	interface AskForBillingCallback {
		void onSuccess();

		void onError();
	}

	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	private static final String STATE_SELECTED_VIDEO_ID = "selected_video_id";
	/**
	 * -1 means no video detail screen is open; onSaveInstanceState stores the value only when it
	 * is above zero.
	 */
	private long mVideoId = -1;
	/**
	 * Position of the open category in mCategories and in the dropdown adapter; -1 means the
	 * category list is showing.
	 */
	private int mSelectedNavigationItem = -1;
	private ActionBarCategoriesAdapter mActionBarCategoriesAdapter;
	private ArrayList<Category> mCategories;
	private IntentFilter mFilter;
	private IabHelper mHelper;
	private static final String SKU_SEX_CATEGORY = "sex_category";
	private static final int BILLING_REQUEST_CODE = 1001;
	/**
	 * Set by the startup inventory query and by a successful purchase. It stays false until the
	 * asynchronous query finishes, so a gated tap before then starts the purchase flow.
	 */
	private boolean mSubscribedToSexCategory;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// MyBroadcastReceiver acts only on these four actions.
		mFilter = new IntentFilter();
		mFilter.addAction(BroadcastMessages.CATEGORY_SELECTED);
		mFilter.addAction(BroadcastMessages.CATEGORY_CLOSED);
		mFilter.addAction(BroadcastMessages.VIDEO_SELECTED);
		mFilter.addAction(BroadcastMessages.VIDEO_CLOSED);

		mReceiver = new MyBroadcastReceiver();

		// The category list is added without a back stack entry, so popping the later screens
		// always lands back on it.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, CategoriesFragment.newInstance(), CategoriesFragment.TAG)
				.commit();

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// debug logging stays off in production
		mHelper.enableDebugLogging(false);

		// Setup is asynchronous; the inventory query is issued only once setup succeeds, and its
		// answer arrives in mGotInventoryListener.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					log("error on iab setup");
				} else {
					mHelper.queryInventoryAsync(true, Arrays.asList(SKU_SEX_CATEGORY)
					,mGotInventoryListener);
				}
			}
		});

		GetEmailHelper.getEmail(MainActivity.this);
	}

	private void log(String string) {
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			log("Query inventory finished.");

			// The callback may arrive after the helper is gone, so it stops here instead of
			// touching billing state.
			if (mHelper == null) {
				return;
			}

			if (result.isFailure()) {
				log("Failed to query inventory: " + result);
				return;
			}

			log("Query inventory was successful.");

			Purchase sexCategoryPurchase = inventory.getPurchase(SKU_SEX_CATEGORY);
			// Ownership needs both a purchase record and a payload that passes
			// verifyDeveloperPayload; a purchase with a failing payload counts as not owned.
			mSubscribedToSexCategory = (sexCategoryPurchase != null && verifyDeveloperPayload(sexCategoryPurchase));
			log("User " + (mSubscribedToSexCategory ? "HAS" : "DOES NOT HAVE")
					+ " " + SKU_SEX_CATEGORY + " subscription.");

			log("Initial inventory query finished; enabling main UI.");
		}
	};

	/**
	 * Builds a new listener bound to one callback, so each purchase launch reports back to the
	 * caller that started it. Only a successful purchase of SKU_SEX_CATEGORY sends the analytics
	 * event, sets the flag and calls onSuccess; a successful purchase of any other SKU calls
	 * neither callback.
	 */
	public IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListenerCreator(
			final AskForBillingCallback callback) {
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				log("Purchase finished: " + result + ", purchase: " + purchase);

				if (mHelper == null)
					return;

				if (result.isFailure()) {
					log("Error purchasing: " + result);
					callback.onError();
					return;
				} else if (!verifyDeveloperPayload(purchase)) {
					log("Error purchasing. Authenticity verification failed.");
					callback.onError();
					return;
				}

				log("Purchase successful.");

				if (purchase.getSku().equals(SKU_SEX_CATEGORY)) {
					EasyTracker easyTracker = EasyTracker.getInstance(MainActivity.this);
					easyTracker.send(MapBuilder.createEvent("billing",
							SKU_SEX_CATEGORY, null, null).build());
					mSubscribedToSexCategory = true;
					callback.onSuccess();
					log("Purchase is premium upgrade. Congratulating user.");
					log("Thank you for upgrading to premium!");
				}

			}
		};

		return mPurchaseFinishedListener;
	}

	private boolean verifyDeveloperPayload(Purchase purchase) {
		boolean valid = false;
		String payload = purchase.getDeveloperPayload();

		try {
			valid = (new String(Base64.decode(payload))).split("/")[0].contains("@");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return valid;
	}

	@Override
	protected void onStart() {
		// app start event
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		// app stop event
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * With no categories loaded yet, the action is allowed at once. Otherwise only a category
	 * whose name is "sexualidad", compared case-insensitively, is gated on the subscription flag.
	 * Every other category passes straight through.
	 */
	private void askForBillingIfNeeded(AskForBillingCallback callback) {
		if(mCategories == null){
			callback.onSuccess();
			return;
		}
		
		// Expects mSelectedNavigationItem to hold the position of the open category, as set by
		// categorySelected or onNavigationItemSelected.
		Category category = mCategories.get(mSelectedNavigationItem);
		if (category.name.toLowerCase().equals("sexualidad")) {
			if (mSubscribedToSexCategory) {
				callback.onSuccess();
			} else {
				IabHelper.OnIabPurchaseFinishedListener listener = purchaseFinishedListenerCreator(callback);

				mHelper.launchPurchaseFlow(this, SKU_SEX_CATEGORY,
						BILLING_REQUEST_CODE, listener,
						GetUniqueTransactionId.generateTransactionId(this, SKU_SEX_CATEGORY));
			}
		} else {
			callback.onSuccess();
		}
	}
	
	public void playVideo(Video video){
		playVideo(video,-1);
	}
	
	/**
	 * A non-negative index selects the indexed controller call, and playVideo(video) passes -1 to
	 * use the plain one. Because onError is empty, a failed or cancelled purchase simply plays
	 * nothing. Exceptions from the controller are printed and swallowed.
	 */
	public void playVideo(final Video video,final int index){
		askForBillingIfNeeded(new AskForBillingCallback() {
			
			@Override
			public void onSuccess() {
				try {
					if (index >= 0) {
						PlayVideoController.playVideo(MainActivity.this, video,index);
					} else {
						PlayVideoController.playVideo(MainActivity.this, video);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed and unregistered in onPause, so broadcasts sent while
		// paused are not handled.
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// The database helper is reset before getCategories reloads the list, since mCategories is
		// null in a recreated activity. The category is restored before the video because
		// videoSelected keeps the navigation position that categorySelected has just set.
		DBHelper.reset();
		if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
			Category selectedCategory = getCategories().get(
					savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
			categorySelected(selectedCategory.id);
		}

		if (savedInstanceState.containsKey(STATE_SELECTED_VIDEO_ID)) {
			videoSelected(savedInstanceState.getLong(STATE_SELECTED_VIDEO_ID));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Serialize the current dropdown position.
		if (mSelectedNavigationItem >= 0) {
			outState.putInt(STATE_SELECTED_NAVIGATION_ITEM,
					mSelectedNavigationItem);
		}

		// Only real video ids are saved; the -1 marker is left out so that restore does not open a
		// detail screen.
		if (mVideoId > 0) {
			outState.putLong(STATE_SELECTED_VIDEO_ID, mVideoId);
		}
	}

	/**
	 * The first selection pushes a VideosFragment onto the back stack. Later selections rewrite
	 * its category_id argument and call loadVideos instead of stacking another fragment. Returning
	 * true marks the event as handled.
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		// When the given dropdown item is selected, show its contents in the
		// container view.
		VideosFragment fragment = (VideosFragment) getSupportFragmentManager()
				.findFragmentByTag(VideosFragment.TAG);

		if (fragment == null) {
			fragment = new VideosFragment();
			Bundle arguments = new Bundle();

			arguments.putLong("category_id",
					mActionBarCategoriesAdapter.getItem(position).id);

			fragment.setArguments(arguments);

			getSupportFragmentManager().beginTransaction().addToBackStack(null)
					.replace(R.id.container, fragment, VideosFragment.TAG).commit();
		} else {
			fragment.getArguments().putLong(
					"category_id",
					mActionBarCategoriesAdapter.getItem(position).id);
			fragment.loadVideos();
		}

		mSelectedNavigationItem = position;

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code is passed to IabHelper, which then calls the listener given to
		// launchPurchaseFlow.
		if (requestCode == BILLING_REQUEST_CODE) {
			mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The adapter is created once. List mode and its callbacks are set only when not already
	 * active, which avoids registering them again on each selection. The category id is mapped to
	 * a dropdown position, and a screen view named after the category is sent.
	 */
	private void categorySelected(long id) {
		ActionBar actionBar = getSupportActionBar();
		if (mActionBarCategoriesAdapter == null)
			mActionBarCategoriesAdapter = new ActionBarCategoriesAdapter(
					actionBar.getThemedContext(), getCategories());

		// Set up the dropdown list navigation in the action bar.

		if (actionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			actionBar.setListNavigationCallbacks(mActionBarCategoriesAdapter,
					this);
		}

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// Select the dropdown position of the given category.

		mSelectedNavigationItem = mActionBarCategoriesAdapter.getItemPosition(id);

		actionBar.setSelectedNavigationItem(mSelectedNavigationItem);

		Tracker t = EasyTracker.getInstance(this);
		// The screen name is prefixed; for example, a category named "Historia" is reported as
		// "[Category] Historia".
		t.set("&cd", "[Category] "
				+ mCategories.get(mSelectedNavigationItem).name);
		t.send(MapBuilder.createAppView().build());

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		Fragment videoInfoFragment = getSupportFragmentManager()
				.findFragmentByTag(VideoInfoFragment.TAG);

		Fragment videosFragment = getSupportFragmentManager().findFragmentByTag(
				VideosFragment.TAG);

		// Up from the video list pops one entry back to the categories. Up from the detail screen
		// pops two entries, the detail and the video list, because both were pushed with
		// addToBackStack. Anything else goes to the default handling.
		if (item.getItemId() == android.R.id.home) {

			if (videosFragment != null && videosFragment.isVisible()) {
				categoryClosed();
				getSupportFragmentManager().popBackStackImmediate();
				return result;
			}

			if (videoInfoFragment != null && videoInfoFragment.isVisible()) {
				videoClosed(mVideoId);
				categoryClosed();
				getSupportFragmentManager().popBackStackImmediate();
				getSupportFragmentManager().popBackStackImmediate();
				return result;
			}
		}

		result = super.onOptionsItemSelected(item);
		return result;
	}

	/**
	 * Returns the action bar to plain title mode with no up arrow and marks no category as
	 * selected.
	 */
	private void categoryClosed() {
		mSelectedNavigationItem = -1;
		ActionBar actionBar = getSupportActionBar();

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);

	}

	/**
	 * Goes back to the dropdown without a title, which is how the video list screen shows its
	 * category.
	 */
	private void videoClosed(long videoId) {
		mVideoId = -1;

		ActionBar actionBar = getSupportActionBar();

		actionBar.setTitle(R.string.app_name);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

	}

	/**
	 * categoryClosed resets mSelectedNavigationItem to -1, so the position is saved and put back
	 * afterwards. This lets the billing check and the state save still see the open category.
	 */
	private void videoSelected(long videoId) {
		mVideoId = videoId;
		int selectedNavigationItem = mSelectedNavigationItem;
		categoryClosed();
		mSelectedNavigationItem = selectedNavigationItem;
		getSupportActionBar().setTitle(R.string.info_title);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Fragment fragment = new VideoInfoFragment();
		Bundle arguments = new Bundle();
		arguments.putLong("video_id", videoId);
		fragment.setArguments(arguments);

		getSupportFragmentManager().beginTransaction().addToBackStack(null)
				.replace(R.id.container, fragment, VideoInfoFragment.TAG).commit();

	}

	/**
	 * Loads the categories from the database once and caches them for the life of this activity
	 * instance.
	 */
	private ArrayList<Category> getCategories() {
		if (mCategories == null) {
			mCategories = CategoryDB.getAll(MainActivity.this);
		}
		return mCategories;
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					BroadcastMessages.CATEGORY_SELECTED)) {
				// If the extra is missing, the id falls back to 1.
				long category_id = intent.getLongExtra("category_id", 1);

				categorySelected(category_id);

			} else if (intent.getAction().equals(
					BroadcastMessages.CATEGORY_CLOSED)) {

				categoryClosed();

			} else if (intent.getAction().equals(
					BroadcastMessages.VIDEO_SELECTED)) {

				long video_id = intent.getLongExtra("video_id", 1);

				videoSelected(video_id);

			} else if (intent.getAction().equals(
					BroadcastMessages.VIDEO_CLOSED)) {

				long video_id = intent.getLongExtra("video_id", 1);

				videoClosed(video_id);
			}
		}

	}

}

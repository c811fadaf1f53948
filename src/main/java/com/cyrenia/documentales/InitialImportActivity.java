/*
 * Shows a progress screen while CategoryDB.getAll runs on a background thread. The screen's
 * receiver updates the bar and text from VIDEO_ADDED broadcasts, such as the ones JSONImporter
 * sends every ten videos. When the call returns, the worker opens MainActivity unless back was
 * released first, and then finishes this activity in either case. onDestroy logs the elapsed whole
 * seconds to analytics as a cancel or finish event and unregisters the receiver.
 */
package com.cyrenia.documentales;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.cyrenia.documentales.models.CategoryDB;

import java.util.Calendar;

public class InitialImportActivity extends Activity {

    private BroadcastReceiver mReceiver;
    private ProgressBar mProgressBar;
    private TextView mMessage;
    /**
     * Set on the UI thread by onKeyUp and read by the worker only after getAll returns, so back
     * does not stop the work; it only skips launching MainActivity.
     */
    private boolean mCancelled;
    /**
     * Wall-clock milliseconds at creation, used as the base for the duration sent in onDestroy.
     */
    private long mStartTime;
    private boolean mAnyUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_import);

        mStartTime = Calendar.getInstance().getTimeInMillis();

        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastMessages.VIDEO_ADDED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        registerReceiver(mReceiver, filter);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Progress is set to the raw video count from each broadcast, so this maximum is counted
        // in videos.
        mProgressBar.setMax(645);

        mMessage = (TextView) findViewById(R.id.progress);

        new Thread() {
            public void run() {
                // The returned list is discarded; the worker only waits here until the call has
                // finished.
                CategoryDB.getAll(InitialImportActivity.this);

                if (! mCancelled) {
                    startActivity(new Intent(InitialImportActivity.this,
                                			 MainActivity.class));
                }
                // This runs after both paths, so the import screen closes whether or not
                // MainActivity was started.
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        long endTime = Calendar.getInstance().getTimeInMillis();
        // Integer division truncates: 12,345 ms elapsed gives 12.
        int time = (int)((endTime - mStartTime) / 1000);

        if (mCancelled) {
            EasyTracker tracker = EasyTracker.getInstance(this);
            tracker.send(MapBuilder.createEvent("initial_import", "time", "cancel", (long)time).build());
            Log.e("docu", "cancel time: " + time);
        } else {
            EasyTracker tracker = EasyTracker.getInstance(this);
            tracker.send(MapBuilder.createEvent("initial_import", "time", "finish", (long)time).build());
            Log.e("docu", "finish time: " + time);
        }

        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the flag is set here; super still performs the normal back handling for the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCancelled = true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastMessages.VIDEO_ADDED)) {

                mAnyUpdate = true;
                // A broadcast without a "count" extra resets the bar to 0.
                int count = intent.getIntExtra("count", 0);

                String format = getString(R.string.progress_text_format);
                String text = String.format(format, count);

                mMessage.setText(text);
                mProgressBar.setProgress(count);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}

/*
 * Plays one platform video in a full-screen VideoView. The video id comes from the current intent.
 * Its details are fetched on a new thread, and the media URL is handed back to the UI thread to
 * start playback. A later intent reuses the same view and plays its own id.
 */
package com.ralromex.air.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.data.SPVideoInfo;
import com.ralromex.air.internal.SPGoogleAnalytics;

/**
 * Fetches the video EXTRA_VIDEO_ID names off the UI thread and plays its media URL.
 */
public class SPPlayerActivity extends Activity {

	public static final String EXTRA_VIDEO_ID = SPPlayerActivity.class.getName() + ".EXTRA_VIDEO_ID";

	private VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		setContentView(videoView);
		play();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before play, which reads getIntent; otherwise the previous video id
		// would be fetched again.
		setIntent(intent);
		play();
	}

	private void play() {
		final String videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final SPVideoInfo video = SmartPlatform.get().getVideoDetail(videoId);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// When no video comes back, nothing is played and the view keeps what it
						// showed.
						if (video != null) {
							videoView.setVideoURI(Uri.parse(video.getMediaUrl()));
							videoView.start();
						}
					}
				});
			}
		}).start();
		SPGoogleAnalytics.get().trackingView(SPGoogleAnalytics.PLAYER, videoId);
	}
}

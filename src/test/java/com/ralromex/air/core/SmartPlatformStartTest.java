/*
 * Tests the SmartPlatform entry points against the stub server. startTvingAir must start
 * SPHomeActivity on the requested tab and bring a running home screen to a new tab. startPlayer
 * must start SPPlayerActivity, which plays the video's media URL from the platform and switches on
 * a new intent. showProgramClipDialogSearch must open a clip or episode list for a found program.
 * For a program it cannot find, it returns false and may start home. started() pops the next
 * started intent and checks its target class.
 */
package com.ralromex.air.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import com.ralromex.air.R;
import com.ralromex.air.activity.SPHomeActivity;
import com.ralromex.air.activity.SPPlayerActivity;
import com.ralromex.air.common.Constant;
import com.ralromex.air.dialog.SPLoginDialogTest;

@RunWith(RobolectricTestRunner.class)
public class SmartPlatformStartTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		stubs.StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Intent started(Class<?> screen) {
		// Each call takes one intent off the queue, so calls must match starts one for one.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** startTvingAir opens home on its tab; startPlayer plays the video's media from the platform. */
	@Test
	public void startHomeAndPlayer() throws Exception {
		SmartPlatform.get().startTvingAir(activity, 1);
		Intent home = started(SPHomeActivity.class);
		assertEquals(1, home.getIntExtra(SPHomeActivity.EXTRA_TARGET, 0));
		// The flags are compared whole, so no flag other than REORDER_TO_FRONT may be set.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, home.getFlags());
		ActivityController<SPHomeActivity> homeScreen = Robolectric.buildActivity(SPHomeActivity.class, home).setup();
		WebView web = (WebView) homeScreen.get().findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/recommAPPList.html?"));
		// a second start reaches the running screen, which shows the new tab
		SmartPlatform.get().startTvingAir(activity, 0);
		// newIntent hands the second start to the screen that already exists, so the same web view
		// now shows the video recommend page for tab 0.
		homeScreen.newIntent(started(SPHomeActivity.class));
		assertEquals(Constant.getRecommVodPage(), shadowOf(web).getLastLoadedUrl());

		SmartPlatform.get().startPlayer(activity, "V202");
		Intent play = started(SPPlayerActivity.class);
		assertEquals("V202", play.getStringExtra(SPPlayerActivity.EXTRA_VIDEO_ID));
		ActivityController<SPPlayerActivity> player = Robolectric.buildActivity(SPPlayerActivity.class, play).setup();
		// The player's VideoView is the first child of the content view.
		VideoView video = (VideoView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
		ShadowVideoView shadow = shadowOf(video);
		// Playback begins asynchronously, so the test waits for the START state before checking
		// the URI.
		SPLoginDialogTest.await(() -> shadow.getCurrentVideoState() == ShadowVideoView.START);
		assertEquals("http://air.ralromex.com/media/V202.mp4", shadow.getVideoURIString());
		SmartPlatform.get().startPlayer(activity, "V104");
		// The new intent goes to the same player, whose single VideoView switches to V104.
		player.newIntent(started(SPPlayerActivity.class));
		SPLoginDialogTest.await(() -> "http://air.ralromex.com/media/V104.mp4".equals(shadow.getVideoURIString()));
	}

	private String listTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString();
	}

	/** A found program's clips come first, else its episodes; no videos opens home only when asked. */
	@Test
	public void programSearchOpensItsList() {
		SmartPlatform platform = SmartPlatform.get();
		// "evening" opens the clip list; "drama" opens the episode list instead.
		assertTrue(platform.showProgramClipDialogSearch(activity, "evening", false));
		assertEquals("Clips", listTitle());
		assertTrue(platform.showProgramClipDialogSearch(activity, "drama", false));
		assertEquals("Episodes", listTitle());
		Dialog episodes = ShadowDialog.getLatestDialog();

		// A failed search opens no dialog, so the latest dialog is still the episode list, and it
		// starts no activity.
		assertFalse(platform.showProgramClipDialogSearch(activity, "no such show", false));
		assertSame(episodes, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// With true it still returns false, but it starts home with EXTRA_TARGET 48.
		assertFalse(platform.showProgramClipDialogSearch(activity, "no such show", true));
		assertEquals(48, started(SPHomeActivity.class).getIntExtra(SPHomeActivity.EXTRA_TARGET, 0));
	}
}

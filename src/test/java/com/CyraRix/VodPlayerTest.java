/*
 * Robolectric tests of VodPlayer playing a stub media file, with the clock driven by idling the
 * main looper. open() registers media info for LINK, puts LINK into the Common singleton, builds
 * the activity and creates its surface. Every helper reads the player field that open() sets.
 * Tests check the play/pause image, the skip buttons and their clamping, the HH:MM:SS labels,
 * control hiding, back-key layering, resuming and volume.
 */
package com.CyraRix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import SYVAVO.aosi.com.Common;

import com.ralromex.air.R;

@RunWith(RobolectricTestRunner.class)
public class VodPlayerTest {
	static final String LINK = "http://media.example/live/mbn.mp4";

	VodPlayer player;

	/** Opens the player on LINK (a 1:02:05 video), creates its surface and lets it prepare. */
	VodPlayer open() {
		// 3725000 ms is 3725 s, which is 1 h 2 min 5 s and shows as "01:02:05"; the second
		// MediaInfo argument is the preparation delay, so 0 means it prepares at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LINK), new ShadowMediaPlayer.MediaInfo(3725000, 0));
		// The link must be in Common before the activity is built, because the player takes its
		// source from there.
		Common.getInstance().setLink(LINK);
		player = Robolectric.setupActivity(VodPlayer.class);
		surfaceCreated();
		return player;
	}

	void surfaceCreated() {
		// Calls the activity's surface callback by hand with the real holder of the surface view.
		player.surfaceCreated(((VodPlayerSurfaceView) player.findViewById(R.id.surface)).getHolder());
		// Zero seconds runs the tasks that are already due without moving the clock.
		idle(0);
	}

	void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	View view(int id) {
		return player.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	void click(int id) {
		view(id).performClick();
	}

	void tap() {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP at (5,5) is the tap the player reacts to.
		view(R.id.surface).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	int icon() {
		// The image is identified by the resource id it was created from.
		return shadowOf(((ImageButton) view(R.id.button_play_pause)).getDrawable()).getCreatedFromResId();
	}

	/** Play/pause swaps the button's image; skips clamp at 0 and at the duration; times in HH:MM:SS. */
	@Test
	public void playPauseSkipsAndTimes() {
		open();
		assertEquals("01:02:05", text(R.id.text_playtime_max));
		assertEquals(View.GONE, view(R.id.vodplayer_loading_progress).getVisibility());
		idle(3);
		assertEquals("00:00:03", text(R.id.text_playtime_current));
		click(R.id.button_play_pause);
		assertEquals(R.drawable.bt_play, icon());
		idle(2);
		assertEquals("00:00:03", text(R.id.text_playtime_current));
		// Skipping back from 3 s clamps to 0 instead of going negative.
		click(R.id.button_play_prev);
		idle(1);
		assertEquals("00:00:00", text(R.id.text_playtime_current));
		SeekBar timeline = (SeekBar) view(R.id.timeline);
		// The listener is called directly with fromUser true; 3723000 ms is 01:02:03.
		shadowOf(timeline).getOnSeekBarChangeListener().onProgressChanged(timeline, 3723000, true);
		idle(0);
		// 3723 s plus the skip passes 3725 s, so the position clamps to the duration, 01:02:05.
		click(R.id.button_play_next);
		idle(1);
		assertEquals("01:02:05", text(R.id.text_playtime_current));
		// 3725 − 5 = 3720 s, which is 01:02:00, so a skip is 5 s.
		click(R.id.button_play_prev);
		idle(1);
		assertEquals("01:02:00", text(R.id.text_playtime_current));
		click(R.id.button_play_pause);
		assertEquals(R.drawable.bt_stop, icon());
	}

	/** A tap shows or hides the controls, which hide 5 s after the last action. */
	@Test
	public void tapTogglesControls() {
		open();
		View controls = view(R.id.bottom_panel);
		assertEquals(View.VISIBLE, controls.getVisibility());
		tap();
		assertEquals(View.GONE, controls.getVisibility());
		tap();
		assertEquals(View.VISIBLE, controls.getVisibility());
		// A tap brings back the bottom panel but leaves the volume bar hidden.
		assertEquals(View.INVISIBLE, view(R.id.vodplayer_volume).getVisibility());
		// At 4 s the panel is still up; by 7 s it is gone, which fits a 5 s hide delay.
		idle(4);
		assertEquals(View.VISIBLE, controls.getVisibility());
		idle(3);
		assertEquals(View.GONE, controls.getVisibility());
	}

	/** Back hides the controls, then the web view, then closes; web links stay inside or go out. */
	@Test
	public void backLayersAndWebLinks() {
		open();
		WebView web = (WebView) view(R.id.web);
		// An http link stays inside: it is loaded into the same web view, and true means it was
		// handled.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.mbn.example/"));
		assertEquals("http://www.mbn.example/", shadowOf(web).getLastLoadedUrl());
		// A non-http scheme is handed out as an ACTION_VIEW intent with the URL unchanged.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x"));
		Intent out = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("market://details?id=x", out.getDataString());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back is consumed and only hides the controls.
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(View.GONE, view(R.id.bottom_panel).getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertFalse(player.isFinishing());
		// Only the third back, with nothing left shown, finishes the activity.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(player.isFinishing());
	}

	/** A surface created again (the user came back) keeps the position; the volume bar is the volume. */
	@Test
	public void comingBackAndVolume() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Setting the volume before open lets the volume bar read 8 when it is created.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
		open();
		idle(3);
		// The surface is created again at 3 s; one more second gives 00:00:04, not 00:00:01, so
		// the position is kept.
		surfaceCreated();
		idle(1);
		assertEquals("00:00:04", text(R.id.text_playtime_current));
		SeekBar volume = (SeekBar) view(R.id.vodplayer_volume);
		assertEquals(8, volume.getProgress());
		// Moving the bar writes straight to STREAM_MUSIC.
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 9, true);
		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** A link that can't be opened takes the loading spinner down and tells the user. */
	@Test
	public void badLinkIsReported() {
		// No media info is registered for this link, so the shadow player cannot open it.
		Common.getInstance().setLink("http://media.example/live/gone.mp4");
		player = Robolectric.setupActivity(VodPlayer.class);
		surfaceCreated();
		assertEquals(View.GONE, view(R.id.vodplayer_loading_progress).getVisibility());
		assertEquals(player.getString(R.string.sp_player_activity_player_error), ShadowToast.getTextOfLatestToast());
	}
}

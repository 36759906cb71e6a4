/*
 * Plays the video link held by the shared Common instance through a MediaPlayer drawn on a
 * VodPlayerSurfaceView, with a bottom controller for play/pause, 5-second skips, a timeline and a
 * volume bar, and a WebView beside it. Loading runs surfaceCreated → playVideo → prepareAsync →
 * onPrepared, which sets the timeline range, starts playback and shows the controller. A runnable
 * re-posted on the surface every second moves the timeline and hides the controller after five
 * idle seconds. Finishing the video closes the activity. The back key first hides the controller,
 * then steps back through the web view, then leaves.
 */
package com.CyraRix;

import SYVAVO.aosi.com.Common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralromex.air.R;

public class VodPlayer extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
	/**
	 * Read once in onCreate, then reused both for first playback and for a replay from the play
	 * button.
	 */
	private String LINK = "";
	private VodPlayerSurfaceView m_Surface;
	private SurfaceHolder m_SurfaceHolder;
	private MediaPlayer m_MediaPlayer;
	/**
	 * While true, onEverySecond stops re-posting itself; onResume clears it and posts the tick
	 * again.
	 */
	private boolean isPaused = false;
	/**
	 * When true, the play button reloads the link from the start instead of resuming.
	 */
	private boolean isEnd = false;

	private View m_Controller = null;
	/**
	 * Time of the last controller action on the elapsedRealtime clock; 0 means the controller has
	 * no auto-hide pending.
	 */
	private long m_ControllerActionTime = 0;
	/**
	 * Video length in milliseconds from onPrepared; it is the timeline maximum, the forward-skip
	 * limit and the scale for buffering progress.
	 */
	private int m_iVideoPlayTime = 0;
	/**
	 * Skip step in milliseconds for both skip buttons.
	 */
	private int m_iSkipTime = 5000;

	private SeekBar m_TimeBar = null;
	private SeekBar m_VolumeBar = null;
	private ImageButton m_PlayButton = null;
	private ImageButton m_SkipPrev = null;
	private ImageButton m_SkipNext = null;
	private ProgressBar m_LoadingProgress = null;

	private TextView m_txtCurrentPlayTime = null;
	private TextView m_txtMaxPlayTime = null;

	WebView web;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.videoplayer);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		LINK = Common.getInstance().getLink();

		web = (WebView) findViewById(R.id.web);
		// Only configures the web view; no page is loaded here.
		StartWeb();

		m_Surface = (VodPlayerSurfaceView) findViewById(R.id.surface);
		m_Surface.addTapListener(onTap);

		m_SurfaceHolder = m_Surface.getHolder();
		// With this callback registered, surfaceCreated is what starts playback.
		m_SurfaceHolder.addCallback(this);
		m_SurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		m_Controller = findViewById(R.id.bottom_panel);

		m_TimeBar = (SeekBar) findViewById(R.id.timeline);
		m_TimeBar.setOnSeekBarChangeListener(onTimeBarSkip);

		m_VolumeBar = (SeekBar) findViewById(R.id.vodplayer_volume);
		m_VolumeBar.setOnSeekBarChangeListener(onVolume);

		m_LoadingProgress = (ProgressBar) findViewById(R.id.vodplayer_loading_progress);
		// The spinner stays up until onPrepared hides it, or until playVideo fails.
		m_LoadingProgress.setVisibility(View.VISIBLE);

		m_txtCurrentPlayTime = (TextView) findViewById(R.id.text_playtime_current);
		m_txtMaxPlayTime = (TextView) findViewById(R.id.text_playtime_max);
		AudioManager mAudioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
		int iCurrentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		m_VolumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// The bar starts at the stream's current volume so the first drag moves from the real
		// level.
		m_VolumeBar.setProgress(iCurrentVolume);

		m_PlayButton = (ImageButton) findViewById(R.id.button_play_pause);
		m_PlayButton.setOnClickListener(onPlayPause);
		m_SkipPrev = (ImageButton) findViewById(R.id.button_play_prev);
		m_SkipPrev.setOnClickListener(onSkipPrev);
		m_SkipNext = (ImageButton) findViewById(R.id.button_play_next);
		m_SkipNext.setOnClickListener(onSkipNext);
	}

	@Override
	protected void onResume() {
		isPaused = false;
		isEnd = false;
		// On the first resume there is no player yet, so only the tick starts.
		m_Surface.postDelayed(onEverySecond, 1000);
		if (m_MediaPlayer != null) {
			m_MediaPlayer.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The pending tick still runs once more, then sees this flag and does not re-post.
		isPaused = true;
		if (m_MediaPlayer != null) {
			m_MediaPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (m_MediaPlayer != null) {
			m_MediaPlayer.stop();
			m_MediaPlayer.release();
			// Nulling the field lets a second call skip stop and release.
			m_MediaPlayer = null;
		}
		m_Surface.removeTapListener(onTap);
		super.onDestroy();
	}

	public void onCompletion(MediaPlayer mediaPlayer) {
		finish();
	}

	public void onPrepared(MediaPlayer mediaPlayer) {
		int width = m_MediaPlayer.getVideoWidth();
		int height = m_MediaPlayer.getVideoHeight();

		// Sizes the surface buffer to the video's own width and height.
		m_SurfaceHolder.setFixedSize(width, height);

		m_iVideoPlayTime = m_MediaPlayer.getDuration(); // millisecond

		// The timeline is in milliseconds, so its progress is the playback position.
		m_TimeBar.setMax(m_iVideoPlayTime);
		m_TimeBar.setProgress(0);
		m_TimeBar.setSecondaryProgress(0);

		SetTextTime(m_txtMaxPlayTime, m_iVideoPlayTime);

		m_MediaPlayer.start();

		// Shows the controller and starts its five-second hide timer.
		m_ControllerActionTime = SystemClock.elapsedRealtime();
		m_Controller.setVisibility(View.VISIBLE);
		m_VolumeBar.setVisibility(View.INVISIBLE);

		m_LoadingProgress.setVisibility(View.GONE);
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Playback starts here, not in onCreate, because setDisplay needs the surface to exist. A
		// surface created again (the user came back) is handed to the running player, which keeps
		// its position.
		if (m_MediaPlayer != null)
			m_MediaPlayer.setDisplay(holder);
		else
			playVideo(LINK);
		clearPanels();
	}

	/**
	 * Creates the player on first use; otherwise stops and resets it so a new data source can be
	 * set. Any exception hides the spinner and shows an error toast.
	 */
	public void playVideo(String videoPath) {
		try {
			if (m_MediaPlayer == null) {
				m_MediaPlayer = new MediaPlayer();
				m_MediaPlayer.setScreenOnWhilePlaying(true);
			} else {
				m_MediaPlayer.stop();
				m_MediaPlayer.reset();
			}
			isEnd = false;
			m_MediaPlayer.setDataSource(videoPath);
			m_MediaPlayer.setDisplay(m_SurfaceHolder);
			m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			m_MediaPlayer.setOnPreparedListener(this);
			// Returns at once; onPrepared finishes the setup when the stream is ready.
			m_MediaPlayer.prepareAsync();
			m_MediaPlayer.setOnCompletionListener(this);
			m_MediaPlayer.setOnBufferingUpdateListener(this);
			m_LoadingProgress.setVisibility(View.VISIBLE);

		} catch (Throwable t) {
			m_LoadingProgress.setVisibility(View.GONE);
			Toast.makeText(this, R.string.sp_player_activity_player_error,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Each tap restarts the hide timer and toggles the controller; the volume bar always comes
	 * back invisible.
	 */
	private VodPlayerSurfaceView.TapListener onTap = new VodPlayerSurfaceView.TapListener() {
		public void onTap(MotionEvent event) {
			m_ControllerActionTime = SystemClock.elapsedRealtime();
			if (m_Controller.getVisibility() == View.VISIBLE) {
				clearPanels();
			} else {
				m_Controller.setVisibility(View.VISIBLE);
				m_VolumeBar.setVisibility(View.INVISIBLE);
			}
		}
	};

	private void clearPanels() {
		// Zero turns off the idle check in onEverySecond until the next action.
		m_ControllerActionTime = 0;
		m_Controller.setVisibility(View.GONE);
		m_VolumeBar.setVisibility(View.GONE);
	}

	private Runnable onEverySecond = new Runnable() {
		public void run() {
			// Example: a last action at 10000 ms and a tick at 15500 ms give 5500 > 5000, so the
			// panels hide.
			if (m_ControllerActionTime > 0
					&& (SystemClock.elapsedRealtime() - m_ControllerActionTime) > 5000) {
				clearPanels();
			}
			if (m_MediaPlayer != null) {
				int time = m_MediaPlayer.getCurrentPosition();
				// This setProgress call reports fromUser false, so onTimeBarSkip does not seek
				// back.
				m_TimeBar.setProgress(time);
				SetTextTime(m_txtCurrentPlayTime, time);
			}
			if (isPaused == false) {
				m_Surface.postDelayed(onEverySecond, 1000);
			}
		}
	};

	private View.OnClickListener onPlayPause = new View.OnClickListener() {
		public void onClick(View v) {
			m_ControllerActionTime = SystemClock.elapsedRealtime();

			// The icon swaps before the state changes, so the button shows the action it will take
			// next.
			if (m_MediaPlayer != null) {
				if (m_MediaPlayer.isPlaying()) {
					m_PlayButton.setImageResource(R.drawable.bt_play);
					m_MediaPlayer.pause();
				} else {
					m_PlayButton.setImageResource(R.drawable.bt_stop);
					if (isEnd) {
						playVideo(LINK);
						clearPanels();
					} else {
						m_MediaPlayer.start();
					}
				}
			}
		}
	};

	private View.OnClickListener onSkipPrev = new View.OnClickListener() {
		public void onClick(View view) {
			// Example: at 3000 ms the step gives -2000, which is clamped to 0.
			int iSkipPosition = m_MediaPlayer.getCurrentPosition()
					- m_iSkipTime;
			if (iSkipPosition < 0) {
				iSkipPosition = 0;
			}
			m_MediaPlayer.seekTo(iSkipPosition);
		}
	};

	private View.OnClickListener onSkipNext = new View.OnClickListener() {
		public void onClick(View view) {
			// Example: at 58000 ms in a 60000 ms video the step gives 63000, which is clamped to
			// 60000.
			int iSkipPosition = m_MediaPlayer.getCurrentPosition()
					+ m_iSkipTime;
			if (iSkipPosition > m_iVideoPlayTime) {
				iSkipPosition = m_iVideoPlayTime;
			}
			m_MediaPlayer.seekTo(iSkipPosition);
		}
	};

	private SeekBar.OnSeekBarChangeListener onTimeBarSkip = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
			// Only drags seek; progress set in code is ignored here.
			if (fromUser)
				m_MediaPlayer.seekTo(progress);
		}

		public void onStartTrackingTouch(SeekBar seekbar) {
		}

		public void onStopTrackingTouch(SeekBar seekbar) {
		}
	};

	private SeekBar.OnSeekBarChangeListener onVolume = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
			AudioManager mAudioManager;

			if (fromUser) {
				mAudioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
				// The bar runs from 0 to the stream's maximum, so its position is the volume.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, AudioManager.FLAG_PLAY_SOUND);
			}
		}

		public void onStartTrackingTouch(SeekBar seekbar) {
		}

		public void onStopTrackingTouch(SeekBar seekbar) {
		}
	};

	/**
	 * Formats milliseconds as HH:MM:SS. For example, 3723000 ms gives 1 hour, 2 minutes and 3
	 * seconds, shown as "01:02:03". Hours are not capped, so 100 or more shows three digits.
	 */
	private void SetTextTime(TextView text, int time) {
		int hour = time / (60 * 60 * 1000); // hour

		int minute = time % (60 * 60 * 1000);
		minute = minute / (60 * 1000); // minute

		// Seconds are what remains after whole hours and whole minutes, in whole seconds.
		int second = time % (60 * 60 * 1000);
		second = second % (60 * 1000);
		second = second / 1000; // second

		String strHour;
		if (hour < 10) {
			strHour = "0" + Integer.toString(hour);
		} else {
			strHour = Integer.toString(hour);
		}

		String strMinute;
		if (minute < 10) {
			strMinute = "0" + Integer.toString(minute);
		} else {
			strMinute = Integer.toString(minute);
		}

		String strSecond;
		if (second < 10) {
			strSecond = "0" + Integer.toString(second);
		} else {
			strSecond = Integer.toString(second);
		}

		text.setText(strHour + ":" + strMinute + ":" + strSecond);
	}

	public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
		// Dividing before multiplying keeps the product inside int range. Example: 60500 ms at 40%
		// gives 605 × 40 = 24200.
		m_TimeBar.setSecondaryProgress(m_iVideoPlayTime / 100 * percent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		// Back is always consumed. Each press does one step: hide the controller, go back in the
		// web history, hide the web view, then leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (m_Controller.getVisibility() == View.VISIBLE) {
				clearPanels();
			} else {
				if (web.getVisibility() == View.VISIBLE) {
					if (web.canGoBack())
						web.goBack();
					else
						web.setVisibility(View.INVISIBLE);
				} else {
				onDestroy();
					finish();
				}

			}
			result = true;
		} else {

			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}

	/**
	 * Prepares the web view with JavaScript on, images loaded automatically, a wide viewport and
	 * no cache.
	 */
	void StartWeb() {

		WebSettings webSettings = web.getSettings();
		web.setHorizontalScrollBarEnabled(false);
		web.setVerticalScrollBarEnabled(false);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);

		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setUseWideViewPort(true);

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		web.requestFocus(View.FOCUS_DOWN);

		web.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_DOWN falls through to ACTION_UP, so both request focus. Returning false
				// leaves the touch to the web view.
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

				case MotionEvent.ACTION_UP:

					if (!v.hasFocus()) {

						v.requestFocus();

					}

					break;

				}

				return false;

			}

		});

		web.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {

			}

		});

		web.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode,
					String description, String fallingUrl) {

			}

			// http and https links load inside this view. rtsp links are consumed without loading.
			// Any other scheme is offered to another activity, and false is returned only when no
			// activity can take it, so the web view loads it itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean result = false;

				if (url.startsWith("http://") || url.startsWith("https://")
						|| url.startsWith("rtsp://")) {

					if (url.startsWith("http://") || url.startsWith("https://"))

						view.loadUrl(url);

					result = true;

				} else {

					 Intent intent = new Intent(Intent.ACTION_VIEW,
					 Uri.parse(url));
					 intent.addCategory(Intent.CATEGORY_BROWSABLE);
					 // Adds this app's package name to the intent under that extra key.
					 intent.putExtra("com.android.browser.application_id",
					 getPackageName());
					 try {
					 startActivity(intent);
					 result = true;
					 } catch (ActivityNotFoundException ex) {
					 }

				}

				return result;

			}
		});
	}

}

package com.ralromex.air.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralromex.air.internal.SPGoogleAnalytics;
import com.ralromex.air.view.SPRecommendView;

/**
 * The platform's home: the recommend view, on the tab EXTRA_TARGET names (1 apps, else videos).
 */
public class SPHomeActivity extends Activity {

	public static final String EXTRA_TARGET = SPHomeActivity.class.getName() + ".EXTRA_TARGET";

	private SPRecommendView recommendView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recommendView = new SPRecommendView(this, null);
		setContentView(recommendView);
		showTarget(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTarget(true);
	}

	/** A new view already shows the video tab; a shown one is reloaded on its new tab. */
	private void showTarget(boolean shown) {
		int target = getIntent().getIntExtra(EXTRA_TARGET, 0);
		if (target == 1 || shown) {
			recommendView.loadView(target);
		}
		SPGoogleAnalytics.get().trackingView(SPGoogleAnalytics.HOME, String.valueOf(target));
	}
}

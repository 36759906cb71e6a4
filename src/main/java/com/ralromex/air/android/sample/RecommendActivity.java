/*
 * Activity that only inflates the recommend layout; whatever the screen shows comes from that
 * layout's own views.
 */
package com.ralromex.air.android.sample;

import android.app.Activity;
import android.os.Bundle;

import com.ralromex.air.R;

public class RecommendActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
	}
}

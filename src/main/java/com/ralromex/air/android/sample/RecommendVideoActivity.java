/*
 * Shows the recommend_video layout, then finds its SPRecommendView by id and calls loadView(0) on
 * it, so loading starts as soon as the activity is created.
 */
package com.ralromex.air.android.sample;

import android.app.Activity;
import android.os.Bundle;

import com.ralromex.air.R;
import com.ralromex.air.view.SPRecommendView;

public class RecommendVideoActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_video);
		SPRecommendView recommendView = (SPRecommendView)findViewById(R.id.recommendView);
		recommendView.loadView(0);
	}
}

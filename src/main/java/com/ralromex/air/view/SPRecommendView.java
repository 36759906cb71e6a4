package com.ralromex.air.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON: to be written.
public class SPRecommendView extends LinearLayout {

	public SPRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadView(int index) {
	}
}

package com.ralromex.air.activity;

import android.app.Activity;

// SKELETON: to be written.
public class SPPlayerActivity extends Activity {

	public static final String EXTRA_VIDEO_ID = SPPlayerActivity.class.getName() + ".EXTRA_VIDEO_ID";
}

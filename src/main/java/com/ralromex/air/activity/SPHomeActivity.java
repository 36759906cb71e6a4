package com.ralromex.air.activity;

import android.app.Activity;

// SKELETON: to be written.
public class SPHomeActivity extends Activity {

	public static final String EXTRA_TARGET = SPHomeActivity.class.getName() + ".EXTRA_TARGET";
}

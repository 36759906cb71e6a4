package com.ralromex.air.internal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the platform's dialogs. The subclass sets its window up and its content view in
 * initializeWindowFeature, which onCreate calls.
 */
public abstract class SPAbsDialog extends Dialog {

	protected Context mContext;

	public SPAbsDialog(Context context, boolean fullScreen) {
		super(context, fullScreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : 0);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeWindowFeature();
	}

	protected abstract void initializeWindowFeature();
}

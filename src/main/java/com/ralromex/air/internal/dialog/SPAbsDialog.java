package com.ralromex.air.internal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

// SKELETON: to be written.
public abstract class SPAbsDialog extends Dialog {

	protected Context mContext;

	public SPAbsDialog(Context context, boolean fullScreen) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeWindowFeature();
	}

	protected abstract void initializeWindowFeature();
}

package com.ralromex.air.internal.dialog;

import android.content.Context;

import com.ralromex.air.dialog.SPLoginDialog.LoginListener;

// SKELETON: to be written.
public class SPLoginTWDialog extends SPAbsDialog {

	public SPLoginTWDialog(Context context, LoginListener listener) {
		super(context, false);
	}

	@Override
	protected void initializeWindowFeature() {
	}
}

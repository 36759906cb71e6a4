package com.ralromex.air.internal.dialog;

import android.content.Context;

// SKELETON: to be written.
public class SPAppDetailDialog extends SPAbsDialog {

	public SPAppDetailDialog(Context context, String id) {
		super(context, false);
	}

	@Override
	protected void initializeWindowFeature() {
	}
}

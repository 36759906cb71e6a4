package com.ralromex.air.internal.dialog;

import android.content.Context;

// SKELETON: to be written.
public class SPVideoListDialog extends SPAbsDialog {

	/** listType: 0 episodes, 1 clips. */
	public SPVideoListDialog(Context context, String programCode, int listType) {
		super(context, false);
	}

	@Override
	protected void initializeWindowFeature() {
	}
}

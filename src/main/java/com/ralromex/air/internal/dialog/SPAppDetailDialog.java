/*
 * Shows one app's name and description in a dialog with no title bar. onCreate lets the base class
 * set the layout, then fetches the app on a new thread and posts the result back to the views.
 */
package com.ralromex.air.internal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ralromex.air.R;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.data.SPAppInfo;
import com.ralromex.air.internal.SPGoogleAnalytics;

/**
 * Name and description of one app, fetched off the UI thread.
 */
public class SPAppDetailDialog extends SPAbsDialog {

	private String mId;

	public SPAppDetailDialog(Context context, String id) {
		super(context, false);
		mId = id;
	}

	@Override
	protected void initializeWindowFeature() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sp_dialog_app_detail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate runs initializeWindowFeature, so the layout exists before the
		// findViewById calls below.
		super.onCreate(savedInstanceState);
		final TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		final TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final SPAppInfo app = SmartPlatform.get().getAppDetail(mId);
				// Posting through the view runs the update on the UI thread, since the views
				// cannot be touched from the worker thread.
				tvTitle.post(new Runnable() {
					@Override
					public void run() {
						if (app != null) {
							tvTitle.setText(app.getName());
							tvDescription.setText(app.getDescription());
						}
					}
				});
			}
		}).start();
		SPGoogleAnalytics.get().trackingView(SPGoogleAnalytics.APPDETAIL, mId);
	}
}

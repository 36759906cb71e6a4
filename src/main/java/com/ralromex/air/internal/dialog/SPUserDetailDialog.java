/*
 * Shows one platform user's nickname and name. onCreate starts a worker thread that fetches the
 * user by id, then posts the result back to fill both text views. The view is recorded in
 * analytics right away, without waiting for the fetch.
 */
package com.ralromex.air.internal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ralromex.air.R;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.internal.SPGoogleAnalytics;

/**
 * Nickname and name of one platform user, fetched off the UI thread.
 */
public class SPUserDetailDialog extends SPAbsDialog {

	private String mId;

	public SPUserDetailDialog(Context context, String id) {
		super(context, false);
		mId = id;
	}

	@Override
	protected void initializeWindowFeature() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sp_dialog_user_detail);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView tvNickname = (TextView) findViewById(R.id.tvNickname);
		final TextView tvName = (TextView) findViewById(R.id.tvName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final SPUser user = SmartPlatform.get().getUserDetail(mId);
				// Posting through a view runs the update on the UI thread, because views must not
				// be changed from the worker thread.
				tvNickname.post(new Runnable() {
					@Override
					public void run() {
						// A null user leaves both fields as the layout set them.
						if (user != null) {
							tvNickname.setText(user.getNickname());
							tvName.setText(user.getName());
						}
					}
				});
			}
		}).start();
		SPGoogleAnalytics.get().trackingView(SPGoogleAnalytics.USERINFO, mId);
	}
}

package com.ralromex.air.internal.dialog;

import android.content.Context;

import com.tortetro.util.sns.OAuthUtil;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.dialog.SPLoginDialog;

/**
 * Sharing for a user not logged in: the login dialog, whose user goes on to the share dialog of
 * that user's provider.
 */
public class SPShareDialog extends SPLoginDialog {

	public SPShareDialog(Context context, final String id) {
		super(context, new LoginListener() {
			@Override
			public void onLogin(Context context, SPUser user) {
				if (user != null)
					OAuthUtil.getDialog(user.getType(), context, id).show();
			}
		});
	}
}

/*
 * Gives SPLoginWebDialog this provider's two OAuth steps: an authorize URI that returns to
 * Constant.DEFAULT_CALLBACK, and the access token taken from that callback URL.
 */
package com.ralromex.air.internal.dialog;

import android.content.Context;

import com.tortetro.util.sns.AccessToken;
import com.tortetro.util.sns.Me2dayOAuth;
import com.ralromex.air.common.Constant;
import com.ralromex.air.dialog.SPLoginDialog.LoginListener;

/** Sign-in with me2day. */
public class SPLoginMDDialog extends SPLoginWebDialog {

	public SPLoginMDDialog(Context context, LoginListener listener) {
		// "MD" picks the key pair that the base class reads from SPSettings.
		super(context, listener, "MD");
	}

	@Override
	protected String getAuthorizeURI(String appId, String secret) throws Exception {
		return Me2dayOAuth.getAuthorizeURI(appId, secret, Constant.DEFAULT_CALLBACK);
	}

	@Override
	protected AccessToken getAccessToken(String appId, String secret, String url) throws Exception {
		return new Me2dayOAuth(appId, secret, url).getAccessToken();
	}
}

/*
 * Gives SPLoginWebDialog this provider's two OAuth steps: an authorize URI that returns to
 * Constant.DEFAULT_CALLBACK, and the access token parsed from that callback URL.
 */
package com.ralromex.air.internal.dialog;

import android.content.Context;

import com.tortetro.util.sns.AccessToken;
import com.tortetro.util.sns.NateOAuth;
import com.ralromex.air.common.Constant;
import com.ralromex.air.dialog.SPLoginDialog.LoginListener;

/** Sign-in with Nate. */
public class SPLoginNTDialog extends SPLoginWebDialog {

	public SPLoginNTDialog(Context context, LoginListener listener) {
		// "NT" picks the key pair that the base class reads from SPSettings.
		super(context, listener, "NT");
	}

	@Override
	protected String getAuthorizeURI(String appId, String secret) throws Exception {
		return NateOAuth.getAuthorizeURI(appId, secret, Constant.DEFAULT_CALLBACK);
	}

	@Override
	protected AccessToken getAccessToken(String appId, String secret, String url) throws Exception {
		return new NateOAuth(appId, secret, url).getAccessToken();
	}
}

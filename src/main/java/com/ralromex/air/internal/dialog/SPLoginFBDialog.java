/*
 * Fills SPLoginWebDialog's two OAuth steps with this provider's library calls: the authorize URI
 * that returns to Constant.DEFAULT_CALLBACK, and the access token read from that callback URL.
 */
package com.ralromex.air.internal.dialog;

import android.content.Context;

import com.tortetro.util.sns.AccessToken;
import com.tortetro.util.sns.FacebookOAuth;
import com.ralromex.air.common.Constant;
import com.ralromex.air.dialog.SPLoginDialog.LoginListener;

/** Sign-in with Facebook. */
public class SPLoginFBDialog extends SPLoginWebDialog {

	public SPLoginFBDialog(Context context, LoginListener listener) {
		// "FB" picks the key pair that the base class reads from SPSettings.
		super(context, listener, "FB");
	}

	@Override
	protected String getAuthorizeURI(String appId, String secret) throws Exception {
		return FacebookOAuth.getAuthorizeURI(appId, secret, Constant.DEFAULT_CALLBACK);
	}

	@Override
	protected AccessToken getAccessToken(String appId, String secret, String url) throws Exception {
		return new FacebookOAuth(appId, secret, url).getAccessToken();
	}
}

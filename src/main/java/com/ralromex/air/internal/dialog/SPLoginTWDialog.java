/*
 * Gives SPLoginWebDialog this provider's two OAuth steps: an authorize URI that returns to
 * Constant.DEFAULT_CALLBACK, and the access token built from that callback URL.
 */
package com.ralromex.air.internal.dialog;

import android.content.Context;

import com.tortetro.util.sns.AccessToken;
import com.tortetro.util.sns.TwitterOAuth;
import com.ralromex.air.common.Constant;
import com.ralromex.air.dialog.SPLoginDialog.LoginListener;

/** Sign-in with Twitter. */
public class SPLoginTWDialog extends SPLoginWebDialog {

	public SPLoginTWDialog(Context context, LoginListener listener) {
		// "TW" is the same code that SPSettings.getTwitterAppId and getTwitterSecret read.
		super(context, listener, "TW");
	}

	@Override
	protected String getAuthorizeURI(String appId, String secret) throws Exception {
		return TwitterOAuth.getAuthorizeURI(appId, secret, Constant.DEFAULT_CALLBACK);
	}

	@Override
	protected AccessToken getAccessToken(String appId, String secret, String url) throws Exception {
		return new TwitterOAuth(appId, secret, url).getAccessToken();
	}
}

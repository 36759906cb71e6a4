/*
 * Yozm sign-in for the web login dialog under the code "YZ": the authorize URI sends Yozm back to
 * the default callback, and the callback URL passed to getAccessToken goes to YozmOAuth with its
 * verifier to get the token.
 */
package com.ralromex.air.internal.dialog;

import android.content.Context;
import android.net.Uri;

import com.tortetro.util.sns.AccessToken;
import com.tortetro.util.sns.YozmOAuth;
import com.ralromex.air.common.Constant;
import com.ralromex.air.dialog.SPLoginDialog.LoginListener;

/** Sign-in with Yozm; its verifier comes in the callback URL's oauth_verifier. */
public class SPLoginYZDialog extends SPLoginWebDialog {

	public SPLoginYZDialog(Context context, LoginListener listener) {
		super(context, listener, "YZ");
	}

	@Override
	protected String getAuthorizeURI(String appId, String secret) throws Exception {
		return YozmOAuth.getAuthorizeURI(appId, secret, Constant.DEFAULT_CALLBACK);
	}

	@Override
	protected AccessToken getAccessToken(String appId, String secret, String url) throws Exception {
		// If the URL has no oauth_verifier parameter, getQueryParameter gives null and YozmOAuth
		// gets null as the verifier.
		return new YozmOAuth(appId, secret, url,
				Uri.parse(url).getQueryParameter("oauth_verifier")).getAccessToken();
	}
}

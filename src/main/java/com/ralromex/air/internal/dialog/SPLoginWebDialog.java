package com.ralromex.air.internal.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetro.util.sns.AccessToken;
import com.ralromex.air.common.Constant;
import com.ralromex.air.core.SPSettings;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.dialog.SPLoginDialog.LoginListener;
import com.ralromex.air.internal.SPDataManager;
import com.ralromex.air.internal.SPGoogleAnalytics;
import com.ralromex.air.internal.SPLoginManager;

/**
 * Shows a provider's authorize page in a WebView. When the page reaches Constant.DEFAULT_CALLBACK
 * the access token is taken from that URL and the platform user found; both go to SPLoginManager
 * and the user to the listener, which gets null if anything failed.
 */
abstract class SPLoginWebDialog extends SPAbsDialog {

	private LoginListener mListener;
	private String mAppId;
	private String mSecret;
	private Handler mHandler = new Handler();
	private WebView mWebView;
	private boolean mCalledBack;

	SPLoginWebDialog(Context context, LoginListener listener, String code) {
		super(context, true);
		mListener = listener;
		SPSettings settings = SmartPlatform.get().getSettings();
		mAppId = settings.getSNSAppId(code);
		mSecret = settings.getSNSSecret(code);
	}

	/** The provider's authorize page; runs off the UI thread. */
	protected abstract String getAuthorizeURI(String appId, String secret) throws Exception;

	/** The access token from the provider's callback URL; runs off the UI thread. */
	protected abstract AccessToken getAccessToken(String appId, String secret, String url)
			throws Exception;

	@Override
	protected void initializeWindowFeature() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(mContext);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return onCallback(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (onCallback(url))
					view.stopLoading();
			}
		});
		setContentView(mWebView);

		new Thread(new Runnable() {
			@Override
			public void run() {
				SPGoogleAnalytics.get().trackingView(SPGoogleAnalytics.SIGNIN, null);
				try {
					final String uri = getAuthorizeURI(mAppId, mSecret);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl(uri);
						}
					});
				} catch (Exception e) {
					finish(null);
				}
			}
		}).start();
	}

	/** True for the callback URL, whose token is then taken once on a new thread. */
	private boolean onCallback(final String url) {
		if (!url.startsWith(Constant.DEFAULT_CALLBACK))
			return false;
		if (mCalledBack)
			return true;
		mCalledBack = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				SPUser user = null;
				try {
					AccessToken accessToken = getAccessToken(mAppId, mSecret, url);
					SPUser found = SPDataManager.get().getUserInfo(accessToken.getId());
					if (found != null) {
						SPLoginManager.get(mContext).onLogin(accessToken, found);
						user = found;
					}
				} catch (Exception e) {
				}
				finish(user);
			}
		}).start();
		return true;
	}

	private void finish(final SPUser user) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (mListener != null)
					mListener.onLogin(mContext, user);
			}
		});
	}
}

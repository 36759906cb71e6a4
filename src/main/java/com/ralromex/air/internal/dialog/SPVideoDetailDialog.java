package com.ralromex.air.internal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralromex.air.common.Constant;
import com.ralromex.air.common.CustomURL;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.internal.SPGoogleAnalytics;

/**
 * The detail page of one video in a WebView. An id starting with "C" is a live program given as
 * channel/program/start; any other id is a clip. Links go through CustomURL with this dialog, so
 * video_detail/close closes it.
 */
public class SPVideoDetailDialog extends SPAbsDialog {

	private String mId;
	private WebView mWebView;

	public SPVideoDetailDialog(Context context, String id) {
		super(context, false);
		mId = id;
	}

	@Override
	protected void initializeWindowFeature() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(mContext);
		setContentView(mWebView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return new CustomURL().doCustomURL(SPVideoDetailDialog.this, mContext, view, url,
						SmartPlatform.get().getSettings().getAppID());
			}
		});

		if (mId.startsWith("C")) {
			String[] codes = mId.split("/");
			mWebView.loadUrl(Constant.getDetailPage(codes[0], codes[1], codes[2]));
		} else {
			mWebView.loadUrl(Constant.getDetailPage(mId));
		}
		SPGoogleAnalytics.get().trackingView(SPGoogleAnalytics.VIDEODETAIL, mId);
	}
}

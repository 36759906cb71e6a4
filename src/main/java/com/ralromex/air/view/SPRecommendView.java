/*
 * Tabbed recommendation view. The constructor inflates the layout into itself, sends WebView link
 * clicks through CustomURL with the app id, and wires both radio buttons to loadView. It then
 * opens on the video tab. loadView keeps the buttons' checked state, the loaded page and the
 * analytics label in step for the chosen index.
 */
package com.ralromex.air.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ralromex.air.R;
import com.ralromex.air.common.Constant;
import com.ralromex.air.common.CustomURL;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.internal.SPGoogleAnalytics;

/**
 * Two tabs, recommended videos (0) and apps (1), over a WebView on the platform's recommend
 * pages. It opens on the video tab; its links go through CustomURL.
 */
public class SPRecommendView extends LinearLayout {

	private RadioButton rbVideo;
	private RadioButton rbApp;
	private WebView webView;

	public SPRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.sp_view_recommend, this, true);
		rbVideo = (RadioButton) findViewById(R.id.rbVideo);
		rbApp = (RadioButton) findViewById(R.id.rbApp);
		webView = (WebView) findViewById(R.id.webview);
		// The returned value tells the WebView whether to skip loading the link itself, so
		// CustomURL's answer decides each navigation.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return new CustomURL().doCustomURL(getContext(), view, url,
						SmartPlatform.get().getSettings().getAppID());
			}
		});
		rbVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadView(0);
			}
		});
		rbApp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadView(1);
			}
		});
		// This runs only after the views and listeners are set, because loadView uses all three
		// fields.
		loadView(0);
	}

	/** 1 shows the app tab, any other index the video tab. */
	public void loadView(int index) {
		rbVideo.setChecked(index != 1);
		rbApp.setChecked(index == 1);
		webView.loadUrl(index == 1 ? Constant.getRecommAppPage() : Constant.getRecommVodPage());
		SPGoogleAnalytics.get().trackingView(SPGoogleAnalytics.RECOMMEND, index == 1 ? "app" : "video");
	}
}

package com.ralromex.air.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.ralromex.air.R;
import com.ralromex.air.activity.SPPlayerActivity;
import com.ralromex.air.internal.dialog.SPAppDetailDialog;
import com.ralromex.air.internal.dialog.SPUserDetailDialog;
import com.ralromex.air.internal.dialog.SPVideoDetailDialog;
import com.ralromex.air.internal.dialog.SPViewerDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomURLTest {

	private static final String APP = "hv74mww5q8y74mww5r3kaph";
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		stubs.StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Dialog open(String url) {
		// The URL is the assertion message, so a failing route is named.
		assertTrue(url, new CustomURL().doCustomURL(activity, null, url, APP));
		return ShadowDialog.getLatestDialog();
	}

	private static ShadowWebView web(Dialog detail) {
		ViewGroup content = (ViewGroup) detail.findViewById(android.R.id.content);
		// Detail dialogs put their WebView as the first child of the content view.
		return shadowOf((WebView) content.getChildAt(0));
	}

	private static String title(Dialog list) {
		return ((TextView) list.findViewById(R.id.tvTitle)).getText().toString();
	}

	/** Each app-scheme route opens its dialog or player; mail and market links go to the viewer. */
	@Test
	public void routesOpenTheirScreens() {
		Dialog live = open(APP + "://video_detail/open/C07/P123/201201011900");
		assertTrue(live instanceof SPVideoDetailDialog);
		assertTrue(web(live).getLastLoadedUrl().endsWith(
				"smart_detail.html?channel_code=C07&program_code=P123&start_dt=201201011900&type=rt&appkey=" + APP));
		Dialog clip = open(APP + "://video_detail/open/V55");
		assertTrue(web(clip).getLastLoadedUrl().endsWith("smart_detail.html?id=V55&type=clip&appkey=" + APP));
		// the detail page's own close link closes that dialog only
		WebView view = (WebView) ((ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0);
		// The close link is handled, with a true result, and closes only the clip dialog, while
		// the live dialog opened earlier stays up.
		assertTrue(web(clip).getWebViewClient().shouldOverrideUrlLoading(view, APP + "://video_detail/close"));
		assertFalse(clip.isShowing());
		assertTrue(live.isShowing());

		assertTrue(open(APP + "://app_detail/open/A1") instanceof SPAppDetailDialog);
		assertTrue(open(APP + "://user_detail/open/U1") instanceof SPUserDetailDialog);
		// The episode and clip routes open the same list dialog, told apart by its tvTitle.
		assertEquals("Episodes", title(open(APP + "://episode_list/open/P123")));
		assertEquals("Clips", title(open(APP + "://clip_list/open/P123")));
		assertTrue(open(APP + "://viewer_list/open/C07/P123/201201011900") instanceof SPViewerDialog);

		// The player route opens no dialog; it starts SPPlayerActivity with the id in
		// EXTRA_VIDEO_ID.
		assertTrue(new CustomURL().doCustomURL(activity, null, APP + "://player/play/V55", APP));
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(SPPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("V55", play.getStringExtra(SPPlayerActivity.EXTRA_VIDEO_ID));

		// Each outside link leaves as ACTION_VIEW with its data string unchanged.
		String[] outside = { "mailto:friend@example.com", "http://market.android.com/details?id=x.y" };
		for (String url : outside) {
			assertTrue(new CustomURL().doCustomURL(activity, null, url, APP));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(url, intent.getDataString());
		}
		// The wrong scheme and the unknown route both return false.
		assertFalse(new CustomURL().doCustomURL(activity, null, "other://video_detail/open/V55", APP));
		assertFalse(new CustomURL().doCustomURL(activity, null, APP + "://nothing/open/V55", APP));
	}
}

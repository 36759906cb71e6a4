/*
 * Checks that the two sample activities load the recommend pages with the app key, and that the
 * app and video radio buttons switch the web view between the app list and the video list.
 */
package com.ralromex.air.android.sample;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralromex.air.R;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

	@Before
	public void setUp() throws Exception {
		// Here the stub server is started before every test, not once per class.
		stubs.StubServer.start();
	}

	private static String page(Activity activity) {
		// Reads the last URL loaded into the webview id, which both samples use.
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** Both samples show the recommend view on its video page; the app tab shows the apps. */
	@Test
	public void samplesShowRecommendPages() {
		String appKey = "appkey=hv51eec6n6i04ugv4a2luuo";
		Activity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		assertTrue(page(recommend).endsWith("/recommVODList.html?" + appKey));

		Activity video = Robolectric.buildActivity(RecommendVideoActivity.class).setup().get();
		assertTrue(page(video).endsWith("/recommVODList.html?" + appKey));
		video.findViewById(R.id.rbApp).performClick();
		assertTrue(page(video).endsWith("/recommAPPList.html?" + appKey));
		video.findViewById(R.id.rbVideo).performClick();
		assertTrue(page(video).endsWith("/recommVODList.html?" + appKey));
	}
}

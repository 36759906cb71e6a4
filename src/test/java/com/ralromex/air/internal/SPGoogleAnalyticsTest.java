/*
 * Checks that SPGoogleAnalytics events and page views reach the tracker, in call order, with the
 * account and prefix of the loaded app info.
 */
package com.ralromex.air.internal;

import static org.junit.Assert.*;

import com.ralromex.air.core.SmartPlatform;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPGoogleAnalyticsTest {

	@BeforeClass
	public static void server() throws Exception {
		stubs.StubServer.start();
	}

	@Test
	public void viewsAndEventsReachTheTracker() throws Exception {
		SmartPlatform.get().initAppInfo();
		Field instance = SPGoogleAnalytics.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the private static instance makes get() build a new tracker from this app info
		// instead of reusing one from an earlier test.
		instance.set(null, null);
		ShadowLog.clear();
		SPGoogleAnalytics ga = SPGoogleAnalytics.get();
		ga.trackingEvent("play", "V101");
		ga.trackingView(SPGoogleAnalytics.VIDEODETAIL, "V101");
		ga.trackingView(SPGoogleAnalytics.HOME, null);
		String prefix = "/stat/appone/x/androidphone/smartplatform";
		// An event hit carries app name, platform, prefix, action, label and the value 1; a page
		// hit carries prefix and view path.
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("SPGATracker");
		assertEquals("UA-00000000-1 event appone/androidphone/" + prefix + "/play/V101/1", hits.get(0).msg);
		assertEquals("UA-00000000-1 page " + prefix + "/videodetail/V101", hits.get(1).msg);
		assertEquals("UA-00000000-1 page " + prefix + "/home", hits.get(2).msg);
	}
}

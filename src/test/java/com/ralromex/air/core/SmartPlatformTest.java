/*
 * Checks SmartPlatform against the stub server, which is started once for the class. initialize is
 * expected to pick the app name, statistics prefix and analytics account from the app id. The
 * login flags follow the keys in SPSettings, and the content key follows the connectivity and
 * operator state set through the Robolectric shadows. The data getters return the server's users,
 * videos, programs and schedule. initialize leaves work running on another thread, so the first
 * test waits for it with awaitAppInfo both before and after each call.
 */
package com.ralromex.air.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralromex.air.data.SPVideoInfo;
import com.ralromex.air.internal.SPChannelManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartPlatformTest {

	@BeforeClass
	public static void server() throws Exception {
		// The server must be up before any test, since initialize and every data call query it.
		stubs.StubServer.start();
	}

	/** Waits for initialize's app info thread. */
	static void awaitAppInfo() throws InterruptedException {
		// Polls at most 200 times, 25 ms apart, for about 5 s; if the thread is still running
		// after that it returns anyway and leaves the outcome to the assertions.
		for (int i = 0; i < 200; i++) {
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement e : t.getStackTrace()) {
					// Any frame on any thread from SmartPlatform's nested class "$1" means the app
					// info work is still running.
					busy |= e.getClassName().equals(SmartPlatform.class.getName() + "$1");
				}
			}
			if (!busy) return;
			Thread.sleep(25);
		}
	}

	@Test
	public void initializePicksAccountAndAppNameThenAppInfo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SmartPlatform sp = SmartPlatform.get();
		// app id, analytics account, appName, prefix (null: not checked)
		String[][] cases = {
				{ "zz00unknown", "UA-11111111-1", "apptwo", null },
				{ "hv74mww5d7y74mww5q8w74mww5r3eaph", "UA-11111111-1", "apptwo", null },
				{ "hv74mww5q8y74mww5r3kaph", "UA-00000000-1", "appone", "/stat/appone/x/androidphone/smartplatform" },
				{ "rk55quizd", "UA-11111111-1", "quiz", "/stat/quiz/z/androidphone/smartplatform" } };
		// Waiting before initialize lets a thread left by the previous row end before this row's
		// settings apply.
		for (String[] c : cases) {
			awaitAppInfo();
			sp.initialize(app, new SPSettings(c[0], false));
			awaitAppInfo();
			assertEquals(c[2], sp.getAppName());
			if (c[3] != null) assertEquals(c[3], sp.getPrefix());
			// Clearing the log makes this row's page view the first SPGATracker entry, read back
			// as account, "page", then the path.
			ShadowLog.clear();
			com.google.android.apps.analytics.SPGATracker.getInstance().trackPageView("p");
			com.google.android.apps.analytics.SPGATracker.getInstance().dispatch();
			assertEquals(c[1] + " page p", ShadowLog.getLogsForTag("SPGATracker").get(0).msg);
		}
	}

	@Test
	public void contentKeyAndLoginFlags() {
		Application app = RuntimeEnvironment.getApplication();
		SPSettings settings = new SPSettings("hv74mww5q8y74mww5r3kaph", true);
		settings.setLoginKey("FB", "k", "s");
		settings.setLoginKey("NT", "k", "s");
		SmartPlatform sp = SmartPlatform.get();
		sp.initialize(app, settings);
		// Keys were set only under "FB" and "NT", so only those two flags are on; the true passed
		// to SPSettings is matched by isDebug.
		assertTrue(sp.hasFacebookLogin() && sp.hasNateLogin() && sp.isDebug());
		assertFalse(sp.hasTwitterLogin() || sp.hasMe2dayLogin() || sp.hasYozmLogin());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Starts with both networks connected and an operator name set; each later step changes
		// one input and gives the key that must follow.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("olleh");
		assertEquals("1113", sp.getContentKey());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		assertEquals("1011", sp.getContentKey());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("LG U+");
		assertEquals("1012", sp.getContentKey());
		// a device with no Wi-Fi, or no mobile network, has no info for it
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// Having no Wi-Fi info gives the same key as a disconnected Wi-Fi.
		assertEquals("1012", sp.getContentKey());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Removing the mobile info as well changes the key, so missing mobile info is not read as
		// a connected mobile network.
		assertEquals("1213", sp.getContentKey());
	}

	private static NetworkInfo network(int type, boolean up) {
		// Both the detailed and the plain state are CONNECTED, or both are DISCONNECTED, with
		// subtype 0 and the network marked available.
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void dataCalls() {
		SmartPlatform sp = SmartPlatform.get();
		// A user, video or program search the server lacks gives null rather than throwing.
		assertEquals("jin", sp.getUserDetail("fbp02").getNickname());
		assertEquals(2, sp.getUserDetail("fbp02").getAppCount());
		assertNull(sp.getUserDetail("nobody"));
		SPVideoInfo v = sp.getVideoDetail("V104");
		assertEquals("Evening News", v.getProgramName());
		assertEquals(70, v.getWatchCount());
		assertNull(sp.getVideoDetail("V999"));
		assertEquals("/stat/quiz/z", sp.getAppDetail("rk55quizd").getStatisticsPath());
		// ids keeps list order, so these checks also fix the server's ordering; only the first
		// argument differs between the two calls, and it selects a different set.
		assertEquals("V202 V101", ids(sp.getRecommendedVideo(1, 2)));
		assertEquals("V301", ids(sp.getRecommendedVideo(2, 2)));
		assertEquals("mm31radio", sp.getRecommendedApps(2, 1).get(0).getId());
		assertEquals("C01", sp.getProgramInfo("P200").getChannelCode());
		assertEquals("P100", sp.getProgramSearch("news").getProgramCode());
		assertEquals(1, sp.getProgramSearch("news").getClipCount());
		assertEquals(3, sp.getProgramSearch("news").getEpisodeCount());
		assertNull(sp.getProgramSearch("opera"));
		// The same program gives three ids by watch count, while offset 1, count 1 by broadcast
		// date keeps one.
		assertEquals("V102 V101 V103", ids(sp.getEpisodeList("P100", 0, 10, SmartPlatform.SORT_WATCHCOUNT)));
		assertEquals("V103", ids(sp.getEpisodeList("P100", 1, 1, SmartPlatform.SORT_BROADDATE)));
		assertEquals("V202", ids(sp.getClipList("P200", 0, 10, SmartPlatform.SORT_WATCHCOUNT)));
		assertEquals("V201 V202", ids(sp.getVODListSearch("time", 0, 10, SmartPlatform.SORT_FREQUENCY)));
		assertEquals("V102 V104 V101 V103", ids(sp.getVODListSearch("news", 0, 10, SmartPlatform.SORT_WATCHCOUNT)));
		assertEquals("V104 V301", ids(sp.getRelatedVideo("P200", 3, 10)));
		ArrayList<SPChannelManager.Program> schedule = sp.getChannelSchedule("C01");
		String codes = "";
		// Start times must strictly increase; P100 appearing twice shows a program can recur in
		// one schedule.
		for (int i = 0; i < schedule.size(); i++) {
			codes += schedule.get(i).getProgramCode() + " ";
			if (i > 0) assertTrue(schedule.get(i).getStartTime() > schedule.get(i - 1).getStartTime());
		}
		assertEquals("P100 P200 P300 P100 ", codes);
	}

	/**
	 * Joins ids with single spaces and no space at either end; an empty list gives "".
	 */
	private static String ids(List<SPVideoInfo> list) {
		String s = "";
		for (SPVideoInfo v : list) {
			s += (s.length() > 0 ? " " : "") + v.getId();
		}
		return s;
	}
}

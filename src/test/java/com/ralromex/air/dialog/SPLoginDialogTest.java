/*
 * Drives SPLoginDialog on a Robolectric activity, with a listener that stores the user it gets and
 * counts its calls. The tests check which provider buttons show for the login keys in the
 * settings. They also check that Cancel reports null, that a provider sign-in reaches both the
 * listener and the login manager, and that a refused sign-in reports nothing. Tests that replace
 * the SmartPlatform settings put the earlier ones back in finally. The static await and signIn
 * helpers are reused by other dialog tests.
 */
package com.ralromex.air.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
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
import com.ralromex.air.core.SPSettings;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.internal.SPLoginManager;
import com.ralromex.air.internal.dialog.SPLoginFBDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SPLoginDialogTest {

	private Activity activity;
	private SPUser user;
	/**
	 * Counts onLogin calls; JUnit builds a new instance for each test, so this starts at 0 and
	 * user starts at null.
	 */
	private int calls;

	@Before
	public void setUp() throws Exception {
		stubs.StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Idles the main looper until the condition holds, for up to 10 s. */
	public static void await(Callable<Boolean> done) throws Exception {
		// Each pass sleeps 10 ms, then runs the main looper's pending work, since results posted
		// from other threads reach the views only when it is idled.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition never held within the 1000 passes.
		assertTrue(done.call());
	}

	/**
	 * Signs in on a provider's login dialog: follows its authorize page on the sign-in stand-in and
	 * hands the callback URL to its WebView's client, as the page would.
	 */
	public static void signIn(Dialog login) throws Exception {
		// The provider dialog's WebView is the first child of its content view.
		WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView shadow = shadowOf(web);
		await(() -> shadow.getLastLoadedUrl() != null);
		// With redirects off, the response keeps its Location header, the callback URL the
		// provider would send the page to.
		HttpURLConnection c = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		String callback = c.getHeaderField("Location");
		// The client must claim the callback; if it does not, the failure message shows the URL.
		assertTrue(callback, shadow.getWebViewClient().shouldOverrideUrlLoading(web, callback));
	}

	private SPLoginDialog show() {
		SPLoginDialog dialog = new SPLoginDialog(activity, new SPLoginDialog.LoginListener() {
			@Override
			public void onLogin(Context context, SPUser u) {
				user = u;
				calls++;
			}
		});
		dialog.show();
		return dialog;
	}

	/** Only the enabled providers' buttons show; setInformText(1) shows the memo; Cancel gives null. */
	@Test
	public void enabledProvidersAndCancel() {
		SPSettings app = SmartPlatform.get().getSettings();
		SPSettings two = new SPSettings(app.getAppID(), false);
		two.setLoginKey("TW", "TW-consumer-key", "TW-consumer-secret");
		two.setLoginKey("YZ", "YZ-consumer-key", "YZ-consumer-secret");
		SmartPlatform.get().initialize(activity, two);
		try {
			SPLoginDialog dialog = show();
			// Button order is FB, TW, NT, MD, YZ, so only indices 1 and 4, the two providers given
			// keys above, may be visible.
			int[] buttons = { R.id.btnLoginFB, R.id.btnLoginTW, R.id.btnLoginNT, R.id.btnLoginMD, R.id.btnLoginYZ };
			for (int i = 0; i < buttons.length; i++) {
				assertEquals(i == 1 || i == 4 ? View.VISIBLE : View.GONE, dialog.findViewById(buttons[i]).getVisibility());
			}
			TextView inform = (TextView) dialog.findViewById(R.id.tvTitleInform);
			assertEquals(View.GONE, inform.getVisibility());
			dialog.setInformText(1);
			assertEquals(View.VISIBLE, inform.getVisibility());
			assertEquals(activity.getString(R.string.sp_login_dialog_memo), inform.getText().toString());

			dialog.findViewById(R.id.btnCancel).performClick();
			// Idling lets the dismissal and the listener call run before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			// Cancel calls the listener exactly once, with a null user.
			assertEquals(1, calls);
			assertNull(user);
		} finally {
			SmartPlatform.get().initialize(activity, app);
		}
	}

	/** A provider's sign-in reaches the listener with the platform user, logged in. */
	@Test
	public void providerLoginReachesListener() throws Exception {
		SPLoginDialog dialog = show();
		dialog.findViewById(R.id.btnLoginFB).performClick();
		Dialog facebook = ShadowDialog.getLatestDialog();
		assertTrue(facebook instanceof SPLoginFBDialog);
		signIn(facebook);
		// The sign-in finishes asynchronously, so the test waits for the login dialog to close.
		await(() -> !dialog.isShowing());
		assertEquals(1, calls);
		assertEquals("fbu1", user.getId());
		assertEquals("alice", user.getNickname());
		assertFalse(facebook.isShowing());
		SPLoginManager manager = SPLoginManager.get(activity);
		// The listener gets the very object the login manager holds as current user.
		assertSame(user, manager.getCurrentUser());
		assertEquals(user.getId(), manager.getAccessToken().getId());
	}

	/** A sign-in that fails (a consumer key the provider refuses) gives null and leaves the dialog open. */
	@Test
	public void failedSignInGivesNull() throws Exception {
		SPSettings app = SmartPlatform.get().getSettings();
		SPSettings wrong = new SPSettings(app.getAppID(), false);
		wrong.setLoginKey("NT", "NT-consumer-key", "not-the-secret");
		SmartPlatform.get().initialize(activity, wrong);
		try {
			SPLoginDialog dialog = show();
			dialog.findViewById(R.id.btnLoginNT).performClick();
			Dialog nate = ShadowDialog.getLatestDialog();
			// Once the provider dialog closes on the refused key, the login dialog must still show
			// and the listener must not have run.
			await(() -> !nate.isShowing());
			assertTrue(dialog.isShowing());
			assertEquals(0, calls);
		} finally {
			SmartPlatform.get().initialize(activity, app);
		}
	}
}

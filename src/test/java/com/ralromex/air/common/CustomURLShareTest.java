/*
 * Tests the video_share route of CustomURL from start to finish against the stub server. Without a
 * user, the route opens a login dialog; signing in leads to the share dialog, whose post reaches
 * the stub host. The host stores each post in its static POSTS list as "FB u1 message link". The
 * test reads that list by reflection and checks the newest entry.
 */
package com.ralromex.air.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tortetro.util.sns.OAuthUtil;
import com.ralromex.air.R;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.dialog.SPLoginDialogTest;
import com.ralromex.air.internal.SPLoginManager;
import com.ralromex.air.internal.dialog.SPShareDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomURLShareTest {

	private static final String APP = "hv74mww5q8y74mww5r3kaph";
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		stubs.StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Dialog share(String id) {
		assertTrue(new CustomURL().doCustomURL(activity, null, APP + "://video_share/open/" + id, APP));
		return ShadowDialog.getLatestDialog();
	}

	private void type(Dialog dialog, String message, int result) throws Exception {
		// Resets the toasts so the wait below can match only this click's toast, even when an
		// earlier toast had the same text.
		ShadowToast.reset();
		((EditText) dialog.findViewById(R.id.etMessage)).setText(message);
		dialog.findViewById(R.id.btnShare).performClick();
		// The share posts from a worker thread, so the test waits for the result toast, not for
		// the click.
		SPLoginDialogTest.await(() -> activity.getString(result).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types a message in a provider's share dialog and shares it. */
	@SuppressWarnings("unchecked")
	private void post(Dialog dialog, String message, String page) throws Exception {
		type(dialog, message, R.string.sp_common_complet);
		assertFalse(dialog.isShowing());
		// POSTS is a private static field, so reflection reads it; the last element is the newest
		// post.
		Field posts = stubs.SignInHost.class.getDeclaredField("POSTS");
		posts.setAccessible(true);
		List<String> kept = (List<String>) posts.get(null);
		assertEquals("FB u1 " + message + " http://air.ralromex.com/html/tvingAir/smart_detail.html?" + page
				+ "&appkey=" + APP, kept.get(kept.size() - 1));
	}

	/**
	 * Sharing without a user logs in first and goes on to that user's share dialog, whose
	 * message reaches the provider with the video's page; with a user it opens that dialog at once.
	 */
	@Test
	public void videoShareLogsInThenPosts() throws Exception {
		// Logging out first makes the route open the login dialog.
		SPLoginManager.get(activity).onLogout();
		Dialog login = share("V101");
		assertTrue(login instanceof SPShareDialog);
		login.findViewById(R.id.btnLoginFB).performClick();
		SPLoginDialogTest.signIn(ShadowDialog.getLatestDialog());
		// A dialog with btnShare shows that sign-in led on to the share dialog.
		SPLoginDialogTest.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnShare) != null);
		assertFalse(login.isShowing());
		post(ShadowDialog.getLatestDialog(), "Look at this", "id=V101&type=clip");
		// a provider that does not know the user's token refuses the post: the dialog stays
		Dialog refused = OAuthUtil.getDialog(SPUser.TYPE_TWITTER, activity, "V101");
		// getDialog returns the dialog without showing it, so it is shown here to make isShowing
		// meaningful.
		refused.show();
		type(refused, "Look at this", R.string.sp_network_fail_msg);
		assertTrue(refused.isShowing());

		// A "C" id is split into channel_code, program_code and start_dt with type=rt; the
		// Facebook user is still logged in, so the share dialog opens at once.
		Dialog direct = share("C07/P123/201201011900");
		assertFalse(direct instanceof SPShareDialog);
		post(direct, "Live now", "channel_code=C07&program_code=P123&start_dt=201201011900&type=rt");
	}
}

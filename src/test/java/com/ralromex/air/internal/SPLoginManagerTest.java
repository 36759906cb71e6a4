/*
 * Exercises SPLoginManager against the stub server's Facebook sign-in and platform API. It covers
 * parent login, friend sync into tb_friends, session restore after finish, logout cleanup, and
 * calls made with no user or an unknown user. Before each test it obtains a real OAuth token and
 * restarts SmartPlatform so the test gets a new manager. It finishes SmartPlatform again after
 * each test.
 */
package com.ralromex.air.internal;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.ralromex.air.common.Constant;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.data.SPUser;
import com.tortetro.util.sns.AccessToken;
import com.tortetro.util.sns.FacebookOAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SPLoginManagerTest {

	/** A token of the Facebook sign-in for its user u1 (friends p01..p30). */
	private String FB_TOKEN;
	private Application app;

	@BeforeClass
	public static void server() throws Exception {
		stubs.StubServer.start();
	}

	@Before
	public void freshManager() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The redirect's Location header is the callback URL, which FacebookOAuth exchanges for
		// the token.
		HttpURLConnection c = (HttpURLConnection) new URL(FacebookOAuth.getAuthorizeURI("FB-consumer-key", "FB-consumer-secret",
				Constant.DEFAULT_CALLBACK)).openConnection();
		c.setInstanceFollowRedirects(false);
		FB_TOKEN = new FacebookOAuth("FB-consumer-key", "FB-consumer-secret", c.getHeaderField("Location")).getAccessToken()
				.getOauthToken();
		// Finishing and then re-initializing with the same settings drops any manager left by an
		// earlier test.
		SmartPlatform.get().finish();
		SmartPlatform.get().initialize(app, SmartPlatform.get().getSettings());
	}

	@After
	public void dropManager() {
		SmartPlatform.get().finish();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Waits at most 200 × 25 ms, about 5 s, and idles no looper, so it only suits work done on
		// other threads.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
		}
		assertTrue(done.call());
	}

	private static String friends(SPLoginManager lm, boolean nicknames) {
		ArrayList<SPUser> list = new ArrayList<SPUser>();
		lm.friendKeySet(list);
		ArrayList<String> out = new ArrayList<String>();
		for (SPUser u : list) {
			out.add(nicknames ? u.getNickname() : u.getId());
		}
		// Sorting makes the result independent of the order in which friendKeySet fills the list.
		Collections.sort(out);
		return out.toString();
	}

	private String storedFriends() {
		SPDBManager db = new SPDBManager(app);
		db.open();
		// Rows are ordered by userid and joined as "id:nick " with a trailing space; an empty
		// table gives "".
		Cursor c = db.query("tb_friends", new String[] { "userid", "nickName" }, null, "userid");
		String s = "";
		while (c.moveToNext()) {
			s += c.getString(0) + ":" + c.getString(1) + " ";
		}
		c.close();
		db.close();
		return s;
	}

	@Test
	public void parentLogin() throws Exception {
		final SPLoginManager lm = SPLoginManager.get(app);
		// With the id "nobody" no user is set; the fixed sleep gives any attempt on another thread
		// time to end.
		lm.onParentLogin("nobody", FB_TOKEN, false);
		Thread.sleep(300);
		assertNull(lm.getCurrentUser());

		lm.onParentLogin("fbu1", FB_TOKEN, false);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return lm.getCurrentUser() != null;
			}
		});
		assertEquals("Alice Kim", lm.getCurrentUser().getName());
		assertEquals("FB", lm.getAccessToken().getType());
		assertEquals(FB_TOKEN, lm.getAccessToken().getOauthToken());

		// With false, a login under another id leaves the current user in place; with true, the
		// same call replaces it.
		lm.onParentLogin("fbp01", FB_TOKEN, false);
		Thread.sleep(300);
		assertEquals("fbu1", lm.getCurrentUser().getId());
		lm.onParentLogin("fbp01", FB_TOKEN, true);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return lm.getCurrentUser() != null && "fbp01".equals(lm.getCurrentUser().getId());
			}
		});
	}

	@Test
	public void sessionRestoredFriendsJoinedAndLogout() throws Exception {
		final SPLoginManager lm = SPLoginManager.get(app);
		lm.onParentLogin("fbu1", FB_TOKEN, false);
		// of u1's 30 sign-in friends the platform knows three; the last comes in the second batch
		await(new Callable<Boolean>() {
			public Boolean call() {
				return friends(lm, false).equals("[fbp01, fbp02, fbp30]");
			}
		});
		// All 30 sign-in friends are kept, while friendKeySet and the table hold only the three
		// the platform knows.
		assertEquals(30, lm.getSnsFriends().size());
		assertEquals("air-tok-fbu1", SmartPlatform.get().getToken());
		assertTrue(lm.isUserFriend("fbp30"));
		assertEquals("fbp01:ara fbp02:jin fbp30:dami ", storedFriends());
		// the app's start counts as a second app of the user
		assertEquals(2, lm.getCurrentUser().getAppCount());

		// stored friends: one the sign-in no longer lists, one with an old nickname
		SPDBManager db = new SPDBManager(app);
		// Seeds one stale row and one renamed row, which the restored manager's refresh must
		// correct.
		db.open();
		ContentValues cv = new ContentValues();
		cv.put("userid", "fbp99");
		cv.put("nickName", "gone");
		db.insert("tb_friends", cv);
		cv.put("userid", "fbp01");
		cv.put("nickName", "old");
		db.update("tb_friends", cv, "userid = 'fbp01'");
		db.close();

		lm.finish();
		final SPLoginManager restored = SPLoginManager.get(app);
		// After finish, get returns a new instance, which restores the user and token from what
		// was saved.
		assertNotSame(lm, restored);
		assertEquals("alice", restored.getCurrentUser().getNickname());
		assertEquals(FB_TOKEN, restored.getAccessToken().getOauthToken());
		// The refresh drops fbp99 and puts back fbp01's current nickname.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return storedFriends().equals("fbp01:ara fbp02:jin fbp30:dami ");
			}
		});
		assertEquals("[ara, dami, jin]", friends(restored, true));

		// Logout clears the user, the friend set, the table and the preferences at once; the saved
		// object file goes later, hence the wait.
		restored.onLogout();
		assertNull(restored.getCurrentUser());
		assertEquals("[]", friends(restored, false));
		assertEquals("", storedFriends());
		assertTrue(app.getSharedPreferences("tving_air_prefs", 0).getAll().isEmpty());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !new File(app.getFilesDir(), "serialobject.dat").exists();
			}
		});
		restored.finish();
		// After logout a new manager has nothing to restore.
		assertNull(SPLoginManager.get(app).getCurrentUser());
	}

	/** With no user a friend refresh stops quietly; a user the platform doesn't know gets no info update. */
	@Test
	public void noUserOrUnknownUser() throws Exception {
		final ArrayList<Throwable> uncaught = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on other threads would not fail the test, so they are collected here and
		// checked; the earlier handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				uncaught.add(e);
			}
		});
		try {
			SPLoginManager lm = SPLoginManager.get(app);
			lm.refreshFriendList();
			Thread.sleep(300);
			assertEquals("[]", uncaught.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}

		SPLoginManager lm = SPLoginManager.get(app);
		// For a user the platform lacks, updateUserInfo must return false.
		lm.onLogin(new AccessToken(FB_TOKEN, "fbnobody", "Nobody", new String[] { "" }, "", "FB"),
				new SPUser("fbnobody", "", "Nobody", "nobody", 0, 0, null, 0, 0, 0));
		assertFalse(lm.updateUserInfo());
	}
}

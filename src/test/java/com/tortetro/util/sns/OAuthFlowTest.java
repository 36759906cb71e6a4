/*
 * Runs each social service's sign-in end to end against a local HTTP server. getAuthorizeURI gives
 * the authorize address, approve fetches it as the login dialog's WebView would and returns the
 * callback URL, and the provider class turns that callback into an AccessToken. Each test then
 * builds a second provider object from the token and checks friends, posting and user addresses.
 * It ends by checking that forged or refused credentials raise an exception whose getErrorCode is
 * UNAUTHORIZED. setUp must run first so that the server is up and the platform settings supply
 * each service's key and secret.
 */
package com.tortetro.util.sns;

import static org.junit.Assert.*;

import android.net.Uri;

import com.ralromex.air.common.Constant;
import com.ralromex.air.core.SPSettings;
import com.ralromex.air.core.SmartPlatform;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Each provider's sign-in, driven as the login dialog drives it, then its calls with the token. */
@RunWith(RobolectricTestRunner.class)
public class OAuthFlowTest {

	/**
	 * The Nate constant is compared with every provider's failures, because errorCode reads the
	 * code by reflection rather than by exception type.
	 */
	private static final int UNAUTHORIZED = NateOAuth.OAuthException.ERROR_UNAUTHORIZED;

	private SPSettings settings;

	/**
	 * Like Runnable, but it may throw checked exceptions, so a lambda can wrap a throwing
	 * constructor or call for errorCode.
	 */
	interface Call {
		void run() throws Exception;
	}

	@Before
	public void setUp() throws Exception {
		stubs.StubServer.start();
		settings = SmartPlatform.get().getSettings();
	}

	/** Opens the authorize page as the WebView would; returns the callback URL it redirects to. */
	private static String approve(String authorizeURI) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(authorizeURI).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read and the
		// callback address itself is never fetched.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		String callback = c.getHeaderField("Location");
		assertTrue(callback, callback.startsWith(Constant.DEFAULT_CALLBACK));
		return callback;
	}

	private static int errorCode(Call call) throws Exception {
		try {
			call.run();
		} catch (Exception e) {
			// Any exception type works if it has a public getErrorCode; an exception without one
			// fails the test with NoSuchMethodException from getMethod.
			return (Integer) e.getClass().getMethod("getErrorCode").invoke(e);
		}
		// Returns 0 when nothing was thrown, so an expected refusal that instead succeeds fails
		// the caller's assertEquals.
		return 0;
	}

	private static void assertUser(AccessToken token, String id, String type) {
		assertEquals(id, token.getId());
		assertEquals("Alice Kim", token.getName());
		assertEquals(type, token.getType());
	}

	@Test
	public void nate() throws Exception {
		final String key = settings.getSNSAppId("NT"), secret = settings.getSNSSecret("NT");
		String authorize = NateOAuth.getAuthorizeURI(key, secret, Constant.DEFAULT_CALLBACK);
		assertTrue(authorize.startsWith("https://oauth.nate.com/OAuth/Authorize/V1a?oauth_token="));
		final AccessToken token = new NateOAuth(key, secret, approve(authorize)).getAccessToken();
		assertUser(token, "ntu1", "NT");
		// The token's ids carry the service type in front (ntu1, ntp05), while the service's own
		// ids are bare: the extra field holds u1, and getUserInfoURI turns ntp05 back into p05.
		assertEquals("u1", token.getExtra()[0]);
		assertTrue(token.getOauthTokenSecret().length() > 0);

		NateOAuth nate = new NateOAuth(key, secret, token);
		// 95 buddies: two pages of 90, ids prefixed as the platform's users are
		ArrayList<Friend> friends = nate.getFriends();
		assertEquals(95, friends.size());
		assertTrue(friends.get(94).getId().startsWith("ntp"));
		assertEquals("200", nate.publishFeed("Watch this", "http://air.ralromex.com/v/1"));
		assertTrue(nate.sendDirectMessage("p05", "hello"));
		// each user's profile address names that user
		assertTrue(NateOAuth.getUserInfoURI("ntp05").endsWith("/nateon_GetProfile/v1?id=p05"));

		// Three refusals follow: a note to p99, who is not a buddy; a call signed with the wrong
		// consumer secret; and a callback with an unknown request token t1 and no verifier, which
		// already fails inside the constructor.
		assertEquals(UNAUTHORIZED, errorCode(() -> nate.sendDirectMessage("p99", "not a buddy")));
		assertEquals(UNAUTHORIZED, errorCode(() -> new NateOAuth(key, "wrong", token).getFriends()));
		assertEquals(UNAUTHORIZED, errorCode(() -> new NateOAuth(key, secret,
				Constant.DEFAULT_CALLBACK + "?oauth_token=t1")));
	}

	@Test
	public void yozmFriendsAreMutualFollows() throws Exception {
		final String key = settings.getSNSAppId("YZ"), secret = settings.getSNSSecret("YZ");
		final String callback = approve(YozmOAuth.getAuthorizeURI(key, secret, Constant.DEFAULT_CALLBACK));
		AccessToken token = new YozmOAuth(key, secret, callback,
				Uri.parse(callback).getQueryParameter("oauth_verifier")).getAccessToken();
		assertUser(token, "yzu1", "YZ");

		YozmOAuth yozm = new YozmOAuth(key, secret, token);
		ArrayList<Friend> friends = yozm.getFriends();
		// follows p01..p95 (two pages of 90), followed back by the even ones
		assertEquals(47, friends.size());
		// The even ids from 02 to 94 make 47 mutual follows, kept in follow order, so index 0 is
		// p02 and index 46 is p94.
		assertEquals("yzp02", friends.get(0).getId());
		assertEquals("yzp94", friends.get(46).getId());
		assertEquals("200", yozm.publishFeed("Watch this", "http://air.ralromex.com/v/1"));
		assertEquals("https://apis.daum.net/yozm/v1_0/user/show.json?url_name=p02", YozmOAuth.getUserInfoURI("yzp02"));

		// Without the callback's oauth_verifier, the access-token exchange is refused inside the
		// constructor.
		assertEquals(UNAUTHORIZED, errorCode(() -> new YozmOAuth(key, secret, callback, null)));
	}

	@Test
	public void twitter() throws Exception {
		final String key = settings.getTwitterAppId(), secret = settings.getTwitterSecret();
		AccessToken token = new TwitterOAuth(key, secret,
				approve(TwitterOAuth.getAuthorizeURI(key, secret, Constant.DEFAULT_CALLBACK))).getAccessToken();
		assertUser(token, "twu1", "TW");
		assertTrue(token.getOauthTokenSecret().length() > 0);

		TwitterOAuth twitter = new TwitterOAuth(key, secret, token);
		ArrayList<Friend> friends = twitter.getFriends();
		// The 25 follows arrive as a page of 20 and a page of 5, joined into one list.
		assertEquals(25, friends.size());
		assertEquals("twp25", friends.get(24).getId());
		// Long.valueOf throws unless the returned post id is numeric, so the parse is the real
		// check here.
		assertNotNull(Long.valueOf(twitter.publishFeed("Watch this", "http://air.ralromex.com/v/1")));

		// This token was never issued by the server, so a call signed with it is refused.
		final AccessToken forged = new AccessToken("forged", "twu1", "Alice Kim", null, "x", "TW");
		assertEquals(UNAUTHORIZED, errorCode(() -> new TwitterOAuth(key, secret, forged).getFriends()));
		assertEquals(UNAUTHORIZED, errorCode(() -> new TwitterOAuth(key, secret,
				Constant.DEFAULT_CALLBACK + "?oauth_token=t1")));
	}

	@Test
	public void facebook() throws Exception {
		final String key = settings.getSNSAppId("FB"), secret = settings.getSNSSecret("FB");
		AccessToken token = new FacebookOAuth(key, secret,
				approve(FacebookOAuth.getAuthorizeURI(key, secret, Constant.DEFAULT_CALLBACK))).getAccessToken();
		assertUser(token, "fbu1", "FB");

		FacebookOAuth facebook = new FacebookOAuth(token);
		ArrayList<Friend> friends = facebook.getFriends();
		// The 30 friends span a first answer of 25 and the page its paging.next link leads to.
		assertEquals(30, friends.size());
		assertEquals("fbp30", friends.get(29).getId());
		// The post id begins with the service's bare user id u1, not with the prefixed fbu1.
		assertTrue(facebook.publishFeed("Watch this", "http://air.ralromex.com/v/1").startsWith("u1_"));

		// This is the callback a refused dialog returns, with error in place of code.
		assertEquals(UNAUTHORIZED, errorCode(() -> new FacebookOAuth(key, secret,
				Constant.DEFAULT_CALLBACK + "?error=access_denied")));
	}

	@Test
	public void me2day() throws Exception {
		final String key = settings.getSNSAppId("MD"), secret = settings.getSNSSecret("MD");
		String callback = approve(Me2dayOAuth.getAuthorizeURI(key, secret, Constant.DEFAULT_CALLBACK));
		AccessToken token = new Me2dayOAuth(key, secret, callback).getAccessToken();
		assertUser(token, "mdu1", "MD");

		Me2dayOAuth me2day = new Me2dayOAuth(key, token);
		assertEquals(12, me2day.getFriends().size());
		assertNotNull(me2day.publishFeed("Watch this", "http://air.ralromex.com/v/1"));

		// This user key was never issued, so the server's ukey check fails.
		final AccessToken forged = new AccessToken("t", "mdu1", "Alice Kim", null, "forged", "MD");
		assertEquals(UNAUTHORIZED, errorCode(() -> new Me2dayOAuth(key, forged).getFriends()));
		// The same callback, turned into a refusal, must be rejected by the constructor.
		final String denied = callback.replace("result=true", "result=false");
		assertEquals(UNAUTHORIZED, errorCode(() -> new Me2dayOAuth(key, secret, denied)));
	}

	@Test
	public void signatureEncodesValuesTwice() throws Exception {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "x y*~");
		params.put("b", "1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("cs&ts".getBytes(), "HmacSHA1"));
		// Worked base string: encoding the pair turns a's value into x%20y%2A~, and then the whole
		// parameter string is encoded again. That second pass turns % into %25 (giving
		// x%2520y%252A~), = into %3D and & into %26. The ~ stays as it is both times. The key is
		// the consumer secret and the token secret joined by &.
		String expected = new String(Base64.encodeBase64(mac.doFinal(
				"POST&https%3A%2F%2Fh.example%2Fp&a%3Dx%2520y%252A~%26b%3D1".getBytes())));
		// Nate and Yozm must build the same base string and key, so both produce this one value.
		assertEquals(expected, NateOAuth.getSignature("POST", "https://h.example/p", params, "cs&ts"));
		assertEquals(expected, YozmOAuth.getSignature("POST", "https://h.example/p", params, "cs&ts"));
	}
}

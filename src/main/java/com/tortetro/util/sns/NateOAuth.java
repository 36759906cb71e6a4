/*
 * Runs an OAuth 1.0a sign-in with HMAC-SHA1 signatures, then calls signed profile, buddy-list,
 * feed and note endpoints with the resulting token. getAuthorizeURI must run first: it fetches a
 * request token, keeps its secret in the static requestSecret and returns the authorize URL. The
 * constructor that takes the callback URI then folds that secret into its signing key, exchanges
 * token and verifier for an access token, and makeAccessToken fetches the profile XML to build the
 * AccessToken. Every signed call builds its parameters in sorted key order, signs them with
 * getSignature, and sends them through postMessage.
 */
package com.tortetro.util.sns;

import android.net.Uri;
import android.util.Log;

import org.apache.commons.codec.binary.Base64;
import com.tortetro.util.HttpUtils;
import com.tortetro.util.HttpUtils.BadStatusException;
import com.ralromex.air.core.SmartPlatform;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NateOAuth {

	/**
	 * Length of the optional-value array handed to AccessToken: slot 0 holds the profile id and
	 * slot 1 the SSO value from the access-token reply.
	 */
	private static final int EXTRA_USER_DATA_SIZE = 2;
	
	private static final String URI_REQUEST_TOKEN = "https://oauth.nate.com/OAuth/GetRequestToken/V1a";
	private static final String URI_AUTHORIZE = "https://oauth.nate.com/OAuth/Authorize/V1a";
	private static final String URI_ACCESS_TOKEN = "https://oauth.nate.com/OAuth/GetAccessToken/V1a";
	/**
	 * Used both for the signed profile request in makeAccessToken and, with an id query, by
	 * getUserInfoURI.
	 */
	private static final String URI_USER_SHOW = "https://openapi.nate.com/OApi/RestApiSSL/ON/250020/nateon_GetProfile/v1";

	private static final String URI_SEND_NOTE = "https://openapi.nate.com/OApi/RestApiSSL/CY/200110/csp_if_recommend_action_ssl/v1";
	private static final String URI_SEND_DIRECT_MESSAGE = "https://openapi.nate.com/OApi/RestApiSSL/ON/250060/nateon_SendNote/v1";
	private static final String URI_FRIENDS_IDS = "https://openapi.nate.com/OApi/RestApiSSL/ON/250020/nateon_GetBuddyList/v1";
	private static final String URI_FRIENDSHIP_LOOKUP = "https://api.twitter.com/1/friendships/lookup.json";

	private static final String URI_UPDATE = "https://api.twitter.com/1/statuses/update.json";
	private static final String URI_SEND_MAIL = "https://openapi.nate.com/OApi/SendMailRestApi/ON/250040/nateon_msgsend/v1";
	
	private static final String URI_USER_PICTURE = "https://static.example/images/nate/status_online.png";

	private static final String OAUTH_VERSION = "1.0";

	/**
	 * Advertised in every request, so it must match the algorithm that encryptHmacSHA1 actually
	 * computes.
	 */
	private static final String SIGNATURE_METHOD = "HMAC-SHA1";

	/**
	 * Sent as svc_cd in publishFeed and also included in that request's signature, so both maps
	 * must carry the same value.
	 */
	private static final String NATE_SVC_CD = "209";
	
	/**
	 * Carries one of the negative codes below; postMessage and getAuthorizeURI use 1 to mean no
	 * error, so a new code must not be 1.
	 */
	public static class OAuthException extends Exception {

		private static final long serialVersionUID = 1L;

		/** ネットワークエラー */
		public static final int ERROR_NETWORK = -1;

		/** 認証エラー */
		public static final int ERROR_UNAUTHORIZED = -2;

		/** サーバーエラー */
		public static final int ERROR_SERVER = -3;

		private int errorCode;

		public OAuthException(int errorCode) {
			super();
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	};

	/**
	 * Performs the request-token call inside its constructor and keeps the parsed values; a failed
	 * call throws, so no half-built instance escapes.
	 */
	public static class RequestToken {

		private String mOAuthToken;
		private String mOAuthTokenSecret;
		private boolean mOAuthCallbackConfirmed;

		public RequestToken(String httpMethod, String uri,
				LinkedHashMap<String, String> params, String secret)
				throws IOException, BadStatusException {

			// The signature is computed before oauth_signature is added because it cannot cover
			// itself; the copy leaves the caller's map without that key.
			String signature = getSignature(httpMethod, uri, params, secret);

			LinkedHashMap<String, String> newParams = new LinkedHashMap<String, String>();
			newParams.putAll(params);
			newParams.put("oauth_signature", signature);

			InputStream is = HttpUtils.requestPost(uri, newParams, 0);

			DataInputStream dis = new DataInputStream(is);
			try {
				// Only the first line of the response is parsed. Keys that are absent leave their
				// field null, and so does an empty body.
				String result = dis.readLine();

				// With "oauth_token=abc&oauth_token_secret=def&oauth_callback_confirmed=true", the
				// token is "abc", the secret "def" and the flag true. The "oauth_token=" test
				// cannot catch the secret entry, since that key has '_' where the other has '='.
				StringTokenizer st = new StringTokenizer(result == null ? "" : result, "&");

				while (st.hasMoreTokens()) {
					String nextToken = st.nextToken();
					if (nextToken.startsWith("oauth_token=")) {
						mOAuthToken = nextToken.substring(nextToken.indexOf('=') + 1);
					} else if (nextToken.startsWith("oauth_token_secret=")) {
						mOAuthTokenSecret = nextToken.substring(nextToken
								.indexOf('=') + 1);
					} else if (nextToken.startsWith("oauth_callback_confirmed=")) {
						// Any value other than the exact text "true" sets the flag to false.
						if ("true".equals(nextToken.substring(nextToken
								.indexOf('=') + 1))) {
							mOAuthCallbackConfirmed = true;
						} else {
							mOAuthCallbackConfirmed = false;
						}
					}
				}
			} finally {
				dis.close();
				is.close();
			}
		}

		public String getOauthToken() {
			return mOAuthToken;
		}

		public String getOauthTokenSecret() {
			return mOAuthTokenSecret;
		}

		public boolean isOauthCallbackConfirmed() {
			return mOAuthCallbackConfirmed;
		}
	}

	private String appId;
	private String appSecret;

	private AccessToken accessToken;

	/**
	 * Static, so it is shared by all instances and threads: getAuthorizeURI writes it, and the
	 * callback constructor reads it to build the key "appSecret&requestSecret". Until
	 * getAuthorizeURI has run, the key is just "appSecret&".
	 */
	private static String requestSecret = "";

	/**
	 * Rejects a null token with ERROR_UNAUTHORIZED, so an instance built here always holds a
	 * token.
	 */
	public NateOAuth(String appId, String appSecret, AccessToken accessToken)
			throws OAuthException {

		if (accessToken == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}

		this.appId = appId;
		this.appSecret = appSecret;
		this.accessToken = accessToken;
	}

	/**
	 * Completes the sign-in from the callback URI. Both oauth_token and oauth_verifier must be in
	 * its query, or ERROR_UNAUTHORIZED is thrown before any network call.
	 */
	public NateOAuth(String appId, String appSecret, String receivedURI)
			throws OAuthException {

		if (receivedURI == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}
		Uri uri = Uri.parse(receivedURI);
		if (uri == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}
		String oauthToken = uri.getQueryParameter("oauth_token");
		String oauthVerifier = uri.getQueryParameter("oauth_verifier");
		if (oauthToken == null || oauthVerifier == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}

		this.appId = appId;
		this.appSecret = appSecret;

		String secret = this.appSecret + "&" + requestSecret;
		String timestamp = getTimestamp();

		// getSignature takes parameters in map insertion order, so keys are put in alphabetical
		// order to form the sorted base string that OAuth 1.0 expects.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("oauth_consumer_key", this.appId);
		params.put("oauth_nonce", getNonce(secret));
		params.put("oauth_signature_method", SIGNATURE_METHOD);
		params.put("oauth_timestamp", timestamp);
		params.put("oauth_token", oauthToken);
		params.put("oauth_verifier", oauthVerifier);
		params.put("oauth_version", OAUTH_VERSION);

		String oauthSignature = getSignature("POST", URI_ACCESS_TOKEN, params,
				secret);

		params.put("oauth_signature", oauthSignature);

		// Network and bad-status failures surface here as OAuthException, so no access token is
		// built after a failed exchange.
		String responseString = postMessage(URI_ACCESS_TOKEN, params);

		String sso = null;
		String nk = null;
		String ck = null;

		String tokenVal = null;
		String tokenSecretVal = null;

		// postMessage joins the reply lines without separators, so a form-encoded reply comes back
		// as one string. Keys that are absent leave their variables null.
		StringTokenizer st = new StringTokenizer(responseString, "&");
		while (st.hasMoreTokens()) {
			String nextToken = st.nextToken();
			if (nextToken.startsWith("oauth_token=")) {
				tokenVal = nextToken.substring(nextToken.indexOf('=') + 1);
			} else if (nextToken.startsWith("oauth_token_secret=")) {
				tokenSecretVal = nextToken.substring(nextToken.indexOf('=') + 1);
			} else if (nextToken.startsWith("SSO=")) {
				sso = nextToken.substring(nextToken.indexOf('=') + 1);
			} else if (nextToken.startsWith("NK=")) {
				nk = nextToken.substring(nextToken.indexOf('=') + 1);
			} else if (nextToken.startsWith("CK=")) {
				ck = nextToken.substring(nextToken.indexOf('=') + 1);
			}
		}
		
		// A second signed request, using the new token, fetches the profile that fills in the id
		// and name.
		accessToken = makeAccessToken(tokenVal, tokenSecretVal, sso);
	}

	/**
	 * The signing key is "appSecret&tokenSecret". The token is tagged "NT", and its id passes
	 * through addPrefix, so "123" becomes "nt123".
	 */
	private AccessToken makeAccessToken(String token, String tokenSecret, String sso) throws OAuthException {

		String secret = this.appSecret + "&" + tokenSecret;
		String timestamp = getTimestamp();

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("oauth_consumer_key", this.appId);
		params.put("oauth_nonce", getNonce(secret));
		params.put("oauth_signature_method", SIGNATURE_METHOD);
		params.put("oauth_timestamp", timestamp);
		params.put("oauth_token", token);

		String oauthSignature = getSignature("POST", URI_USER_SHOW, params,
				secret);

		params.put("oauth_signature", oauthSignature);

		String responseString = postMessage(URI_USER_SHOW, params);

		String id = null;
		String userNm = null;

		// On an id or name start tag the parser moves one event forward and reads that event's
		// text. Any parse error is swallowed, leaving whatever was read so far; a null id stays
		// null through addPrefix.
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(responseString));

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// root XML Start
					break;
				case XmlPullParser.START_TAG:
					if ("id".equals(parser.getName())) {
						parser.next();
						id = parser.getText();
					} else if ("name".equals(parser.getName())) {
						parser.next();
						userNm = parser.getText();
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}

		String [] optValue = new String[EXTRA_USER_DATA_SIZE];
		optValue[0] = id;
		optValue[1] = sso;
		return new AccessToken(token, addPrefix(id), userNm,
				optValue, tokenSecret, "NT");
	}

	private String postMessage(String urlString, LinkedHashMap<String, String> headers) throws OAuthException {
		return postMessage(urlString, headers, null);
	}
	
	/**
	 * The parameters in the second argument are passed to HttpUtils as headers and the third as
	 * the body. The local code starts at 1, meaning success; an IOException turns it into
	 * ERROR_NETWORK, and a bad status is logged and its stream closed before it turns into
	 * ERROR_UNAUTHORIZED.
	 */
	private String postMessage(String urlString, LinkedHashMap<String, String> headers, LinkedHashMap<String, String> posts) throws OAuthException {

		StringBuffer responseBuffer = new StringBuffer();

		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		int code = 1;
		try {
			is = HttpUtils.requestPostAuth(urlString, headers, posts, 10000);
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			String buffer;
			while ((buffer = br.readLine()) != null) {
				responseBuffer.append(buffer);
			}
		} catch (IOException e) {
			e.printStackTrace();
			code = OAuthException.ERROR_NETWORK;
		} catch (BadStatusException e) {
			onBadStatus(e);
			code = OAuthException.ERROR_UNAUTHORIZED;
		} finally {
			// Closes in reverse order of opening, with each close guarded, so one failure does not
			// stop the others.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}

		if (code != 1) {
			throw new OAuthException(code);
		}
		return responseBuffer.toString();
	}

	/**
	 * Whole seconds since the epoch: 1700000000123 ms becomes "1700000000".
	 */
	private static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * HMAC of the current nanoTime under the same secret, Base64-encoded. The value changes
	 * between calls, and any '+', '/' or '=' in it is percent-encoded later by encodeFirst.
	 */
	private static String getNonce(String secret) {
		String value = String.valueOf(System.nanoTime());
		return encryptHmacSHA1(secret, value);
	}

	/**
	 * No token secret exists yet, so the signing key is the app secret followed by a bare '&'. The
	 * parameters are again inserted in sorted order.
	 */
	public static String getAuthorizeURI(String appId, String appSecret,
			String callbackURI) throws OAuthException {

		String secret = appSecret + "&";
		int code = 1;
		String timestamp = getTimestamp();

		RequestToken token = null;

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("oauth_callback", callbackURI);
		params.put("oauth_consumer_key", appId);
		params.put("oauth_nonce", getNonce(secret));
		params.put("oauth_signature_method", SIGNATURE_METHOD);
		params.put("oauth_timestamp", timestamp);
		params.put("oauth_version", OAUTH_VERSION);

		try {
			token = new RequestToken("POST", URI_REQUEST_TOKEN, params, secret);
		} catch (IOException e) {
			e.printStackTrace();
			code = OAuthException.ERROR_NETWORK;
		} catch (BadStatusException e) {
			// The error body is closed here so the connection's stream is not left open.
			e.printStackTrace();
			InputStream ist = e.getInputStream();
			try {
				ist.close();
			} catch (IOException e1) {
			}
			code = OAuthException.ERROR_UNAUTHORIZED;
		}

		if (code != 1) {
			throw new OAuthException(code);
		}

		// Must be stored before the caller visits the returned URL, because the callback
		// constructor signs with it.
		requestSecret = token.getOauthTokenSecret();

		return URI_AUTHORIZE + "?" + "oauth_token=" + token.getOauthToken();

	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/**
	 * True only for exactly two entries that are "following" and "followed_by" in either order:
	 * each sets one bit, and 1|2 gives 3. ["following","following"] gives 1, so false; any other
	 * string stops the loop early.
	 */
	private boolean isFriend(JSONArray connections) {
		boolean isFriend = false;

		if (connections != null) {
			int len = connections.length();
			if (len == 2) {

				String[] connectionsS = new String[2];
				try {
					connectionsS[0] = connections.getString(0);
					connectionsS[1] = connections.getString(1);

					int fflag = 0;

					for (int i = 0; i < len; i++) {
						if (connectionsS[i].equals("following")) {
							fflag = fflag | 1;
						} else if (connectionsS[i].equals("followed_by")) {
							fflag = fflag | 2;
						} else {
							break;
						}
					}

					if (fflag == 3) {
						isFriend = true;
					}

				} catch (JSONException e) {
				}
			}
		}

		return isFriend;
	}

	/**
	 * Joins the entries in [startIndex, endIndex) with commas: for [a,b,c,d] with 1 and 3 it gives
	 * "b,c". The entry at startIndex is read unconditionally, so it must exist.
	 */
	private String createIdListString(List<String> followingIdsList,
			int startIndex, int endIndex) {
		StringBuilder sb = new StringBuilder();
		String id = followingIdsList.get(startIndex);
		sb.append(id);
		for (int i = startIndex + 1; i < endIndex; i++) {
			id = followingIdsList.get(i);
			sb.append(",");
			sb.append(id);
		}
		return sb.toString();
	}

	/**
	 * Fetches one page and appends its friends to friendList, returning the server's total_count.
	 * Page 2 at 90 per page sends range "90,180".
	 */
	private int getFriends(int page, int listPerPage,
			ArrayList<Friend> friendList) throws OAuthException {

		String encoded = this.appSecret + "&"
				+ this.accessToken.getOauthTokenSecret();

		String timestamp = getTimestamp();
		String nonce = getNonce(encoded);
		String uri = URI_FRIENDS_IDS;

		String range = String.valueOf((page - 1) * listPerPage) + ","
				+ String.valueOf(page * listPerPage);

		LinkedHashMap<String, String> headerParams = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
		// The signature covers both the header and the body parameters, inserted in sorted order:
		// oauth_* first, then order and range.
		LinkedHashMap<String, String> signatureParams = new LinkedHashMap<String, String>();

		headerParams.put("oauth_consumer_key", this.appId);
		signatureParams.put("oauth_consumer_key", this.appId);

		headerParams.put("oauth_nonce", nonce);
		signatureParams.put("oauth_nonce", nonce);

		headerParams.put("oauth_signature_method", SIGNATURE_METHOD);
		signatureParams.put("oauth_signature_method", SIGNATURE_METHOD);

		headerParams.put("oauth_timestamp", timestamp);
		signatureParams.put("oauth_timestamp", timestamp);

		headerParams.put("oauth_token", this.accessToken.getOauthToken());
		signatureParams.put("oauth_token", this.accessToken.getOauthToken());

		postParams.put("order", "name.asc");
		signatureParams.put("order", "name.asc");

		postParams.put("range", range);
		signatureParams.put("range", range);

		String oauthSignature = getSignature("POST", uri, signatureParams,
				encoded);
		headerParams.put("oauth_signature", oauthSignature);

		int totalCount = 0;

		String responseString = postMessage(uri, headerParams, postParams);

		// After each event, once both an id and a name have been seen, a Friend is added and both
		// are cleared, so their order inside an entry does not matter. A parse error stops
		// silently and keeps the friends added so far, and a missing total_count leaves 0.
		try {

			String id = "";
			String name = "";

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(responseString));

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// root XML Start
					break;
				case XmlPullParser.START_TAG:
					if ("total_count".equals(parser.getName())) {
						parser.next();
						totalCount = Integer.parseInt(parser.getText());
					} else if ("name".equals(parser.getName())) {
						parser.next();
						name = parser.getText();
					} else if ("id".equals(parser.getName())) {
						parser.next();
						id = parser.getText();
					}
					break;
				default:
					break;
				}

				if (!"".equals(id) && !"".equals(name)) {
					friendList.add(new Friend(addPrefix(id), name));
					id = "";
					name = "";
				}

				eventType = parser.next();
			}

		} catch (Exception e) {
		}

		return totalCount;
	}

	/**
	 * Keeps paging while the total exceeds what the pages so far cover. With a total of 200, page
	 * 1 covers 90, page 2 covers 180, and page 3 is fetched because 200 > 180; then 200 > 270
	 * fails and paging stops.
	 */
	public ArrayList<Friend> getFriends() throws OAuthException {

		if (this.accessToken == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}

		ArrayList<Friend> friendList = new ArrayList<Friend>();

		int page = 1;
		int listPerPage = 90;

		int nFriends = getFriends(page, listPerPage, friendList);

		while (nFriends > page * listPerPage) {
			page++;
			nFriends = getFriends(page, listPerPage, friendList);
		}

		return friendList;
	}

	/**
	 * The argument is ignored; every user gets the same image URI.
	 */
	public final static String getUserPictureURI(String userName) {
		return URI_USER_PICTURE;
	}

	public final static String getUserInfoURI(String userName) {
		return String.format(URI_USER_SHOW + "?id=%s", removePrefix(userName));
	}

	/**
	 * Prepends "nt" unless it is already there: "123" gives "nt123", "nt123" is unchanged and null
	 * stays null, so calling it twice is harmless.
	 */
	public final static String addPrefix(String id) {
		return ((id != null && !id.startsWith("nt")) ? "nt" + id : id);
	}

	/**
	 * Reverses addPrefix: "nt123" gives "123".
	 */
	public final static String removePrefix(String name) {
		return (name != null && name.startsWith("nt") ? name.substring(2) : name);
	}

	/**
	 * The OAuth values go in the headers and the content in the body, while the signature covers
	 * both, sorted: act_type, link_url, oauth_*, recmd_cmnt, src_gb, svc_cd, title, writer_nm. The
	 * message serves as both comment and title. Returns the reply's "status" field, or the raw
	 * reply if it is not JSON with that field.
	 */
	public String publishFeed(String message, String url) throws OAuthException {

		if (this.accessToken == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}

		String encoded = this.appSecret + "&" + this.accessToken.getOauthTokenSecret();

		String timestamp = getTimestamp();
		String nonce = getNonce(encoded);
		String uri = URI_SEND_NOTE;

		LinkedHashMap<String, String> headerParams = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> signatureParams = new LinkedHashMap<String, String>();

		headerParams.put("oauth_consumer_key", this.appId);
		headerParams.put("oauth_nonce", nonce);
		headerParams.put("oauth_signature_method", SIGNATURE_METHOD);
		headerParams.put("oauth_timestamp", timestamp);
		headerParams.put("oauth_token", this.accessToken.getOauthToken());
		headerParams.put("oauth_version", OAUTH_VERSION);

		postParams.put("act_type", "d");
		postParams.put("link_url", url);
		postParams.put("recmd_cmnt", message);
		postParams.put("src_gb", "in");
		postParams.put("svc_cd", NATE_SVC_CD);
		postParams.put("title", message);
		postParams.put("writer_nm", this.accessToken.getName());

		signatureParams.put("act_type", "d");
		signatureParams.put("link_url", url);
		signatureParams.put("oauth_consumer_key", this.appId);
		signatureParams.put("oauth_nonce", nonce);
		signatureParams.put("oauth_signature_method", SIGNATURE_METHOD);
		signatureParams.put("oauth_timestamp", timestamp);
		signatureParams.put("oauth_token", this.accessToken.getOauthToken());
		signatureParams.put("oauth_version", OAUTH_VERSION);
		signatureParams.put("recmd_cmnt", message);
		signatureParams.put("src_gb", "in");
		signatureParams.put("svc_cd", NATE_SVC_CD);
		signatureParams.put("title", message);
		signatureParams.put("writer_nm", this.accessToken.getName());

		String oauthSignature = getSignature("POST", uri, signatureParams,
				encoded);
		headerParams.put("oauth_signature", oauthSignature);

		String responseString = postMessage(uri, headerParams, postParams);

		try {

			JSONObject objt = new JSONObject(responseString);

			responseString = objt.getString("status");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return responseString;
	}

	/**
	 * Signs body, the oauth_* values and ref in sorted order. Returns true whenever postMessage
	 * does not throw; the reply body is not read.
	 */
	public boolean sendDirectMessage(String name, String message) throws OAuthException {
		
		if (this.accessToken == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}

		String encoded = this.appSecret + "&" + this.accessToken.getOauthTokenSecret();

		String timestamp = getTimestamp();
		String nonce = getNonce(encoded);
		String uri = URI_SEND_DIRECT_MESSAGE;

		LinkedHashMap<String, String> headerParams = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> signatureParams = new LinkedHashMap<String, String>();

		postParams.put("body", message);
		signatureParams.put("body", message);

		headerParams.put("oauth_consumer_key", this.appId);
		signatureParams.put("oauth_consumer_key", this.appId);

		headerParams.put("oauth_nonce", nonce);
		signatureParams.put("oauth_nonce", nonce);

		headerParams.put("oauth_signature_method", SIGNATURE_METHOD);
		signatureParams.put("oauth_signature_method", SIGNATURE_METHOD);

		headerParams.put("oauth_timestamp", timestamp);
		signatureParams.put("oauth_timestamp", timestamp);

		headerParams.put("oauth_token", this.accessToken.getOauthToken());
		signatureParams.put("oauth_token", this.accessToken.getOauthToken());

		headerParams.put("oauth_version", OAUTH_VERSION);
		signatureParams.put("oauth_version", OAUTH_VERSION);

		postParams.put("ref", name);
		signatureParams.put("ref", name);

		String oauthSignature = getSignature("POST", uri, signatureParams,
				encoded);
		headerParams.put("oauth_signature", oauthSignature);

		postMessage(uri, headerParams, postParams);

		return true;
	}

	/**
	 * Only the first line of the error body is logged, and only in debug mode; both streams are
	 * closed either way.
	 */
	private void onBadStatus(BadStatusException e) {
		InputStream is = e.getInputStream();
		try {
			DataInputStream dis = new DataInputStream(is);
			if (SmartPlatform.get().isDebug()) Log.d("nate_debug", "onBadStatus:" + dis.readLine());
			dis.close();
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds "METHOD&enc(uri)&enc(params)", where params are joined in insertion order, so callers
	 * must insert keys sorted. Values are encoded by encodeFirst and the joined string is encoded
	 * again, so {a:"x y"} gives "a=x%20y" and then "a%3Dx%2520y". substring(1) drops the leading
	 * '&'.
	 */
	public final static String getSignature(String httpMethod, String uri,
			LinkedHashMap<String, String> params, String secret) {

		StringBuilder baseStringBuffer = new StringBuilder();
		baseStringBuffer.append(httpMethod);		
		baseStringBuffer.append("&");
		baseStringBuffer.append(Uri.encode(uri));
		baseStringBuffer.append("&");

		if (SmartPlatform.get().isDebug()) Log.d("nate_debug", "==============================");
		StringBuilder paramString = new StringBuilder();
		for (String key : params.keySet()) {
			if (SmartPlatform.get().isDebug()) Log.d("nate_debug", key + "->" + params.get(key));
			paramString.append("&");
			paramString.append(key);
			paramString.append("=");

				paramString.append(encodeFirst(params.get(key)));
		}
		
		baseStringBuffer.append(Uri.encode(paramString.substring(1)));
		String baseString = baseStringBuffer.toString();

		return encryptHmacSHA1(secret, baseString);
	}

	/**
	 * Turns URLEncoder's form encoding into RFC 3986 percent-encoding: '*' becomes %2A, '+'
	 * becomes %20 and %7E goes back to '~'. For example, "a b*~" encodes to "a+b*%7E", which
	 * becomes "a%20b%2A~".
	 */
	private final static String encodeFirst(String str) {
		String tempStr = null;
		try {
			tempStr = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// この例外は発生しない
		}
		StringBuffer buf = new StringBuffer(tempStr.length());
		for (int i = 0; i < tempStr.length(); i++) {
			char focus = tempStr.charAt(i);
			if (focus == '*') {
				buf.append("%2A");
			} else if (focus == '+') {
				buf.append("%20");
			} else if (focus == '%' && (i + 1) < tempStr.length()
					&& tempStr.charAt(i + 1) == '7' && tempStr.charAt(i + 2) == 'E') {
				buf.append('~');
				i += 2;
			} else {
				buf.append(focus);
			}
		}
		return buf.toString();
	}
	
	/**
	 * Key and data bytes use the platform default charset. The 20-byte MAC becomes a 28-character
	 * Base64 string; if the algorithm or key is rejected, null is returned.
	 */
	private static String encryptHmacSHA1(String secret, String baseString) {

		String signature = null;
		try {
			SecretKey key = new SecretKeySpec(secret.getBytes(), "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(key);
			byte[] rawHmac = mac.doFinal(baseString.getBytes());
			signature = new String(Base64.encodeBase64(rawHmac));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		return signature;
	}

}

package com.tortetro.util.sns;

import android.net.Uri;

import com.tortetro.util.HttpUtils;
import com.tortetro.util.HttpUtils.BadStatusException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter through OAuth 1.0a, signed as NateOAuth signs: sign-in, the accounts the user follows
 * and tweets. Ids carry the prefix "tw".
 */
public class TwitterOAuth {

	private static final String URI_REQUEST_TOKEN = "https://api.twitter.com/oauth/request_token";
	private static final String URI_AUTHORIZE = "https://api.twitter.com/oauth/authorize";
	private static final String URI_ACCESS_TOKEN = "https://api.twitter.com/oauth/access_token";
	private static final String URI_FRIENDS = "https://api.twitter.com/1.1/friends/list.json";
	private static final String URI_UPDATE = "https://api.twitter.com/1.1/statuses/update.json";

	private static final String OAUTH_VERSION = "1.0";
	private static final String SIGNATURE_METHOD = "HMAC-SHA1";

	public static class OAuthException extends Exception {
		private static final long serialVersionUID = 1L;
		public static final int ERROR_NETWORK = -1;
		public static final int ERROR_UNAUTHORIZED = -2;
		public static final int ERROR_SERVER = -3;
		private int errorCode;

		public OAuthException(int errorCode) {
			super();
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}

	private String appId;
	private String appSecret;
	private AccessToken accessToken;

	/** The request token secret of the last getAuthorizeURI, which the callback constructor signs with. */
	private static String requestSecret = "";

	public TwitterOAuth(String appId, String appSecret, AccessToken accessToken) throws OAuthException {
		if (accessToken == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}
		this.appId = appId;
		this.appSecret = appSecret;
		this.accessToken = accessToken;
	}

	/**
	 * Second leg: exchanges the oauth_token and oauth_verifier of the callback URI for an access
	 * token, which names the user (user_id, screen_name).
	 */
	public TwitterOAuth(String appId, String appSecret, String receivedURI) throws OAuthException {
		Uri uri = receivedURI == null ? null : Uri.parse(receivedURI);
		String oauthToken = uri == null ? null : uri.getQueryParameter("oauth_token");
		String oauthVerifier = uri == null ? null : uri.getQueryParameter("oauth_verifier");
		if (oauthToken == null || oauthVerifier == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}
		this.appId = appId;
		this.appSecret = appSecret;

		LinkedHashMap<String, String> posts = new LinkedHashMap<String, String>();
		posts.put("oauth_verifier", oauthVerifier);
		Uri answer = Uri.parse("?" + request("POST", URI_ACCESS_TOKEN, posts, oauthToken, requestSecret));
		String userId = answer.getQueryParameter("user_id");
		accessToken = new AccessToken(answer.getQueryParameter("oauth_token"), "tw" + userId,
				answer.getQueryParameter("screen_name"), new String[] { userId },
				answer.getQueryParameter("oauth_token_secret"), "TW");
	}

	/** Gets a request token and returns the page where the user allows it. */
	public static String getAuthorizeURI(String appId, String appSecret, String callbackURI) throws OAuthException {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("oauth_callback", callbackURI);
		params.put("oauth_consumer_key", appId);
		params.put("oauth_nonce", String.valueOf(System.nanoTime()));
		params.put("oauth_signature_method", SIGNATURE_METHOD);
		params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("oauth_version", OAUTH_VERSION);

		NateOAuth.RequestToken token;
		try {
			token = new NateOAuth.RequestToken("POST", URI_REQUEST_TOKEN, params, appSecret + "&");
		} catch (IOException e) {
			throw new OAuthException(OAuthException.ERROR_NETWORK);
		} catch (BadStatusException e) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}
		requestSecret = token.getOauthTokenSecret();
		return URI_AUTHORIZE + "?oauth_token=" + token.getOauthToken();
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/** The accounts the user follows, page by page: each answer names the next cursor, "0" after the last. */
	public ArrayList<Friend> getFriends() throws OAuthException {
		ArrayList<Friend> friendList = new ArrayList<Friend>();
		String cursor = "-1";
		try {
			while (!"0".equals(cursor)) {
				LinkedHashMap<String, String> query = new LinkedHashMap<String, String>();
				query.put("cursor", cursor);
				JSONObject page = new JSONObject(request("GET", URI_FRIENDS, query,
						accessToken.getOauthToken(), accessToken.getOauthTokenSecret()));
				JSONArray users = page.getJSONArray("users");
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.getJSONObject(i);
					friendList.add(new Friend("tw" + user.getString("id_str"), user.getString("name")));
				}
				cursor = page.getString("next_cursor_str");
			}
		} catch (JSONException e) {
			throw new OAuthException(OAuthException.ERROR_SERVER);
		}
		return friendList;
	}

	/** Tweets the message and the url; returns the new tweet's id, or the raw answer if it is not JSON. */
	public String publishFeed(String message, String url) throws OAuthException {
		LinkedHashMap<String, String> posts = new LinkedHashMap<String, String>();
		posts.put("status", message + " " + url);
		String response = request("POST", URI_UPDATE, posts, accessToken.getOauthToken(),
				accessToken.getOauthTokenSecret());
		try {
			response = new JSONObject(response).getString("id_str");
		} catch (JSONException e) {
		}
		return response;
	}

	/**
	 * Signs a call with the token (the oauth fields and params together, in key order) and returns
	 * the answer. The params go in the query of a GET or the form body of a POST.
	 */
	private String request(String method, String uri, LinkedHashMap<String, String> params, String token,
			String tokenSecret) throws OAuthException {
		LinkedHashMap<String, String> header = new LinkedHashMap<String, String>();
		header.put("oauth_consumer_key", appId);
		header.put("oauth_nonce", String.valueOf(System.nanoTime()));
		header.put("oauth_signature_method", SIGNATURE_METHOD);
		header.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		header.put("oauth_token", token);
		header.put("oauth_version", OAUTH_VERSION);
		TreeMap<String, String> signed = new TreeMap<String, String>(header);
		signed.putAll(params);
		header.put("oauth_signature", NateOAuth.getSignature(method, uri,
				new LinkedHashMap<String, String>(signed), appSecret + "&" + tokenSecret));
		try {
			if ("GET".equals(method)) {
				Uri.Builder builder = Uri.parse(uri).buildUpon();
				for (String key : params.keySet()) {
					builder.appendQueryParameter(key, params.get(key));
				}
				return HttpUtils.readString(HttpUtils.requestGetAuth(builder.toString(), header, 10000));
			}
			return HttpUtils.readString(HttpUtils.requestPostAuth(uri, header, params, 10000));
		} catch (IOException e) {
			throw new OAuthException(OAuthException.ERROR_NETWORK);
		} catch (BadStatusException e) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}
	}
}

package com.tortetro.util.sns;

import android.net.Uri;

import com.tortetro.util.ByteUtils;
import com.tortetro.util.EncriptionUtils;
import com.tortetro.util.HttpUtils;
import com.tortetro.util.HttpUtils.BadStatusException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * me2day with its own token flow: the app asks for an auth URL and token, the user allows it
 * and comes back to the app's registered callback with ?token=..&user_id=..&result=true, then the
 * token gives the user key. Calls carry uid, ukey (a nonce and the md5 of nonce + user key) and
 * akey (the app key). Ids carry the prefix "md".
 */
public class Me2dayOAuth {

	private static final String URI_AUTH_URL = "http://me2day.net/api/get_auth_url.json";
	private static final String URI_FULL_AUTH_TOKEN = "http://me2day.net/api/get_full_auth_token.json";
	private static final String URI_PERSON = "http://me2day.net/api/get_person/%s.json";
	private static final String URI_FRIENDS = "http://me2day.net/api/get_friends/%s.json";
	private static final String URI_CREATE_POST = "http://me2day.net/api/create_post/%s.json";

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
	private AccessToken accessToken;

	public Me2dayOAuth(String appId, AccessToken accessToken) throws OAuthException {
		if (accessToken == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}
		this.appId = appId;
		this.accessToken = accessToken;
	}

	/**
	 * Second leg: takes the token of the callback URI (result=true), gets the user key for it and
	 * reads the user's nickname. The user key is kept as the token secret.
	 */
	public Me2dayOAuth(String appId, String appSecret, String receivedURI) throws OAuthException {
		Uri uri = receivedURI == null ? null : Uri.parse(receivedURI);
		String token = uri == null ? null : uri.getQueryParameter("token");
		if (token == null || !"true".equals(uri.getQueryParameter("result"))) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}
		this.appId = appId;
		try {
			JSONObject auth = new JSONObject(request(URI_FULL_AUTH_TOKEN + "?token=" + Uri.encode(token)
					+ "&akey=" + Uri.encode(appId), null));
			String userId = auth.getString("user_id");
			String userKey = auth.getString("user_key");
			JSONObject person = new JSONObject(request(String.format(URI_PERSON, userId) + "?"
					+ credentials(userId, userKey), null));
			accessToken = new AccessToken(token, "md" + userId, person.getString("nickname"),
					new String[] { userId }, userKey, "MD");
		} catch (JSONException e) {
			throw new OAuthException(OAuthException.ERROR_SERVER);
		}
	}

	/** Asks for an auth URL; the callback is the one registered for the app, not callbackURI. */
	public static String getAuthorizeURI(String appId, String appSecret, String callbackURI) throws OAuthException {
		try {
			return new JSONObject(request(URI_AUTH_URL + "?akey=" + Uri.encode(appId), null)).getString("url");
		} catch (JSONException e) {
			throw new OAuthException(OAuthException.ERROR_SERVER);
		}
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public ArrayList<Friend> getFriends() throws OAuthException {
		ArrayList<Friend> friendList = new ArrayList<Friend>();
		String userId = accessToken.getId().substring(2);
		try {
			JSONArray friends = new JSONObject(request(String.format(URI_FRIENDS, userId) + "?scope=all&"
					+ credentials(userId, accessToken.getOauthTokenSecret()), null)).getJSONArray("friends");
			for (int i = 0; i < friends.length(); i++) {
				JSONObject friend = friends.getJSONObject(i);
				friendList.add(new Friend("md" + friend.getString("id"), friend.getString("nickname")));
			}
		} catch (JSONException e) {
			throw new OAuthException(OAuthException.ERROR_SERVER);
		}
		return friendList;
	}

	/** Posts the message linked to the url ("message":url); returns the new post's id, or the raw answer if it is not JSON. */
	public String publishFeed(String message, String url) throws OAuthException {
		String userId = accessToken.getId().substring(2);
		LinkedHashMap<String, String> posts = new LinkedHashMap<String, String>();
		posts.put("post[body]", "\"" + message + "\":" + url);
		String response = request(String.format(URI_CREATE_POST, userId) + "?"
				+ credentials(userId, accessToken.getOauthTokenSecret()), posts);
		try {
			response = new JSONObject(response).getString("post_id");
		} catch (JSONException e) {
		}
		return response;
	}

	/** uid, ukey and akey: ukey is 8 hex digits of nonce followed by the md5 hex of nonce + user key. */
	private String credentials(String userId, String userKey) {
		String nonce = String.format("%08x", new Random().nextInt());
		String ukey = nonce + ByteUtils.toHexString(EncriptionUtils.md5((nonce + userKey).getBytes()));
		return "uid=" + Uri.encode(userId) + "&ukey=" + ukey + "&akey=" + Uri.encode(appId);
	}

	/** GET, or POST of the posts when there are some; returns the answer. */
	private static String request(String uri, LinkedHashMap<String, String> posts) throws OAuthException {
		try {
			InputStream is = posts == null ? HttpUtils.requestGet(uri, 10000) : HttpUtils.requestPost(uri, posts, 10000);
			return HttpUtils.readString(is);
		} catch (IOException e) {
			throw new OAuthException(OAuthException.ERROR_NETWORK);
		} catch (BadStatusException e) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}
	}
}

package com.tortetro.util.sns;

import android.net.Uri;

import com.tortetro.util.HttpUtils;
import com.tortetro.util.HttpUtils.BadStatusException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook through OAuth 2.0 (a code from the callback, exchanged for an access token) and the
 * Graph API: sign-in, friends and feed posts. Ids carry the prefix "fb".
 */
public class FacebookOAuth {

	private static final String URI_AUTHORIZE = "https://www.facebook.com/dialog/oauth";
	private static final String URI_ACCESS_TOKEN = "https://graph.facebook.com/oauth/access_token";
	private static final String URI_ME = "https://graph.facebook.com/me";
	private static final String URI_FRIENDS = "https://graph.facebook.com/me/friends";
	private static final String URI_FEED = "https://graph.facebook.com/me/feed";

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

	private AccessToken accessToken;

	/** The redirect_uri of the last getAuthorizeURI; the code exchange names it again. */
	private static String redirectURI = "";

	public FacebookOAuth(AccessToken accessToken) throws OAuthException {
		if (accessToken == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}
		this.accessToken = accessToken;
	}

	/**
	 * Second leg: exchanges the code of the callback URI for an access token, then reads the user
	 * (id, name) with it. A callback without a code (the user said no) is ERROR_UNAUTHORIZED.
	 */
	public FacebookOAuth(String appId, String appSecret, String receivedURI) throws OAuthException {
		String code = receivedURI == null ? null : Uri.parse(receivedURI).getQueryParameter("code");
		if (code == null) {
			throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);
		}
		try {
			String token = new JSONObject(request(URI_ACCESS_TOKEN + "?client_id=" + Uri.encode(appId)
					+ "&redirect_uri=" + Uri.encode(redirectURI) + "&client_secret=" + Uri.encode(appSecret)
					+ "&code=" + Uri.encode(code), null)).getString("access_token");
			JSONObject me = new JSONObject(request(URI_ME + "?access_token=" + Uri.encode(token), null));
			accessToken = new AccessToken(token, "fb" + me.getString("id"), me.getString("name"),
					new String[] { me.getString("id") }, "", "FB");
		} catch (JSONException e) {
			throw new OAuthException(OAuthException.ERROR_SERVER);
		}
	}

	/** The login dialog's page; it sends the browser to callbackURI?code=... */
	public static String getAuthorizeURI(String appId, String appSecret, String callbackURI) throws OAuthException {
		redirectURI = callbackURI;
		return URI_AUTHORIZE + "?client_id=" + Uri.encode(appId) + "&redirect_uri=" + Uri.encode(callbackURI)
				+ "&scope=publish_stream";
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/** All pages of the user's friends: each page names the next in paging.next, the last none. */
	public ArrayList<Friend> getFriends() throws OAuthException {
		ArrayList<Friend> friendList = new ArrayList<Friend>();
		String next = URI_FRIENDS + "?access_token=" + Uri.encode(accessToken.getOauthToken());
		try {
			while (next != null) {
				JSONObject page = new JSONObject(request(next, null));
				JSONArray data = page.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject friend = data.getJSONObject(i);
					friendList.add(new Friend("fb" + friend.getString("id"), friend.getString("name")));
				}
				JSONObject paging = page.optJSONObject("paging");
				next = paging == null ? null : paging.optString("next", null);
			}
		} catch (JSONException e) {
			throw new OAuthException(OAuthException.ERROR_SERVER);
		}
		return friendList;
	}

	/** Posts the message with the link on the user's wall; returns the new post's id, or the raw answer if it is not JSON. */
	public String publishFeed(String message, String url) throws OAuthException {
		LinkedHashMap<String, String> posts = new LinkedHashMap<String, String>();
		posts.put("access_token", accessToken.getOauthToken());
		posts.put("message", message);
		posts.put("link", url);
		String response = request(URI_FEED, posts);
		try {
			response = new JSONObject(response).getString("id");
		} catch (JSONException e) {
		}
		return response;
	}

	/** GET, or POST of the posts when there are some; returns the answer. */
	private String request(String uri, LinkedHashMap<String, String> posts) throws OAuthException {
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

package com.tortetro.util.sns;

import java.util.ArrayList;

// SKELETON: bodies to be written.
public class TwitterOAuth {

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

	public TwitterOAuth(String appId, String appSecret, AccessToken accessToken) throws OAuthException {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Second leg: the access token from the callback URI that the authorize page sent the browser to. */
	public TwitterOAuth(String appId, String appSecret, String receivedURI) throws OAuthException {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String getAuthorizeURI(String appId, String appSecret, String callbackURI) throws OAuthException {
		throw new UnsupportedOperationException("not written yet");
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public ArrayList<Friend> getFriends() throws OAuthException {
		throw new UnsupportedOperationException("not written yet");
	}

	public String publishFeed(String message, String url) throws OAuthException {
		throw new UnsupportedOperationException("not written yet");
	}
}

package com.tortetro.util.sns;

import java.io.Serializable;

/**
 * A signed-in user's token on one social service: the token and its secret (empty where the
 * service has none), the prefixed user id, the name, extra values of the service and the
 * SPSettings.LoginType code of the service. SPLoginManager keeps it encrypted in a file.
 */
public class AccessToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oauthToken;
	private String id;
	private String name;
	private String[] extra;
	private String oauthTokenSecret;
	private String type;

	public AccessToken(String oauthToken, String id, String name, String[] extra,
			String oauthTokenSecret, String type) {
		this.oauthToken = oauthToken;
		this.id = id;
		this.name = name;
		this.extra = extra;
		this.oauthTokenSecret = oauthTokenSecret;
		this.type = type;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String[] getExtra() {
		return extra;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	public String getType() {
		return type;
	}
}

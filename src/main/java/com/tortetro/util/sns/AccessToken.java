package com.tortetro.util.sns;

import java.io.Serializable;

// SKELETON: fields and getters may change.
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

package com.ralromex.air.core;

import java.util.HashMap;

/**
 * The host app's settings for the platform: its app id, the debug flag and, for each login
 * provider, the consumer key and secret that its sign-in needs.
 */
public class SPSettings {

	/** Login provider codes, indexed by SPUser.TYPE_FACEBOOK .. SPUser.TYPE_YOZM. */
	public static final String[] LoginType = { "FB", "TW", "NT", "MD", "YZ" };

	private String appID;
	private boolean debug;
	private HashMap<String, String[]> loginKeys = new HashMap<String, String[]>();

	public SPSettings(String appID, boolean debug) {
		this.appID = appID;
		this.debug = debug;
	}

	/** Enables the provider with that LoginType code, with its consumer key and secret. */
	public void setLoginKey(String code, String appId, String secret) {
		loginKeys.put(code, new String[] { appId, secret });
	}

	public String getAppID() {
		return appID;
	}

	public boolean isDebug() {
		return debug;
	}

	public boolean hasLoginKey(String code) {
		return loginKeys.containsKey(code);
	}

	public String getSNSAppId(String code) {
		String[] key = loginKeys.get(code);
		return key == null ? null : key[0];
	}

	public String getSNSSecret(String code) {
		String[] key = loginKeys.get(code);
		return key == null ? null : key[1];
	}

	public String getTwitterAppId() {
		return getSNSAppId("TW");
	}

	public String getTwitterSecret() {
		return getSNSSecret("TW");
	}
}

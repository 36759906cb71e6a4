/*
 * Holds one user's profile as a mutable value object: identifiers, names, two counts, the last
 * viewed item and its timestamp, plus a status and a type drawn from the constants below. The
 * single constructor sets every field, and each field has a plain getter and setter with no
 * checks. Because nothing is checked, a status or type outside the declared constants is stored as
 * is. The KEY_ strings give one key name per field for saving or passing these values by key.
 */
package com.ralromex.air.data;

public class SPUser {
	/**
	 * Status 0x00 sets no bit, while the other three status values each occupy one distinct bit
	 * (1, 2 and 4).
	 */
	public static final int STATUS_DROPPED = 0x00;
	public static final int STATUS_NORMAL = 0x01;
	public static final int STATUS_CERTIFIED = 0x02;
	public static final int STATUS_CERTIFIED_AGE = 0x04;

	/**
	 * Type codes run consecutively from 0 to 4, so each names exactly one source rather than a
	 * bit.
	 */
	public static final int TYPE_FACEBOOK = 0x00;
	public static final int TYPE_TWITTER = 0x01;
	public static final int TYPE_NATE = 0x02;
	public static final int TYPE_ME2DAY = 0x03;
	public static final int TYPE_YOZM = 0x04;

	/**
	 * Each key is prefixed with the fully qualified class name, e.g.
	 * "com.ralromex.air.data.SPUser.KEY_ID", so it stays distinct from keys built by other classes.
	 */
	public static final String KEY_ID = SPUser.class.getName() + ".KEY_ID";
	public static final String KEY_EMAIL = SPUser.class.getName() + ".KEY_EMAIL";
	public static final String KEY_NAME = SPUser.class.getName() + ".KEY_NAME";
	public static final String KEY_NICKNAME = SPUser.class.getName() + ".KEY_NICKNAME";
	public static final String KEY_VIDEO_COUNT = SPUser.class.getName() + ".KEY_VIDEO_COUNT";
	public static final String KEY_APP_COUNT = SPUser.class.getName() + ".KEY_APP_COUNT";
	public static final String KEY_TYPE = SPUser.class.getName() + ".KEY_TYPE";
	public static final String KEY_STATUS = SPUser.class.getName() + ".KEY_STATUS";
	public static final String KEY_LAST_VIEW = SPUser.class.getName() + ".KEY_LAST_VIEW";
	public static final String KEY_LAST_VIEW_DATE = SPUser.class.getName() + ".KEY_LAST_VIEW_DATE";
	
	private String id;
	private String email;
	private String name;
	private String nickname;
	private int videoCount;
	private int appCount;
	private String lastView;
	/**
	 * Held as a long rather than an int; nothing in this class fixes its unit or time zone.
	 */
	private long lastViewDate;
	private int status;
	private int type;

	/**
	 * Arguments are stored exactly as given, with no null or range checks. Status comes before
	 * type here, while the KEY_ constants list type first, so keep the argument order in mind when
	 * building from keyed values.
	 */
	public SPUser(String id, String email, String name, String nickname, 
							int videoCount, int appCount, String lastView, long lastViewDate, int status, int type) {
		this.id = id;
		this.email = email;
		this.name = name;
		this.nickname = nickname;
		this.videoCount = videoCount;
		this.appCount = appCount;
		this.lastView = lastView;
		this.lastViewDate = lastViewDate;
		this.status = status;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLastView() {
		return lastView;
	}

	public void setLastView(String lastView) {
		this.lastView = lastView;
	}
	
	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public int getAppCount() {
		return appCount;
	}

	public void setAppCount(int appCount) {
		this.appCount = appCount;
	}
	
	public int getStatus() {
		return status;
	}

	/**
	 * Any int is accepted, so an unknown code or a combination of status bits is stored unchanged.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getLastViewDate() {
		return lastViewDate;
	}

	public void setLastViewDate(long lastViewDate) {
		this.lastViewDate = lastViewDate;
	}
		
}

package com.tortetro.util.sns;

/**
 * One friend of the signed-in user on a social service: the prefixed id and the display name.
 */
public class Friend {

	private String id;
	private String name;

	public Friend(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

/*
 * Holds one video's fields, fixed at construction with no setters. SPDataManager builds it from
 * each JSON video object, and SPPlayerActivity plays its mediaUrl.
 */
package com.ralromex.air.data;

/**
 * One video (an episode or a clip) of a program; mediaUrl is what the player plays.
 */
public class SPVideoInfo {

	private String id;
	private String title;
	private String programCode;
	private String programName;
	/**
	 * Read from the nested extraInfo object of the reply, not from the video object itself; a
	 * missing count reads as 0.
	 */
	private int watchCount;
	private String mediaUrl;
	private String description;

	public SPVideoInfo(String id, String title, String programCode, String programName, int watchCount, String mediaUrl, String description) {
		this.id = id;
		this.title = title;
		this.programCode = programCode;
		this.programName = programName;
		this.watchCount = watchCount;
		this.mediaUrl = mediaUrl;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getProgramCode() {
		return programCode;
	}

	public String getProgramName() {
		return programName;
	}

	public int getWatchCount() {
		return watchCount;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getDescription() {
		return description;
	}
}

package com.ralromex.air.data;

/**
 * One video (an episode or a clip) of a program; mediaUrl is what the player plays.
 */
public class SPVideoInfo {

	private String id;
	private String title;
	private String programCode;
	private String programName;
	private String kind;
	private String broadDate;
	private int frequency;
	private int watchCount;
	private String imageUrl;
	private String mediaUrl;
	private String description;

	public SPVideoInfo(String id, String title, String programCode, String programName, String kind, String broadDate, int frequency, int watchCount, String imageUrl, String mediaUrl, String description) {
		this.id = id;
		this.title = title;
		this.programCode = programCode;
		this.programName = programName;
		this.kind = kind;
		this.broadDate = broadDate;
		this.frequency = frequency;
		this.watchCount = watchCount;
		this.imageUrl = imageUrl;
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

	public String getKind() {
		return kind;
	}

	public String getBroadDate() {
		return broadDate;
	}

	public int getFrequency() {
		return frequency;
	}

	public int getWatchCount() {
		return watchCount;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getDescription() {
		return description;
	}
}

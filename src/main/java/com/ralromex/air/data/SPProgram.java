package com.ralromex.air.data;

/**
 * A program found by name, with how many clips and episodes it has.
 */
public class SPProgram {

	private String programCode;
	private String programName;
	private int clipCount;
	private int episodeCount;

	public SPProgram(String programCode, String programName, int clipCount, int episodeCount) {
		this.programCode = programCode;
		this.programName = programName;
		this.clipCount = clipCount;
		this.episodeCount = episodeCount;
	}

	public String getProgramCode() {
		return programCode;
	}

	public String getProgramName() {
		return programName;
	}

	public int getClipCount() {
		return clipCount;
	}

	public int getEpisodeCount() {
		return episodeCount;
	}
}

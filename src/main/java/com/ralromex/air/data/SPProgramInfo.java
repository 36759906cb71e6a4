/*
 * Holds a program's code, name, channel code and description, fixed at construction.
 * SPDataManager.getProgramInfo builds it from a JSON reply.
 */
package com.ralromex.air.data;

/**
 * A program's details and the channel it runs on.
 */
public class SPProgramInfo {

	private String programCode;
	private String programName;
	/**
	 * This is the kind of code SPDataManager.getChannelSchedule takes to list a channel's
	 * programs.
	 */
	private String channelCode;
	private String description;

	public SPProgramInfo(String programCode, String programName, String channelCode, String description) {
		this.programCode = programCode;
		this.programName = programName;
		this.channelCode = channelCode;
		this.description = description;
	}

	public String getProgramCode() {
		return programCode;
	}

	public String getProgramName() {
		return programName;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getDescription() {
		return description;
	}
}

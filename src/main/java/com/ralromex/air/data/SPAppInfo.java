package com.ralromex.air.data;

/**
 * An app on the platform; statisticsPath roots the analytics pages of that app.
 */
public class SPAppInfo {

	private String id;
	private String name;
	private String description;
	private String statisticsPath;

	public SPAppInfo(String id, String name, String description, String statisticsPath) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.statisticsPath = statisticsPath;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getStatisticsPath() {
		return statisticsPath;
	}
}

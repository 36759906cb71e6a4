package com.ralromex.air.data;

/**
 * An app on the platform; statisticsPath roots the analytics pages of that app.
 */
public class SPAppInfo {

	private String id;
	private String name;
	private String description;
	private String iconUrl;
	private String marketUrl;
	private String statisticsPath;

	public SPAppInfo(String id, String name, String description, String iconUrl, String marketUrl, String statisticsPath) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.iconUrl = iconUrl;
		this.marketUrl = marketUrl;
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

	public String getIconUrl() {
		return iconUrl;
	}

	public String getMarketUrl() {
		return marketUrl;
	}

	public String getStatisticsPath() {
		return statisticsPath;
	}
}

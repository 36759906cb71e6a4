/*
 * Builds the web page URLs the SDK opens, all under AIR_URL: fixed pages plus live and clip detail
 * pages filled in with String.format. Every public getter passes its URL through addAppKey, which
 * reads the app ID from the SmartPlatform singleton. SmartPlatform.initialize must therefore have
 * run first, or getSettings() returns null and the call throws.
 */
package com.ralromex.air.common;

import com.ralromex.air.core.SmartPlatform;

public class Constant {

	public static final String AIR_DOMAIN = "air.ralromex.com";
	public static final String AIR_URL = "http://" + AIR_DOMAIN;

	public static final String DEFAULT_CALLBACK = "http://" + AIR_DOMAIN;

	private static final String LIVE_DETAIL_PAGE = AIR_URL
			+ "/html/tvingAir/smart_detail.html?channel_code=%s&program_code=%s&start_dt=%s&type=rt";
	private static final String VOD_DETAIL_PAGE = AIR_URL
			+ "/html/tvingAir/smart_detail.html?id=%s&type=clip";
	private static final String ABOUT_PAGE = AIR_URL
			+ "/html/tvingAir/about.html";
	private static final String PRIVACY_PAGE = AIR_URL
			+ "/html/tvingAir/privacy.html";
	private static final String RULES_PAGE = AIR_URL
			+ "/html/tvingAir/rules.html";
	private static final String RECOMM_APP_PAGE = AIR_URL
			+ "/html/tvingAir/recommAPPList.html";
	private static final String RECOMM_VOD_PAGE = AIR_URL
			+ "/html/tvingAir/recommVODList.html";

	/**
	 * Fills channel, program and start date into the three %s slots in that order; a null argument
	 * becomes the text "null".
	 */
	public static String getDetailPage(String channelCode, String programCode,
			String startDate) {
		return addAppKey(String.format(LIVE_DETAIL_PAGE, channelCode,
				programCode, startDate));
	}

	public static String getDetailPage(String id) {
		return addAppKey(String.format(VOD_DETAIL_PAGE, id));
	}

	public static String getAboutPage() {
		return addAppKey(ABOUT_PAGE);
	}

	public static String getPrivacyPage() {
		return addAppKey(PRIVACY_PAGE);
	}

	public static String getRulesPage() {
		return addAppKey(RULES_PAGE);
	}

	public static String getRecommAppPage() {
		return addAppKey(RECOMM_APP_PAGE);
	}

	public static String getRecommVodPage() {
		return addAppKey(RECOMM_VOD_PAGE);
	}

	private static String addAppKey(String url) {
		// The separator depends on whether a query already exists: RULES_PAGE has none and gives
		// ".../rules.html?appkey=ID", while the VOD detail URL ends in "...type=clip&appkey=ID".
		String addUrl = (url.indexOf("?") > 0) ? url + "&" : url + "?";
		addUrl += "appkey=" + SmartPlatform.get().getSettings().getAppID();
		return addUrl;
	}
}

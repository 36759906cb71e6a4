/*
 * Builds a GET URL under Constant.AIR_URL for each platform query and parses the reply in request
 * as one JSON object. Its "items" array or a single named object is then mapped into the data
 * classes through users, videos, user, video and app. Any exception while requesting or parsing
 * becomes null, so list methods return null on failure and an empty list when items is empty.
 * Every URL requested, GET or POST, is kept in lastUrl so that log can print it in debug mode.
 */
package com.ralromex.air.internal;

import android.net.Uri;
import android.util.Log;

import com.ralromex.air.common.Constant;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.data.SPAppInfo;
import com.ralromex.air.data.SPProgram;
import com.ralromex.air.data.SPProgramInfo;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.data.SPVideoInfo;
import com.tortetro.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The platform's data calls: JSON over HTTP under Constant.AIR_URL. A lookup of an unknown id
 * gives null and a search that finds nothing an empty list; a failed request gives null.
 */
public class SPDataManager {

	private static final String TAG = "SPDataManager";
	private static final int TIMEOUT = 10 * 1000;

	private static SPDataManager instance;
	/**
	 * Only the most recent URL is kept; each request overwrites it.
	 */
	private String lastUrl;

	public static SPDataManager get() {
		if (instance == null) {
			instance = new SPDataManager();
		}
		return instance;
	}

	public SPUser getUserInfo(String userId) {
		// Uri.encode escapes the id so characters such as & or spaces cannot split the query
		// string.
		JSONObject json = request("/api/user/info?id=" + Uri.encode(userId));
		// A reply without a "user" object gives null through user(), the same as a failed request.
		return json == null ? null : user(json.optJSONObject("user"));
	}

	/**
	 * The users among userIds that have at least minVideoCount videos and minAppCount apps, page
	 * pageNum (from 1) of nPage users.
	 */
	public ArrayList<SPUser> getUserInfo(ArrayList<String> userIds, int pageNum, int nPage, int minVideoCount, int minAppCount) {
		// The ids travel as one comma-joined, encoded parameter. With ids a and b, page 2 of 10
		// and both minimums 0, the path ends
		// ids=a%2Cb&pageNum=2&nPage=10&minVideoCount=0&minAppCount=0.
		return users(request("/api/user/list?ids=" + Uri.encode(join(userIds)) + "&pageNum=" + pageNum + "&nPage=" + nPage
				+ "&minVideoCount=" + minVideoCount + "&minAppCount=" + minAppCount));
	}

	/**
	 * Each user's last viewed clip and its date; the other fields are left empty.
	 */
	public ArrayList<SPUser> getUserClipViewRecent(ArrayList<String> userIds) {
		return users(request("/api/user/clipview?ids=" + Uri.encode(join(userIds))));
	}

	public SPVideoInfo getVideoInfo(String videoId) {
		JSONObject json = request("/api/video/info?id=" + Uri.encode(videoId));
		return json == null ? null : video(json.optJSONObject("video"));
	}

	public SPAppInfo getAppInfo(String appId) {
		JSONObject json = request("/api/app/info?id=" + Uri.encode(appId));
		return json == null ? null : app(json.optJSONObject("app"));
	}

	public ArrayList<SPVideoInfo> getRecommendedVideo(int pageNum, int nPage) {
		return videos(request("/api/recommend/video?pageNum=" + pageNum + "&nPage=" + nPage));
	}

	public ArrayList<SPAppInfo> getRecommendedApp(int pageNum, int nPage) {
		JSONObject json = request("/api/recommend/app?pageNum=" + pageNum + "&nPage=" + nPage);
		// Unlike getChannelSchedule, a failed request gives null here, not an empty list.
		if (json == null) return null;
		JSONArray items = json.optJSONArray("items");
		ArrayList<SPAppInfo> list = new ArrayList<SPAppInfo>();
		for (int i = 0; i < items.length(); i++) {
			list.add(app(items.optJSONObject(i)));
		}
		return list;
	}

	public SPProgramInfo getProgramInfo(String programCode) {
		JSONObject json = request("/api/program/info?id=" + Uri.encode(programCode));
		// Both a failed request and a reply without "program" give null.
		JSONObject o = json == null ? null : json.optJSONObject("program");
		if (o == null) return null;
		return new SPProgramInfo(o.optString("id"), o.optString("name"), o.optString("channelCode"),
				o.optString("description"));
	}

	/**
	 * The first program whose name holds programName, with its clip and episode counts.
	 */
	public SPProgram getProgramSearch(String programName) {
		JSONObject json = request("/api/program/search?name=" + Uri.encode(programName));
		JSONObject o = json == null ? null : json.optJSONObject("program");
		if (o == null) return null;
		return new SPProgram(o.optString("id"), o.optString("name"), o.optInt("clipCount"), o.optInt("episodeCount"));
	}

	/**
	 * sort names a video field (broadDt, frequency, extraInfo.watchCount), largest first; null
	 * keeps the server's order.
	 */
	public ArrayList<SPVideoInfo> getEpisodeList(String programCode, int offset, int limit, String sort) {
		// The kind parameter is the only difference from getClipList; paging and sort come from
		// range.
		return videos(request("/api/video/list?programCode=" + Uri.encode(programCode) + "&kind=episode" + range(offset, limit, sort)));
	}

	public ArrayList<SPVideoInfo> getClipList(String programCode, int offset, int limit, String sort) {
		return videos(request("/api/video/list?programCode=" + Uri.encode(programCode) + "&kind=clip" + range(offset, limit, sort)));
	}

	/**
	 * Videos of every program whose name holds programName.
	 */
	public ArrayList<SPVideoInfo> getVODListSearch(String programName, int offset, int limit, String sort) {
		return videos(request("/api/video/search?programName=" + Uri.encode(programName) + range(offset, limit, sort)));
	}

	/**
	 * Videos of the programs related to programCode.
	 */
	public ArrayList<SPVideoInfo> getRelatedVideo(String programCode, int offset, int limit) {
		return videos(request("/api/video/related?programCode=" + Uri.encode(programCode) + range(offset, limit, null)));
	}

	/**
	 * The channel's programs in start order; each start is a yyyyMMddHHmmss string. Empty when the
	 * request fails.
	 */
	public ArrayList<SPChannelManager.Program> getChannelSchedule(String channelCode) {
		JSONObject json = request("/api/channel/schedule?channelCode=" + Uri.encode(channelCode));
		ArrayList<SPChannelManager.Program> list = new ArrayList<SPChannelManager.Program>();
		// Returns the empty list, not null, so the result can be looped over without a null check.
		if (json == null) return list;
		JSONArray items = json.optJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.optJSONObject(i);
			// Each startDt string is turned into milliseconds by
			// SPChannelManager.stringToTimeMillis; items keep the server's order.
			list.add(new SPChannelManager.Program(SPChannelManager.stringToTimeMillis(o.optString("startDt")), o.optString("programCode")));
		}
		return list;
	}

	/**
	 * Tells the platform that the user started this app.
	 */
	public void addAppNew(String userId, String appId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", userId);
		params.put("appId", appId);
		// The POST URL is recorded in lastUrl too, so log also reports this call.
		String url = lastUrl = Constant.AIR_URL + "/api/app/start";
		try {
			// The reply is closed unread, and the empty catch means a failed report returns
			// quietly.
			HttpUtils.requestPost(url, params, TIMEOUT).close();
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the user's platform token and keeps it with SmartPlatform.setToken.
	 */
	public void getUserToken(SPUser user) {
		JSONObject json = request("/api/user/token?id=" + Uri.encode(user.getId()));
		// Only a successful request sets the token. A reply without "token" sets it to null, since
		// null is the fallback passed to optString.
		if (json != null) SmartPlatform.get().setToken(json.optString("token", null));
	}

	public void log() {
		// Writes nothing unless SmartPlatform reports debug mode.
		if (SmartPlatform.get().isDebug()) Log.d(TAG, "last request " + lastUrl);
	}

	private JSONObject request(String path) {
		// lastUrl is set before the request, so it holds the URL even when the request throws.
		String url = lastUrl = Constant.AIR_URL + path;
		try {
			return new JSONObject(HttpUtils.readString(HttpUtils.requestGet(url, TIMEOUT)));
		} catch (Exception e) {
			// Any exception, whether from the network, reading or JSON parsing, becomes null,
			// which each public method here treats as a failed request.
			return null;
		}
	}

	private static String range(int offset, int limit, String sort) {
		// For offset 20, limit 10 and sort "broadDt" this gives &offset=20&limit=10&sort=broadDt;
		// a null sort leaves out the last part.
		return "&offset=" + offset + "&limit=" + limit + (sort == null ? "" : "&sort=" + Uri.encode(sort));
	}

	private static String join(ArrayList<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			// The comma goes only between ids, so a, b, c gives a,b,c and an empty list gives an
			// empty string.
			if (sb.length() > 0) sb.append(',');
			sb.append(id);
		}
		return sb.toString();
	}

	private static ArrayList<SPUser> users(JSONObject json) {
		if (json == null) return null;
		JSONArray items = json.optJSONArray("items");
		ArrayList<SPUser> list = new ArrayList<SPUser>();
		for (int i = 0; i < items.length(); i++) {
			list.add(user(items.optJSONObject(i)));
		}
		return list;
	}

	private static ArrayList<SPVideoInfo> videos(JSONObject json) {
		if (json == null) return null;
		JSONArray items = json.optJSONArray("items");
		ArrayList<SPVideoInfo> list = new ArrayList<SPVideoInfo>();
		for (int i = 0; i < items.length(); i++) {
			list.add(video(items.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * Optional text fields fall back to null rather than an empty string; counts, status and type
	 * fall back to 0.
	 */
	private static SPUser user(JSONObject o) {
		if (o == null) return null;
		return new SPUser(o.optString("id"), o.optString("email", null), o.optString("name", null), o.optString("nickname", null),
				o.optInt("videoCount"), o.optInt("appCount"), o.optString("lastView", null),
				SPChannelManager.stringToTimeMillis(o.optString("lastViewDate")), o.optInt("status"), o.optInt("type"));
	}

	private static SPVideoInfo video(JSONObject o) {
		if (o == null) return null;
		// The text fields fall back to an empty string through optString, unlike user(), which
		// falls back to null.
		return new SPVideoInfo(o.optString("id"), o.optString("title"), o.optString("programCode"), o.optString("programName"),
				o.optJSONObject("extraInfo").optInt("watchCount"), o.optString("mediaUrl"), o.optString("description"));
	}

	private static SPAppInfo app(JSONObject o) {
		if (o == null) return null;
		return new SPAppInfo(o.optString("id"), o.optString("name"), o.optString("description"),
				o.optString("statisticsPath"));
	}
}

package com.ralromex.air.internal;

import com.ralromex.air.data.SPAppInfo;
import com.ralromex.air.data.SPProgram;
import com.ralromex.air.data.SPProgramInfo;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.data.SPVideoInfo;

import java.util.ArrayList;

// SKELETON: bodies to be written.
public class SPDataManager {

	private static SPDataManager instance;

	public static SPDataManager get() {
		if (instance == null) {
			instance = new SPDataManager();
		}
		return instance;
	}

	public SPUser getUserInfo(String userId) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ArrayList<SPUser> getUserInfo(ArrayList<String> userIds, int pageNum, int nPage, int videoCount, int appCount) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ArrayList<SPUser> getUserClipViewRecent(ArrayList<String> userIds) {
		throw new UnsupportedOperationException("not written yet");
	}

	public SPVideoInfo getVideoInfo(String videoId) {
		throw new UnsupportedOperationException("not written yet");
	}

	public SPAppInfo getAppInfo(String appId) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ArrayList<SPVideoInfo> getRecommendedVideo(int pageNum, int nPage) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ArrayList<SPAppInfo> getRecommendedApp(int pageNum, int nPage) {
		throw new UnsupportedOperationException("not written yet");
	}

	public SPProgramInfo getProgramInfo(String programCode) {
		throw new UnsupportedOperationException("not written yet");
	}

	public SPProgram getProgramSearch(String programName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ArrayList<SPVideoInfo> getEpisodeList(String programCode, int offset, int limit, String sort) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ArrayList<SPVideoInfo> getClipList(String programCode, int offset, int limit, String sort) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ArrayList<SPVideoInfo> getVODListSearch(String programName, int offset, int limit, String sort) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ArrayList<SPVideoInfo> getRelatedVideo(String programCode, int offset, int limit) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ArrayList<SPChannelManager.Program> getChannelSchedule(String channelCode) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void addAppNew(String userId, String appId) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void getUserToken(SPUser user) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void log() {
		throw new UnsupportedOperationException("not written yet");
	}
}

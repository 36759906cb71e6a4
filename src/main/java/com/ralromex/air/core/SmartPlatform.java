/*
 * Process-wide singleton that the host app configures once through initialize; SDK screens then
 * use it for settings, login state, data lookups, launching activities and building a network
 * content key. initialize keeps both the application context and the caller's context, starts a
 * tracker session chosen by app ID, and loads app info on a background thread to fill the
 * statistics prefix and app name. Most getters delegate straight to SPDataManager and the login
 * calls to SPLoginManager, so they throw until initialize has set those fields.
 */
package com.ralromex.air.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.android.apps.analytics.SPGATracker;
import com.ralromex.air.activity.SPHomeActivity;
import com.ralromex.air.activity.SPPlayerActivity;
import com.ralromex.air.data.SPAppInfo;
import com.ralromex.air.data.SPProgram;
import com.ralromex.air.data.SPProgramInfo;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.data.SPVideoInfo;
import com.ralromex.air.internal.SPChannelManager;
import com.ralromex.air.internal.SPDataManager;
import com.ralromex.air.internal.SPImageCacher;
import com.ralromex.air.internal.SPLoginManager;
import com.ralromex.air.internal.dialog.SPVideoListDialog;

import java.util.ArrayList;

public class SmartPlatform {

	private static SmartPlatform instance;
	private Context mContext;
	private Context mOriginalContext;
	private SPGATracker tracker;
	private SPSettings settings;
	private SPLoginManager mLoginManager;
	private SPDataManager mDataManager;
	private String token;
	private String prefix;
	private String appName;

	private static String STAT_PATH_MIDDLE_PHONE = "/androidphone/smartplatform";
	private static String STAT_PATH_MIDDLE_TABLET = "/androidphone/smartplatform";

	public static final String SORT_BROADDATE = "broadDt";
	public static final String SORT_FREQUENCY = "frequency";
	public static final String SORT_WATCHCOUNT = "watchCount";

	private SmartPlatform() {
	};

	/**
	 * Creates the instance lazily on first call, with no locking; each later call returns the same
	 * object, which starts with every field null.
	 */
	public static SmartPlatform get() {
		if (instance == null) {
			instance = new SmartPlatform();
		}
		return instance;
	}

	/**
	 * The application context is kept for system services and cleanup; the original context only
	 * backs the deprecated launch methods and getContext.
	 */
	public void initialize(Context context, SPSettings settings) {
		this.mContext = context.getApplicationContext();
		this.mOriginalContext = context;
		this.settings = settings;
		this.tracker = SPGATracker.getInstance();
		this.mLoginManager = SPLoginManager.get(context);
		this.mDataManager = SPDataManager.get();

		// The first known app ID gets its own app name and tracker account; the second ID and any
		// other ID share the same second name and account.
		if ("hv74mww5q8y74mww5r3kaph".equals(settings.getAppID())) {
			this.appName = "appone";
			tracker.startNewSession("UA-00000000-1", 10, context);
		} else if ("hv74mww5d7y74mww5q8w74mww5r3eaph".equals(settings.getAppID())) {
			this.appName = "apptwo";
			tracker.startNewSession("UA-11111111-1", context);
		} else {
			this.appName = "apptwo";
			tracker.startNewSession("UA-11111111-1", context);
		}

		// App info loads off the calling thread, so prefix and the statistics-based appName may
		// still be unset when initialize returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initAppInfo();
			}
		}).start();
	}

	public void finish() {
		SPImageCacher.get().finish();
		SPLoginManager.get(mContext).finish();
	}

	public String getPrefix() {
		// A null or empty prefix triggers a blocking initAppInfo on the caller's thread; if that
		// also sets nothing, the unset value is returned.
		if (this.prefix == null || this.prefix.equals(""))
			initAppInfo();
		return this.prefix;
	}

	public String getAppName() {
		return this.appName;
	}

	/**
	 * Any exception, such as a null app or a path with too few "/" parts, is swallowed and leaves
	 * prefix and appName as they were or only partly updated.
	 */
	public void initAppInfo() {
		try {
			SPAppInfo app = get().getAppDetail(get().getSettings().getAppID());
			String statisticsPath = app.getStatisticsPath();

			if (statisticsPath == null || statisticsPath.equals(""))
				return;

			// The last character of the app's ID chooses the phone or tablet suffix; any other
			// character leaves prefix unchanged, but appName is still overwritten.
			char sign = app.getId().charAt(app.getId().length() - 1);

			if (sign == 'h')
				this.prefix = statisticsPath + STAT_PATH_MIDDLE_PHONE;
			else if (sign == 'd')
				this.prefix = statisticsPath + STAT_PATH_MIDDLE_TABLET;
			this.appName = statisticsPath.split("/")[2];
		} catch (Exception e) {
			// do nothing
		}
	}

	public SPSettings getSettings() {
		return this.settings;
	}

	public SPUser getLoginInfo() {
		// Only this accessor guards against a missing login manager and returns null before
		// initialize; logout and the other login calls throw then.
		return mLoginManager == null ? null : mLoginManager.getCurrentUser();
	}

	public void logout() {
		mLoginManager.onLogout();
	}

	/**
	 * 로그인 성공 시 호출.
	 */
	public void onParentLogin(String userId, String accessToken, boolean ignoreBefore) {
		mLoginManager.onParentLogin(userId, accessToken, ignoreBefore);
	}

	/**
	 * 로그아웃 시 호출.
	 */
	public void onParentLogout() {
		mLoginManager.onParentLogout();
	}

	public SPUser getUserDetail(String userID) {
		return mDataManager.getUserInfo(userID);
	}

	public SPVideoInfo getVideoDetail(String videoID) {
		return mDataManager.getVideoInfo(videoID);
	}

	public SPAppInfo getAppDetail(String appID) {
		return mDataManager.getAppInfo(appID);
	}

	public ArrayList<SPVideoInfo> getRecommendedVideo(int pageNum, int nPage) {
		return mDataManager.getRecommendedVideo(pageNum, nPage);
	}

	public ArrayList<SPAppInfo> getRecommendedApps(int pageNum, int nPage) {
		return mDataManager.getRecommendedApp(pageNum, nPage);
	}

	public SPProgramInfo getProgramInfo(String programCode) {
		return mDataManager.getProgramInfo(programCode);
	}

	public SPProgram getProgramSearch(String programName) {
		return mDataManager.getProgramSearch(programName);
	}

	public ArrayList<SPVideoInfo> getEpisodeList(String programCode, int offSet,
			int limit, String sort) {
			
		String finalSort = sort;
		// Only SORT_WATCHCOUNT is renamed, to the nested field "extraInfo.watchCount"; other
		// values and null pass through unchanged. getClipList applies the same mapping, but
		// getVODListSearch does not.
		if(sort != null && sort.equals(SORT_WATCHCOUNT)){
			finalSort = "extraInfo.watchCount";
		}
		return mDataManager.getEpisodeList(programCode, offSet, limit, finalSort);
	}

	public ArrayList<SPVideoInfo> getClipList(String programCode, int offSet, int limit,
			String sort) {
		
		String finalSort = sort;
		if(sort != null && sort.equals(SORT_WATCHCOUNT)){
			finalSort = "extraInfo.watchCount";
		}		
		return mDataManager.getClipList(programCode, offSet, limit, finalSort);
	}

	public ArrayList<SPVideoInfo> getVODListSearch(String programName, int offset, int limit,
			String sort) {
		return mDataManager.getVODListSearch(programName, offset, limit, sort);
	}

	public ArrayList<SPVideoInfo> getRelatedVideo(String programCode, int offset, int limit) {
		return mDataManager.getRelatedVideo(programCode, offset, limit);
	}

	public ArrayList<SPChannelManager.Program> getChannelSchedule(String channelCode) {
		return mDataManager.getChannelSchedule(channelCode);
	}

	/**
	 * Builds a four-character code from device type '1', network type, OS type '1' and carrier
	 * type. Wi-Fi gives "1113", no network gives "1213", and mobile with an operator name matching
	 * no check gives "1013".
	 */
	public String getContentKey() {
		StringBuilder builder = new StringBuilder();
		char _deviceType = '1';
		char _networkType = ' ';
		char _osType = '1';
		char _nsType = ' ';

		ConnectivityManager conMan = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo niWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		NetworkInfo niMobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
		NetworkInfo niActive = conMan.getActiveNetworkInfo();
		// Wi-Fi wins when both networks are up. WiMAX is counted as mobile ('0').
		if(niWifi != null && niWifi.isConnectedOrConnecting()) 
			_networkType = '1';		//"WI-FI"
		else if(niMobile != null && niMobile.isConnectedOrConnecting()) 
			_networkType = '0';		//"MOBILE"
		else if(niActive != null && niActive.getType()==ConnectivityManager.TYPE_WIMAX)
			_networkType = '0';		//"WIMAX"
		else
			_networkType = '2';		//"DISCONNECTED"
				
		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		// The uppercased operator name is matched by substring in a fixed order, so the earliest
		// matching check wins; the carrier code stays '3' unless the network type is mobile.
		String operator = manager.getNetworkOperatorName().toUpperCase(); 

		if( _networkType == '0' ) {
			if(operator.indexOf("SK")!=-1)
				_nsType = '0';
			else if(operator.indexOf("KT")!=-1 || operator.indexOf("OLLEH")!=-1 )
				_nsType = '1';
			else if(operator.indexOf("LG")!=-1 || operator.indexOf("U+")!=-1 )
				_nsType = '2';
			else
				_nsType = '3';
		} else {
			_nsType  = '3';
		}
			
		builder.append(_deviceType);
		builder.append(_networkType);
		builder.append(_osType);
		builder.append(_nsType);
		
		return builder.toString();
	}

	@Deprecated
	public void startTvingAir(int target) {
		startTvingAir(mOriginalContext, target);
	}

	public void startTvingAir(Context context, int target) {
		Intent intent = new Intent(context, SPHomeActivity.class);
		intent.putExtra(SPHomeActivity.EXTRA_TARGET, target);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	@Deprecated
	public void startPlayer(String videoId) {
		startPlayer(mOriginalContext, videoId);
	}

	public void startPlayer(Context context, String videoId) {
		Intent intent = new Intent(context, SPPlayerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(SPPlayerActivity.EXTRA_VIDEO_ID, videoId);
		context.startActivity(intent);
	}

	public Context getApplicationContext() {
		return this.mContext;
	}

	@Deprecated
	public Context getContext() {
		return this.mOriginalContext;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Prefers the clip list (type 1) when the found program has clips, otherwise the episode list
	 * (type 0) when it has episodes. With neither, or no program, it may open the home screen with
	 * target 48 but still returns false, so true means only that a list dialog was shown.
	 */
	public boolean showProgramClipDialogSearch(Context context, String programName,
			boolean callDefaultApi) {
		boolean rtn = false;

		SPProgram info = mDataManager.getProgramSearch(programName);
		if (info != null && info.getClipCount() > 0) {
			SPVideoListDialog cpDialog = new SPVideoListDialog(context,
					info.getProgramCode(), 1);
			cpDialog.show();

			rtn = true;
		} else if (info != null && info.getClipCount() == 0
				&& info.getEpisodeCount() > 0) {
			SPVideoListDialog cpDialog = new SPVideoListDialog(context,
					info.getProgramCode(), 0);
			cpDialog.show();

			rtn = true;
		} else {
			if (callDefaultApi) {
				Intent intent = new Intent(context, SPHomeActivity.class);
				intent.putExtra(SPHomeActivity.EXTRA_TARGET, 48);
				context.startActivity(intent);
			}
		}
		return rtn;
	}

	/**
	 * Each of these checks calls hasLoginKey on the settings with its two-letter code, going
	 * through get(), which returns this same instance.
	 */
	public boolean hasFacebookLogin() {
		return get().getSettings().hasLoginKey("FB");
	}

	public boolean hasTwitterLogin() {
		return get().getSettings().hasLoginKey("TW");
	}

	public boolean hasNateLogin() {
		return get().getSettings().hasLoginKey("NT");
	}

	public boolean hasMe2dayLogin() {
		return get().getSettings().hasLoginKey("MD");
	}

	public boolean hasYozmLogin() {
		return get().getSettings().hasLoginKey("YZ");
	}

	public boolean isDebug() {
		return get().getSettings().isDebug();
	}
}

/*
 * A lazily created singleton that sends page views and events to an SPGATracker, labelling each
 * with the platform prefix. The prefix and app name are read once, when the instance is built.
 * Page views go out as prefix/dir or prefix/dir/pageUrl and are followed by a dispatch. Both
 * methods swallow any exception, so tracking failures never reach the caller.
 */
package com.ralromex.air.internal;

import android.util.Log;

import com.google.android.apps.analytics.SPGATracker;
import com.ralromex.air.core.SmartPlatform;

public class SPGoogleAnalytics {
	private static SPGoogleAnalytics instance;
	private static final String CLICK = "androidphone";

	public static final String HOME = "home";
	public static final String RECOMMEND = "recommend";
	public static final String FRIENDS = "friends";
	public static final String MYINFO = "myinfo";
	public static final String SETTING = "setting";
	public static final String OPTION = "option";
	
	public static final String VIDEODETAIL = "videodetail";
	public static final String EPISODELIST = "episodelist";
	public static final String APPDETAIL  = "appdetail";
	public static final String PLAYER = "player";
	public static final String USERINFO = "userinfo";
	public static final String VIEWERLIST = "viewerlist";
	public static final String SIGNIN = "signin";
	
	public static final String ERROR = "error";
	
	public static final String ADULT = "adult";
	
	/**
	 * Nothing in this class changes it, so sending stays enabled.
	 */
	private boolean checkTest = true;
	private SPGATracker tracker;
	
	private String prefix;
	private String appName;

	/**
	 * Values are captured once; later changes in SmartPlatform are not seen by this instance.
	 */
	private SPGoogleAnalytics() {
		tracker = SPGATracker.getInstance();
		prefix = SmartPlatform.get().getPrefix();
		appName = SmartPlatform.get().getAppName();
	}
	
	public static SPGoogleAnalytics get() {
		if (instance == null) {
			instance = new SPGoogleAnalytics();
		}
		
		return instance;
	}
	
	
	public void trackingView(String dir, String pageUrl) {
		
		try {
			String sendMessage;
			// With prefix p and dir home, a null pageUrl gives p/home, and pageUrl 12 gives
			// p/home/12.
			if ( pageUrl == null ) {
				sendMessage = prefix + "/" + dir;
			} else {
				sendMessage = prefix + "/" + dir + "/" + pageUrl;
			}
			if (checkTest) {
				tracker.trackPageView(sendMessage );
			}
			
			// dispatch runs even when checkTest is false, flushing anything already queued in the
			// tracker.
			tracker.dispatch() ;
			Log.d("LogTag", sendMessage);
		} catch ( Exception e ) {
			
		}
		
	}
	
	/**
	 * Sends category appName, action "androidphone", label prefix/name/value and value 1. Nothing
	 * is sent when checkTest is false.
	 */
	public void trackingEvent(String name, String value) {
		
		try { 
			if (!checkTest) return;
		
			tracker.trackEvent(appName, CLICK, prefix + "/" + name + "/" + value, 1);
			
		} catch ( Exception e ) {
			
		}
	

	}
}

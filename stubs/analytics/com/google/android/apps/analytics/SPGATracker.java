package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * STAND-IN for the analytics service's tracker (an outside service that is not rebuilt here):
 * it keeps the session's account and queues page views and events; dispatch() logs what is
 * queued and empties the queue.
 */
public class SPGATracker {

	private static SPGATracker instance;

	private String accountId;
	private final ArrayList<String> queue = new ArrayList<String>();

	public static synchronized SPGATracker getInstance() {
		if (instance == null) {
			instance = new SPGATracker();
		}
		return instance;
	}

	public synchronized void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
		queue.clear();
	}

	public void startNewSession(String accountId, Context context) {
		startNewSession(accountId, 0, context);
	}

	public synchronized void trackPageView(String page) {
		queue.add("page " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		queue.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public synchronized boolean dispatch() {
		for (String hit : queue) {
			Log.d("SPGATracker", accountId + " " + hit);
		}
		queue.clear();
		return true;
	}
}

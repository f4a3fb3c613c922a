package com.sytenex.stats;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sytenex.estadisticaslib.R;

import java.util.HashMap;

/**
 * Application base of the apps that use the stats library: keeps one analytics Tracker per
 * TrackerName, created the first time it is asked for.
 */
public class StatsLib extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that two threads cannot create two trackers for one name. Every TrackerName
	 * is created with the same R.string.id_google id.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTrackers.put(trackerId, analytics.newTracker(getString(R.string.id_google)));
		}
		return mTrackers.get(trackerId);
	}
}

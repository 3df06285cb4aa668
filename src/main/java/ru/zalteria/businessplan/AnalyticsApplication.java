package ru.zalteria.businessplan;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application class named in the manifest. It holds the analytics tracker that the screens
 * report to.
 */
public class AnalyticsApplication extends Application {
	private Tracker mTracker;

	/**
	 * The tracker is made on the first call; later calls return the same one.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = new Tracker();
		}
		return mTracker;
	}
}

/*
 * Application class that creates one analytics Tracker on first request and supplies WorkManager's
 * configuration with a minimum log level of INFO. getDefaultTracker is synchronized, so concurrent
 * first calls still create only one tracker.
 */
package com.ixnonor.crafts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.google.android.gms.analytics.Tracker;

/** The app: holds the analytics tracker and configures WorkManager on demand. */
public class AnalyticsApplication extends Application implements Configuration.Provider {
    private Tracker tracker;

    /** The app's tracker, made on first use. */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) tracker = new Tracker();
        return tracker;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setMinimumLoggingLevel(android.util.Log.INFO).build();
    }
}

/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served by any registry
 * reachable here). The app only hands a tracker to ApiHelper; this is the plain object it hands on.
 */
package com.google.android.gms.analytics;

public class Tracker {
}

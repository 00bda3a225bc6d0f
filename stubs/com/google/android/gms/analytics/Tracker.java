package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' Tracker, which no registry serves: a plain object that sends
 * nothing. No analytics service is rebuilt.
 */
public class Tracker {
}
